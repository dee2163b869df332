/*
 * Lets a teacher pick one class or several from the class list fetched through TeacherSession,
 * starting from any class passed in under the "CLASS" extra. initViews reads the "type" extra to
 * set the mode and seeds currentClassList, and success later marks those seeded classes as
 * selected in the loaded list. Each tap goes through the presenter's toggleSelection, and the
 * result rebuilds currentClassList and the header text. On confirm, the selection is returned
 * under "CLASS" as one ClassBean or as the whole list, depending on the mode.
 */
package com.prinetra.gardener.common_work_teacher.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.condition.presenter.ClassSelector
import app.condition.view.ClassSelectorView
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.selectclass.adapter.ClassSelectCallback
import app.selectclass.adapter.SelectClassAdapter

import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.SelectClassBean
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work_teacher.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.common_activity_select_class.*

import java.io.Serializable

/**
 * 选择班级，确定后返回所选班级
 */
class SelectClassActivity : TeacherMvpActivity<ClassSelectorView, ClassSelector>(), ClassSelectorView {

    /**
     * Holds the chosen ClassBeans; it feeds both the header text and the returned result.
     */
    var currentClassList = arrayListOf<ClassBean>()
    var selectClassAdapter: SelectClassAdapter = SelectClassAdapter(listOf())
    /**
     * 0 means single choice and 1 means multiple. It is set from the "type" extra in initViews and
     * passed to toggleSelection.
     */
    var chooseClassType = 0
    override fun getCreateViewLayoutId(): Int {
        return R.layout.common_activity_select_class
    }

    /**
     * 班级列表转为以逗号分隔的班级名
     */
    fun classListToClassName(classList: ArrayList<ClassBean>): String {
        // Names keep list order, so classes A then B give "A,B".
        val nameList = arrayListOf<String>()
        classList.forEach {
            nameList.add(it.class_name)
        }
        return nameList.joinToString(",")
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder
                .setTitle(R.string.remark_select_class)
                .addRightText(R.string.sure, View.OnClickListener {
                    // With nothing chosen, finish runs without any setResult call.
                    if (currentClassList.size != 0) {
                        val intent = Intent()
                        // Single mode returns only the first ClassBean, while multi mode returns
                        // the whole ArrayList, so the receiver must read "CLASS" as the matching
                        // type.
                        if (chooseClassType == 0) {
                            intent.putExtra("CLASS", currentClassList[0])
                        } else {
                            intent.putExtra("CLASS", currentClassList)
                        }
                        setResult(Activity.RESULT_OK, intent)
                    }
                    finish()
                })
    }

    override fun initData() {
        // Every class is wrapped unselected, and success then restores selections from
        // currentClassList. Pull-to-refresh calls this same method.
        TeacherSession.getClassList(supportFragmentManager, this, object : TeacherSession.TeacherApi.Callback<List<ClassBean>> {
            override fun data(data: List<ClassBean>) {
                LogUtils.d("==班级列表:${data.size}")
                val classList = arrayListOf<SelectClassBean>()
                data.forEach {
                    classList.add(SelectClassBean(false, it))
                }
                success(classList)
            }

            override fun error(error: ApiErrorCode) {
                LogUtils.d("==班级列表:接口出错")
                onError(error.message)
            }

        })
    }

    override fun initListener() {
        layout_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                LogUtils.d("==班级下拉刷新")
                initData()
            }
        })
        selectClassAdapter.listener = object : ClassSelectCallback {
            override fun onSelected(data: SelectClassBean, list: List<SelectClassBean>) {
                // The presenter returns the full list with updated selected flags for the tapped
                // item and mode. The selected entries then replace currentClassList in list order.
                val selectedList = present.toggleSelection(data, list, chooseClassType)
                val selectList = arrayListOf<SelectClassBean>()
                selectedList.forEach {
                    if(it.selected){
                        selectList.add(it)
                    }
                }
                currentClassList.clear()
                selectList.forEach {
                    currentClassList.add(it.classBean)
                }
                if (currentClassList.size != 0) {
                    tv_className.text = classListToClassName(currentClassList)
                } else {
                    tv_className.text = ""
                }
                // The whole list is handed back to the adapter so that deselected rows redraw too.
                selectClassAdapter.setNewData(selectedList)
            }

        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        layout_refresh.updateEmpty(R.drawable.null_all, "暂无班级")
        rv_class.layoutManager = LinearLayoutManager(this)
        rv_class.adapter = selectClassAdapter
        val selectClass: Serializable? = intent.getSerializableExtra("CLASS")
        val type: String? = intent.getStringExtra("type")
        // Elvis binds tighter than ==, so a missing type is compared as not "multi_select" and
        // falls through to single choice.
        if (type ?: "" == "multi_select") {
            chooseClassType = 1
            if (selectClass != null){
                // The "CLASS" extra is cast to a list here but to a single ClassBean in the else
                // branch, so the caller must send the type that matches the mode.
                currentClassList.addAll(selectClass as ArrayList<ClassBean>)
                tv_className.text = classListToClassName(currentClassList)
            }
        } else {
            chooseClassType = 0
            if (selectClass != null){
                currentClassList.add(selectClass as ClassBean)
                tv_className.text = currentClassList[0].class_name
            }
        }
    }

    override fun initPresenter(): ClassSelector {
        return ClassSelector()
    }

    fun onError(errorMsg: String) {
        layout_refresh.finishFailure(layout_content, layout_empty, true, false)
    }

    fun success(result: List<SelectClassBean>?) {
        //默认选中
        if (currentClassList.size != 0) {
            // A loaded class is marked selected only when both its class_name and its class_guid
            // match a seeded class. For example, the same guid under a different name stays
            // unselected.
            result?.forEach {
                currentClassList.forEach { classBean ->
                    if(it.classBean.class_name == classBean.class_name){
                        val itId = it.classBean.class_guid
                        val name = classBean.class_guid
                        if(itId == name){
                            it.selected = true
                        }
                    }
                }

            }
        }

        selectClassAdapter.setNewData(result)
        // Emptiness is judged by the adapter's item count after the new data is set, so an empty
        // result shows layout_empty.
        layout_refresh.finishSuccess(layout_content, layout_empty, selectClassAdapter.itemCount == 0, true, false)
    }
}
