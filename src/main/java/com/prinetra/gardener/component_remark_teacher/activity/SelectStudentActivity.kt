/*
 * Lets the user pick several students from a grid and returns the picks to the caller. Launch
 * arguments arrive in a bundle under "bundle_data": a class list, the strings "bdate" and "edate",
 * and any students picked earlier. initData asks the presenter to load students of the first
 * class. The presenter answers through success or onError, which fill the grid or settle the
 * refresh layout. The adapter reports each selection change so the count label can update, and the
 * toolbar's confirm action returns the adapter's current selection in the same bundle shape.
 */
package com.prinetra.gardener.component_remark_teacher.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.component_remark_teacher.R
import com.prinetra.gardener.component_remark_teacher.bean.RemarkStu
import com.prinetra.gardener.component_remark_teacher.adapter.ClassSelectAdapter
import com.prinetra.gardener.component_remark_teacher.adapter.RemarkStuAdapter
import com.prinetra.gardener.component_remark_teacher.presenter.RemarkStuPresenter
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.remark.view.StudentRemarkView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import kotlinx.android.synthetic.main.remark_activity_select_stu.*

/**
 * @desc 选择学生(多选)
 */
class SelectStudentActivity : TeacherMvpActivity<StudentRemarkView, RemarkStuPresenter>(), StudentRemarkView {
    // Backs the student grid and holds the live selection; the confirm action reads its
    // selectedStudents, so the activity keeps no copy of its own.
    var selectedAdapter: RemarkStuAdapter = RemarkStuAdapter(listOf(), true)
    // Students picked earlier, passed to the first load (a refresh passes the adapter's current
    // selection); stays null when the caller sent none.
    private var hasSelectedStuList: ArrayList<RemarkStu>? = null


    override fun initPresenter(): RemarkStuPresenter {
        return RemarkStuPresenter()
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.remark_activity_select_stu
    }

    override fun initData() {
        // A missing extra falls back to an empty bundle, so the serializable lookups below yield
        // null instead of throwing.
        val bundle = intent.getBundleExtra("bundle_data") ?: Bundle()
        val classList = bundle.getSerializable("class_list") as List<ClassBean>?
        if (bundle.getSerializable("select_stu") != null) {
            hasSelectedStuList = bundle.getSerializable("select_stu") as ArrayList<RemarkStu>
            // Only a non-empty earlier selection sets the label; for example, three students give
            // 共3人.
            if (hasSelectedStuList != null && hasSelectedStuList?.size != 0) {
                tv_stuNum.text = "共" + hasSelectedStuList?.size + "人"
            }
        }

        if (classList != null) {
            val classSelectAdapter = ClassSelectAdapter(classList)
            rv_class.setLayoutManager(LinearLayoutManager(this))
            rv_class.setAdapter(classSelectAdapter)
            // Only the first class is loaded. The refresh listener repeats this call with the
            // adapter's current selection, so later adapter changes are passed back in.
            present.loadStudents(classList[0], this, SPUtils.getInstance().getString("yid"), bundle.getString("bdate")!!, bundle.getString("edate")!!, hasSelectedStuList)
            layout_refresh.setOnRefreshListener { refreshLayout -> //下拉刷新学生列表
                LogUtils.d("===下拉刷新学生列表===")
                present.loadStudents(classList[0], this@SelectStudentActivity, SPUtils.getInstance().getString("yid"), bundle.getString("bdate")!!, bundle.getString("edate")!!, selectedAdapter.getSelectedStudents())
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        layout_refresh.updateEmpty(R.drawable.null_all, "暂无学生")
        // Three students per row.
        rv_stu.setLayoutManager(GridLayoutManager(this, 3))
        rv_stu.setAdapter(selectedAdapter)
        rv_stu.addItemDecoration(SpaceItemDecoration(0, 0,
                resources.getDimensionPixelSize(com.prinetra.kindergarten.common_work.R.dimen.dimen_15),
                resources.getDimensionPixelSize(R.dimen.dimen_34),
                DividerDrawable(0)))
        selectedAdapter.setSelectionListener(object : RemarkStuAdapter.SelectionListener{
            override fun onSelectionChanged(selection: List<RemarkStu>) {
                // An empty selection clears the label rather than showing 共0人.
                if(selection.isNotEmpty()){
                    tv_stuNum.text = "共" + selection.size + "人"
                }else{
                    tv_stuNum.text =""
                }
            }
        })
    }
    override fun initListener() {
    }


    /**
     * 异常与错误
     */
    override fun onError(errorMsg: String) {
        // Ends the refresh in its failure state, switching between the content and empty views.
        layout_refresh.finishFailure(layout_content, layout_empty, selectedAdapter.getItemCount() == 0, false)
    }

    /**
     * 设置Toolbar
     */
    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.remark_select_stu).addRightText(R.string.sure) {
            // Uses the same select_stu key inside a bundle_data extra as the launch intent, so the
            // caller can pass the result straight back next time.
            val students: ArrayList<RemarkStu> = selectedAdapter.getSelectedStudents()
            val result = Intent()
            val bundle = Bundle()
            bundle.putSerializable("select_stu", students)
            result.putExtra("bundle_data", bundle)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    /**
     * 加载成功
     */
    override fun success(data: MutableList<RemarkStu>?) {
        // A null result keeps the current list, but the refresh still ends below.
        if (data != null) {
            selectedAdapter.setNewData(data)
        }
        // The empty view shows whenever the adapter holds no items, which includes a null result
        // on the first load.
        layout_refresh.finishSuccess(
            layout_content, layout_empty,
            selectedAdapter.getItemCount() == 0, true, false
        )
    }
}
