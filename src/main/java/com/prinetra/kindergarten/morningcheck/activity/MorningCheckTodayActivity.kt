/*
 * Shows one class's morning checks for a chosen date, split into an unfinished tab and a finished
 * tab. The tab bar, date picker, class selector and pull-to-refresh each update shared state
 * (menuType, mDate, currentClassGuid) and then call initData, which asks MorningCheckTodayPresenter
 * for the matching list. The presenter replies through the MCheckListView callbacks: the counted
 * onSuccess relabels both tabs and passes its list to the plain onSuccess, which fills the
 * RecyclerView set up in initViews. Row taps open the record screen or start a check, and a
 * RESULT_OK from those screens reloads the list.
 */
package com.prinetra.kindergarten.morningcheck.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ColorUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.ccustomview.ClassSelectView
import com.prinetra.kindergarten.common_work.bean.InfoWithCountBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.AnyCallBack
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.date.DateChooseView
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.common_work.widget.tablayout.TabEntity
import com.prinetra.kindergarten.morningcheck.R
import com.prinetra.kindergarten.morningcheck.bean.MCheckListBean
import com.prinetra.kindergarten.morningcheck.bean.MCheckTableInfoBean
import com.prinetra.kindergarten.morningcheck.bluetooth.DeviceRecordStore
import com.prinetra.kindergarten.morningcheck.presenter.MorningCheckTodayPresenter
import com.prinetra.kindergarten.morningcheck.view.MCheckListView
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import app.selectclass.adapter.ClassSelectPage

