/*
 * Lets a teacher choose whether the course timetable (type 1) or the cookbook (type 2) is laid out
 * by day or by week. The type comes from the intent extra WorkConstants.TYPE. The current choice
 * is read from SPUtils under "kc_style" or "sp_style", where "2" means weekly, and mWeekStyle
 * holds the selection that the two rows toggle. Saving asks for confirmation and sends the style
 * through the presenter. Only onSetSuccess writes the style back to preferences, and it then
 * leaves through onBackPressed, which opens the page matching the stored style.
 */
package com.prinetra.kindergarten.component_teacher_cc.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.component_teacher_cc.R
import com.prinetra.kindergarten.component_teacher_cc.dialog.ShowPicDialog
import com.prinetra.kindergarten.component_teacher_cc.presenter.CcSetPresenter
import com.prinetra.kindergarten.component_teacher_cc.view.CcSetView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_course_and_cookbook_set.*
import org.jetbrains.anko.startActivity

class CourseAndCookbookSetActivity : TeacherMvpActivity<CcSetView,CcSetPresenter>(), CcSetView{
    /**
     * Runs for the back key and also after a successful save. For type 1 or 2 it starts the
     * matching page before finishing. For example, kc_style "2" opens CookbookAndCourseActivity
     * with TYPE 1, and any other value opens CourseActivity. Any other mType just finishes.
     */
    override fun onBackPressed() {
        // 按已保存的样式返回对应页面
        when(mType){
            1->{
                if("2" == SPUtils.getInstance().getString("kc_style")){
                    startActivity<CookbookAndCourseActivity>(WorkConstants.TYPE to 1)
                }else{
                    startActivity<CourseActivity>()
                }
            }
            2->{
                if("2" == SPUtils.getInstance().getString("sp_style")){
                    startActivity<CookbookAndCourseActivity>(WorkConstants.TYPE to 2)
                }else{
                    startActivity<CookbookActivity>()
                }
            }
        }
        super.onBackPressed()
    }

    /**
     * 1 means course and 2 means cookbook. It stays 0 until initViews runs, and then no branch of
     * the when matches.
     */
    private var mType = 0
    /**
     * true means weekly, which is sent and stored as "2". false means daily, which is "1".
     */
    private var mWeekStyle: Boolean = false
    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_course_and_cookbook_set
    }


    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.cc_set_title).addRightText(R.string.save, View.OnClickListener {
            // Nothing is stored locally at this point. The preference changes only when the
            // presenter reports success through onSetSuccess, so a failed request keeps the old
            // style.
            showDialog(getString(R.string.cc_set_tip), getString(R.string.confirm), object : OnConfirmDialogListener(){
                override fun onClick() {
                    when(mType){
                        1->{
                            present.setKcStyle(mActivity, SPUtils.getInstance().getString("yid"),if(!mWeekStyle) "1" else "2")
                        }
                        2->{
                            present.setSpStyle(mActivity, SPUtils.getInstance().getString("yid"),if(!mWeekStyle) "1" else "2")
                        }
                    }
                }
            })
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra falls back to type 1, the course setting.
        mType = intent.getIntExtra(WorkConstants.TYPE,1)
        var title = ""
        var table = ""
        when(mType){
            1-> {
                title = "课程"
                table = "课程表"
                mWeekStyle = ("2" == SPUtils.getInstance().getString("kc_style"))
            }
            2->{
                title = "食谱"
                table = "食谱表"
                mWeekStyle = ("2" == SPUtils.getInstance().getString("sp_style"))
            }
        }
        // Exactly one of the two icons is selected, mirroring mWeekStyle. The row click listeners
        // keep that pairing.
        iv_day.isSelected = !mWeekStyle
        iv_week.isSelected = mWeekStyle
        tv_set_title.text = getString(R.string.cc_set_style, title)
        tv_day_tip.text = getString(R.string.cc_set_by_day_tip, title)
        tv_week_tip.text = getString(R.string.cc_set_by_week_tip, table)
    }

    override fun initData() {

    }

    override fun initListener() {
        ll_day.setOnClickListener {
            mWeekStyle = false
            iv_day.isSelected = true
            iv_week.isSelected = false
        }
        ll_week.setOnClickListener {
            mWeekStyle = true
            iv_day.isSelected = false
            iv_week.isSelected = true
        }
        tv_day_view.setOnClickListener {
            when(mType){
                // The preview picture depends on the type. The last ShowPicDialog argument is
                // false for the daily preview and true for the weekly one.
                1-> {
                    XPopup.Builder(this)
                            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                            .asCustom(ShowPicDialog(this, R.string.cc_set_by_day_title, R.drawable.course_img1,false))
                            .show()
                }
                2->{
                    XPopup.Builder(this)
                            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                            .asCustom(ShowPicDialog(this, R.string.cc_set_by_day_title, R.drawable.food_img1,false))
                            .show()
                }
            }

        }
        tv_week_view.setOnClickListener {
            when(mType){
                1-> {
                    XPopup.Builder(this)
                            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                            .asCustom(ShowPicDialog(this, R.string.cc_set_by_week_tile, R.drawable.course_img2,true))
                            .show()
                }
                2->{
                    XPopup.Builder(this)
                            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                            .asCustom(ShowPicDialog(this, R.string.cc_set_by_week_tile, R.drawable.food_img2,true))
                            .show()
                }
            }
        }
    }

    override fun initPresenter(): CcSetPresenter {
        return CcSetPresenter()
    }

    override fun onSetSuccess() {
        // The choice is persisted only here. For example, picking the week row for type 2 stores
        // sp_style "2", so the following onBackPressed opens CookbookAndCourseActivity with TYPE
        // 2.
        when(mType){
            1-> {
                SPUtils.getInstance().put("kc_style", if(!mWeekStyle) "1" else "2")
            }
            2->{
                SPUtils.getInstance().put("sp_style", if(!mWeekStyle) "1" else "2")
            }
        }
        onBackPressed()
    }

    override fun onSetError(msg: String) {
        // The stored preference and the on-screen selection are left unchanged, so the user can
        // try saving again.
        toast(msg)
    }

}
