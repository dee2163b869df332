/*
 * Lets a teacher search students by class or name, page through the results, and edit or delete
 * them. A search stores the keyword and starts a pull-to-refresh, which resets page to 1 and asks
 * StuSearchPresenter for results. The presenter answers through the StuListView callbacks success
 * or error; success replaces or appends rows in StuInfoAdapter and then advances page. Deleting
 * goes through a confirm dialog to the presenter, whose deleteStuSuccess removes the row. Editing
 * opens StuEditActivity, and the list reloads when that screen returns RESULT_OK.
 */
package com.prinetra.gardener.component_teacher_student_manager.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.component_teacher_student_manager.R
import com.prinetra.gardener.component_teacher_student_manager.adapter.StuInfoAdapter
import com.prinetra.gardener.component_teacher_student_manager.bean.StuBean
import com.prinetra.gardener.component_teacher_student_manager.bean.StuInfo
import com.prinetra.gardener.component_teacher_student_manager.presenter.StuSearchPresenter
import com.prinetra.gardener.component_teacher_student_manager.view.StuSearchView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import kotlinx.android.synthetic.main.stu_manager_activity_stu_search.*

class StuSearchActivity : TeacherMvpActivity<StuSearchView, StuSearchPresenter>(), StuSearchView {

    // Passed along with every data load so that newly loaded rows show the same edit state as the
    // rows already shown.
    private var editMode = false
    private var searchAdapter = StuInfoAdapter(arrayListOf())
    // The next page to request, starting at 1. Success advances it, so after the first page loads
    // a load-more asks for "2"; error leaves it unchanged, so a retry asks for the same page
    // again.
    var page = 1
    // The last submitted search text, reused by both refresh and load-more so that paging stays on
    // the same query.
    private var keyword = ""

    override fun getCreateViewLayoutId(): Int {
        return R.layout.stu_manager_activity_stu_search
    }

    override fun initPresenter(): StuSearchPresenter {
        return StuSearchPresenter()
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null
    }

    override fun initData() {

    }

    override fun initListener() {
        tv_toEdit.setOnClickListener {
            // The button label doubles as the mode flag: a click swaps between the two texts, and
            // any other text makes the click do nothing.
            when (tv_toEdit.text) {
                "进入编辑" -> {
                    editMode = true
                    searchAdapter.setEditMode(editMode)
                    tv_toEdit.text = "取消"
                }

                "取消" -> {
                    editMode = false
                    searchAdapter.setEditMode(editMode)
                    tv_toEdit.text = "进入编辑"
                }
            }
        }
        searchAdapter.listener = object : StuInfoAdapter.OnStudentActionListener {
            override fun onDeleteClick(position: Int, info: StuInfo) {
                showDeleteDialog(position, info)
            }

            // Hides the edit toggle whenever the adapter reports a count of zero, and shows it
            // again for any other count.
            override fun onItemCountChanged(count: Int) {
                if (count == 0) {
                    tv_toEdit.visibility = View.GONE
                } else {
                    tv_toEdit.visibility = View.VISIBLE
                }
            }

            override fun onEditClick(position: Int, info: StuInfo) {
                val intent = Intent(this@StuSearchActivity, StuEditActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("stu_info", info)
                intent.putExtra("bundle_data", bundle)
                // Request code 9001 is matched in onActivityResult to reload the list after the
                // edit finishes.
                startActivityForResult(intent, 9001)
            }
        }
    }

    private fun showDeleteDialog(position: Int, info: StuInfo) {
        ConfirmDialog.Builder(this)
            .setOneText("取消", R.color.color_999999, EmptyConfirmListener())
            .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                override fun onClick() {
                    // The position is carried through the presenter and back to deleteStuSuccess,
                    // which removes that row.
                    present.deleteStu(info, this@StuSearchActivity, position)
                }
            })
            .setContent("确定要删除此条学生信息？", R.color.color_333333)
            .build()
            .show()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        layout_refresh.updateEmpty(R.drawable.null_contacts, "暂无联系人")
        layout_refresh.setOnRefreshListener {
            page = 1
            present.searchStu("", "", keyword, "", page.toString(), this)
        }
        layout_refresh.setOnLoadMoreListener {
            present.searchStu("", "", keyword, "", page.toString(), this)
        }

        search_view.visibility = View.VISIBLE
        search_view.setCustomHint("输入班级或姓名搜索")
        search_view.searchListener = (object : SearchView.SearchListener {
            override fun onSearch(keyword: CharSequence) {
                // Takes the text from search_view rather than from the callback argument.
                // autoRefresh then fires the refresh listener, which resets page to 1 for the new
                // query.
                this@StuSearchActivity.keyword = search_view.getSearchText()
                layout_refresh.autoRefresh()
            }

            override fun onCancel() {
                finishPost()
            }
        })

        rv_data.layoutManager = LinearLayoutManager(this)
        rv_data.adapter = searchAdapter
        rv_data.addItemDecoration(SpaceItemDecoration(0, 0, 0, resources.getDimension(R.dimen.dimen_20).toInt(), null))
    }

    override fun success(data: StuBean?) {
        if (data?.info_list != null) {
            // Page 1 means a refresh, so the rows are replaced; later pages are appended to the
            // list.
            if (page == 1) {
                searchAdapter.setNewDataWithEditMode(data!!.info_list, editMode)
            } else {
                searchAdapter.addDataWithEditMode(data.info_list, editMode)
            }
        }
        // The emptiness flag lets the refresh layout choose between layout_content and
        // layout_empty.
        layout_refresh.finishSuccess(layout_content, layout_empty, searchAdapter.itemCount == 0, false, true)
        //请求分页加1
        page++
    }

    override fun error(errorMsg: String) {
        // Uses the same emptiness check as success to pick between the content layout and the
        // empty layout.
        layout_refresh.finishFailure(layout_content, layout_empty, searchAdapter.itemCount == 0, false)
    }

    override fun deleteStuError(errorMsg: String) {
        ToastUtils.showLong("删除失败")
    }

    override fun deleteStuSuccess(cStu: StuInfo, position: Int) {
        ToastUtils.showLong("删除成功")
        searchAdapter.removeItem(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from StuEditActivity triggers a reload; cancelling the edit leaves the
        // list as it is.
        if (requestCode == 9001 && resultCode == Activity.RESULT_OK) {
            layout_refresh.autoRefresh()
        }
    }
}
