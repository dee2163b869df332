/*
 * Lets the user pick a class and shows its attendance statistics in a child
 * AttendanceStatisticsFragment inside layout_perStatistics, one child per class guid. In president
 * mode the chooser is hidden and a single ClassBean with an empty guid stands for whole-garden
 * statistics; otherwise the list comes from TeacherSession. Every selection, whether the first
 * item or a picker choice, runs updateTitle and then loadClassStatistics. refreshStatistics
 * reloads the child for the current selection.
 */
package com.prinetra.kindergarten.component_check_teacher.detail

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.account.security.PermissionController
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.kindergarten.common_work.view.picker.PickerUtils
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.activity.ExceptionListActivity
import com.prinetra.kindergarten.component_check_teacher.presenter.CheckDetailPresenter
import com.prinetra.kindergarten.component_check_teacher.view.TitleView
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class CommonStatisticsFragment : BaseMvpFragment<TitleView, CheckDetailPresenter>(), View.OnClickListener, TitleView {
    private var classList = ArrayList<ClassBean>()
    /**
     * Stays null until a class is picked or the first one is auto-selected; getTitle and
     * refreshStatistics both depend on it.
     */
    private var selectedClass: ClassBean? = null

    override fun getLayoutId(): Int = R.layout.check_fragment_common_statistics

    override fun onClick(v: View?) {
        startActivity(Intent(getThisActivity(), ExceptionListActivity::class.java))
    }


    override fun initListeners() {
        requireView().findViewById<LinearLayout>(R.id.layout_class_choose).setOnClickListener {
            // When nothing is selected, indexOf returns -1 as the picker's starting index.
            PickerUtils.showListPicker(context as RxAppCompatActivity, classList, classList.indexOf(selectedClass), OnOptionsSelectListener { options1, option2, options3, v ->


                var classBean = classList.get(options1)
                updateTitle(classBean)
                loadClassStatistics(classBean)
            }, "请选择班级")
        }
    }


    override fun initViews(savedInstanceState: Bundle?) {


    }

    /**
     * Returns an empty string when no class has been selected.
     */
    override fun getTitle(): String {
        return selectedClass?.class_guid ?: ""
    }

    override fun loadData() {
        if (PermissionController.isCheckManagerAsPresident(false)){
            requireView().findViewById<LinearLayout>(R.id.layout_class_choose).visibility = View.GONE
            // The empty guid makes updateTitle show the whole-garden title and leaves txt_class
            // untouched.
            classList.add(ClassBean("", ""))
            selectFirstClass()
        }else{
            requireView().findViewById<LinearLayout>(R.id.layout_class_choose).visibility = View.VISIBLE
            TeacherSession.getClassList(childFragmentManager,context as RxAppCompatActivity,object : TeacherSession.TeacherApi.Callback<List<ClassBean>>{
                override fun data(callbackData: List<ClassBean>) {
                    classList.addAll(callbackData)
                    selectFirstClass()
                }

                // On error nothing is selected, so no child fragment is shown.
                override fun error(code: ApiErrorCode) {

                }
            })
        }
    }

    private fun updateTitle(classBean: ClassBean) {
        selectedClass = classBean
        if (TextUtils.isEmpty(classBean.class_guid)) {
            requireView().findViewById<TextView>(R.id.tv_title).text = "全园统计"
        } else {
            requireView().findViewById<TextView>(R.id.tv_title).text = "班级统计"
            requireView().findViewById<TextView>(R.id.txt_class).text = classBean.class_name
        }
    }

    private fun loadClassStatistics(classBean: ClassBean) {
        // Fragment tag is the companion object's toString() followed by the class guid
        FragmentUtil.showFragment(childFragmentManager, R.id.layout_perStatistics, AttendanceStatisticsFragment::class.java, AttendanceStatisticsFragment.newArgs(classBean.class_guid), AttendanceStatisticsFragment.Companion.toString() + classBean.class_guid)
        // Finds the child by the same tag and calls lazyLoad, which raises its needLoad flag and
        // starts the request.
        var b = FragmentUtil.findFragment(childFragmentManager, R.id.layout_perStatistics, AttendanceStatisticsFragment.Companion.toString() + classBean.class_guid)
        if (b is AttendanceStatisticsFragment) {
            b?.loadData()
        }
    }

    private fun selectFirstClass() {
        // An empty list leaves the title and the child area as they are.
        if (classList.size >= 1) {
            var item = classList.get(0)
            updateTitle(item)
            loadClassStatistics(item)
        }
    }

    override fun createPresenter(): CheckDetailPresenter {
        return CheckDetailPresenter()
    }


    /**
     * Does nothing while selectedClass is null; it uses the same tag as loadClassStatistics to
     * find the current child.
     */
    fun refreshStatistics() {

        selectedClass?.apply {

            var b = FragmentUtil.findFragment(childFragmentManager, R.id.layout_perStatistics, AttendanceStatisticsFragment.Companion.toString() + class_guid)
            if (b is AttendanceStatisticsFragment) {
                b?.loadData()
            }

        }

    }
}
