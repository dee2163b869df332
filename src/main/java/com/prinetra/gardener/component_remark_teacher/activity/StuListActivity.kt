/*
 * Shows a read-only, four-column grid of the students passed in the stu_list entry of the
 * bundle_data extra, using the same adapter and spacing as the send screen's selected-student
 * grid.
 */
package com.prinetra.gardener.component_remark_teacher.activity

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.component_remark_teacher.R
import com.prinetra.gardener.component_remark_teacher.adapter.RemarkStuAdapter
import com.prinetra.gardener.component_remark_teacher.bean.RemarkStu
import com.prinetra.gardener.component_remark_teacher.decoration.MarginDecoration
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.remark.RemarkCommonPresenter
import com.prinetra.kindergarten.remark.view.EmptyRemarkView

class StuListActivity : TeacherMvpActivity<EmptyRemarkView,RemarkCommonPresenter>() ,EmptyRemarkView{

    /**
     * Starts empty and stays empty when the intent carries no bundle or no stu_list entry.
     */
    private var stuAdapter = RemarkStuAdapter(emptyList(),false)
    override fun getCreateViewLayoutId(): Int {
        return R.layout.remark_activity_stu_list
    }

    override fun initData() {
        val bundle = intent.getBundleExtra("bundle_data")
        val stuList = bundle?.getSerializable("stu_list")
        if(stuList != null){
            // The entry must be an ArrayList of RemarkStu; any other type makes this cast throw.
            stuAdapter.setNewData(stuList as ArrayList<RemarkStu>)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Four students per row, spaced by MarginDecoration as on the send screen.
        findViewById<RecyclerView>(R.id.rv_stu).layoutManager = GridLayoutManager(this,4)
        findViewById<RecyclerView>(R.id.rv_stu).adapter = stuAdapter
        findViewById<RecyclerView>(R.id.rv_stu).addItemDecoration(MarginDecoration(this))
    }

    override fun initListener() {

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.remark_stu_list_datail)
    }

    override fun initPresenter(): RemarkCommonPresenter {
        return RemarkCommonPresenter()
    }
}