class MorningCheckTodayActivity : TeacherMvpActivity<MCheckListView, MorningCheckTodayPresenter>(), MCheckListView {
    /**
     * Filled from the date view in initViews and replaced on every date pick; it is compared as a
     * string with today's formatted time to allow new checks.
     */
    lateinit var mDate: String
    // 0: unfinished tab, 1: finished tab
    var menuType = 0
    /**
     * Class size taken from the matching table row's num when a class is selected; it stays at its
     * previous value, initially 0, if no row matches.
     */
    var currentClassStuCount = 0
    /**
     * Empty until a class is chosen, and passed to the presenter unchanged.
     */
    var currentClassGuid = ""
    /**
     * Latest rows from the presenter; row clicks index into it by the position the adapter
     * reports.
     */
    private var checkList: List<MCheckListBean> = ArrayList()
    private val tabEntities = ArrayList<CustomTabEntity>()
    /**
     * Rows from the DATA extra, used both to build the class selector and to look up class sizes.
     */
    val mCheckTableInfoList = ArrayList<MCheckTableInfoBean>()


    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_morning_check_today
    }


    /**
     * Tab 0 requests unchecked records and tab 1 requests checked ones with an extra argument of
     * 1; both use the stored yid preference, the current class and mDate.
     */
    override fun initData() {
        if (menuType == 0) {
            present.loadNotChecked(this, SPUtils.getInstance().getString("yid"),currentClassGuid, mDate)
        } else {
            present.loadDoneList(this,SPUtils.getInstance().getString("yid"), currentClassGuid,mDate,1)
        }
    }

    override fun initListener() {
        findViewById<CommonTabLayout>(R.id.tab_layout).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The tab index becomes menuType directly, so the tab order set in initViews fixes
                // what 0 and 1 mean.
                menuType = position
                findViewById<CommonTabLayout>(R.id.tab_layout).indicatorColor = ColorUtils.getColor(if (menuType == 1)  R.color.colorPrimary else R.color.color_f96565)
                findViewById<CommonTabLayout>(R.id.tab_layout).textSelectColor = ColorUtils.getColor(if (menuType == 1)  R.color.colorPrimary else R.color.color_f96565)
                initData()
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // Refreshing reloads with the current tab, class and date.
        findViewById<CommonRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { initData() }
        findViewById<DateChooseView>(R.id.time_view).setCustomDateSelectListener(object : DateChooseView.CustomDateSelectListener {
            override fun onClick(select: String) {
                mDate = select
                initData()
            }
        })
        findViewById<ClassSelectView>(R.id.classSelectView).callBack = object : ClassSelectView.ClassSelectListener {
            override fun onClassSelected(bean: ClassBean) {
                // Linear search for the row whose ybid equals the selected guid; the first match
                // wins.
                for (item in mCheckTableInfoList) {
                    if (TextUtils.equals(item.ybid, bean.class_guid)) {
                        currentClassStuCount =  TimeConverter.parseInt(item.num)
                        break
                    }
                }
                currentClassGuid = bean.class_guid
                LogUtils.d("====TTT==触发了获取学生班级通讯录" + bean.class_guid + ",,,,," + bean.class_name)
                initData()
            }
        }
        val intent = intent
        if (intent != null) {
            // When the DATA extra is present it supplies the class list, so the selector gets it
            // directly; with no extra or an empty list, the selector is taken off its custom list
            // and reloads classes itself.
            val data = intent.getSerializableExtra("DATA") != null
            val simpleBeans = ArrayList<com.prinetra.gardener.common_work_teacher.bean.ClassBean>()
            if (data) {
                mCheckTableInfoList.addAll(intent.getSerializableExtra("DATA") as ArrayList<MCheckTableInfoBean>)
                for (item in mCheckTableInfoList) {
                    // A null ybid or name becomes an empty string in the selector bean.
                    simpleBeans.add(com.prinetra.gardener.common_work_teacher.bean.ClassBean(item.ybid?:"",item.name?:""))
                }
            }
            if (!simpleBeans.isEmpty()) {
                findViewById<ClassSelectView>(R.id.classSelectView)?.onClassesLoaded(simpleBeans)
            } else {
                findViewById<ClassSelectView>(R.id.classSelectView)?.use_custom_class_list = (false)
                findViewById<ClassSelectView>(R.id.classSelectView)?.reloadClasses()
            }
        }
    }
    override fun initViews(savedInstanceState: Bundle?) {
        mDate = findViewById<DateChooseView>(R.id.time_view).time
        // The first tab is menuType 0 (unfinished) and the second is menuType 1 (finished).
        tabEntities.add(TabEntity("未完成"))
        tabEntities.add(TabEntity("已完成"))
        findViewById<CommonTabLayout>(R.id.tab_layout).setTabData(tabEntities)
        // The callback receives the tapped position as an Int.
        ClassSelectPage.setup(findViewById<RecyclerView>(R.id.rv_data), back = object : AnyCallBack {
            override fun onCallBack(any: Any?) {
                var nowTime = TimeUtils.millis2String(System.currentTimeMillis(), WorkConstants.TIME_FORMAT_6)
                if (menuType == 1) {
                    // On the finished tab, the record screen opens with the row's first student,
                    // or with no extra when the row has none.
                    if (checkList[(any as Int)].stu_info.isNotEmpty()) {
                        startActivity<MorningCheckRecordActivity>("BEAN" to checkList[any].stu_info[0])
                    } else {
                        startActivity<MorningCheckRecordActivity>()
                    }
                } else {
                    // records can only be added for the current day
                    if (mDate == nowTime) {
                      // Starting a check needs a last connected device; without one, a dialog
                      // offers to connect through MorningCheckGunActivity (request 0X111) or to
                      // close.
                      if (DeviceRecordStore.lastConnected()!=null){
                          if (checkList[(any as Int)].stu_info.isNotEmpty()) {
                              // Request 0X112; rows with no student do nothing.
                              startActivityForResult<MorningCheckDialog>(0X112,"DATA" to checkList[any].stu_info[0])
                          }
                      }else{
                          var dialog = ConfirmDialog.Builder(mActivity).setOneText("直接返回", R.color.color_999999, object : OnConfirmDialogListener(){
                              override fun onClick() {
                              }
                          }).setTwoText("现在连接", R.color.colorPrimary, object : OnConfirmDialogListener(){
                              override fun onClick() {
                                  startActivityForResult<MorningCheckGunActivity>(0X111)
                              }
                          }).setContent("没有最近连接的体温枪，是否现在连接新的体温枪?", R.color.color_333333).build()
                          dialog.show() }
                    } else {
                        // A date other than today only shows a toast.
                        toast("无法补录非当天的晨检")
                    }
                }
            }
        })


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes are handled alike: requestCode is not checked, and any RESULT_OK
        // reloads the current tab.
        if (resultCode == Activity.RESULT_OK) {
           initData()
        }
    }

    override fun onFail(errorMsg: String) {
        // Ends the refresh in failure mode, passing the list and empty views.
        findViewById<CommonRefreshLayout>(R.id.refresh_layout).finishFailure(findViewById<RecyclerView>(R.id.rv_data), findViewById<View>(R.id.layout_empty), true, false)
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("今日晨检")
    }

    override fun initPresenter(): MorningCheckTodayPresenter {
        return MorningCheckTodayPresenter()
    }

    override fun onSuccess(listBeans: List<MCheckListBean>) {
        // checkList and the adapter below both keep only rows that have a first student, so
        // positions match.
        checkList = listBeans.filter { it.stu_info.isNotEmpty() }
        var adapter = findViewById<RecyclerView>(R.id.rv_data).getAdapter() as CommonAdapter
        var simpleItems = ArrayList<Any>()
        for (item in listBeans) {
            if (item.stu_info.isNotEmpty()) {
                simpleItems.add(item.stu_info[0])
            }
        }
        adapter.setCommonAdapterBeans(GroupItem.buildListDefault(simpleItems))
        adapter.notifyDataSetChanged()
        // Emptiness is judged by the adapter's item count, and the raw list's emptiness is passed
        // separately.
        findViewById<CommonRefreshLayout>(R.id.refresh_layout).finishSuccess(findViewById<RecyclerView>(R.id.rv_data), findViewById<View>(R.id.layout_empty), adapter.getItemCount() == 0, listBeans.isEmpty(), false)
    }

    override fun onSuccess(infoWithCountBean: InfoWithCountBean<MCheckListBean>) {
        // Example: a class of 30 on tab 0 with count 12 shows 12 unfinished and 30 - 12 = 18
        // finished. If count is larger than currentClassStuCount (for example while the size is
        // still 0), the other tab's label keeps its old text.
        var count = infoWithCountBean.info_count
        // the other tab's count is derived from the class size
        if (menuType == 0) {
            findViewById<CommonTabLayout>(R.id.tab_layout).getTitleView(0).text = "未完成($count)"
            if (currentClassStuCount >= count) {
                findViewById<CommonTabLayout>(R.id.tab_layout).getTitleView(1).text = "已完成(${currentClassStuCount - count})"
            }
        } else {
            findViewById<CommonTabLayout>(R.id.tab_layout).getTitleView(1).text = "已完成($count)"
            if (currentClassStuCount >= count) {
                findViewById<CommonTabLayout>(R.id.tab_layout).getTitleView(0).text = "未完成(${currentClassStuCount - count})"
            }
        }
        // Hands the rows to the list overload, which refreshes the adapter and the refresh state.
        onSuccess(infoWithCountBean.info)
    }

}
