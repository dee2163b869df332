/*
 * Searches teachers by keyword and shows the paged results in a refreshable RecyclerView, with the
 * same edit-mode toggle and confirmed delete as the teacher list. Submitting a search stores the
 * keyword and starts a refresh. onRefresh resets the page, and loadTeachers sends the keyword and
 * page to the presenter, whose answer arrives in success or error. The keyword must be stored
 * before the refresh begins. Nothing loads when the screen opens, because initData is empty and
 * the first request waits for a search.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.component_teacher_teacher_manager.R
import com.prinetra.gardener.component_teacher_teacher_manager.adapter.TeacherInfoAdapter
import com.prinetra.gardener.component_teacher_teacher_manager.model.TeaInfo
import com.prinetra.gardener.component_teacher_teacher_manager.model.TeaBean
import com.prinetra.gardener.component_teacher_teacher_manager.presenter.TeacherSearchPresenter
import com.prinetra.gardener.component_teacher_teacher_manager.view.TeacherSearchView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.teacher_manager_activity_tea_search.*

class TeacherSearchActivity : TeacherMvpActivity<TeacherSearchView, TeacherSearchPresenter>(), TeacherSearchView {

    // Keyword sent with every page request. It is empty until the first search and replaced only
    // by a new search, so load-more keeps the same query.
    private var currentKey: String = ""

    private var isEditMode = false

    private var searchAdapter = TeacherInfoAdapter(ArrayList())

    // Next page to request. It is reset to 1 by a refresh and by an OK result for request code
    // 9001, and incremented after every success.
    var page = 1
    public override fun getCreateViewLayoutId(): Int {
        return R.layout.teacher_manager_activity_tea_search
    }

    public override fun initPresenter(): TeacherSearchPresenter {
        return TeacherSearchPresenter()
    }

    // Left empty, so results appear only after the user searches.
    override fun initData() {

    }

    override fun initListener() {
        tv_toEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val mode = tv_toEdit.text
                // As on the list screen, the mode is read from the button label, so these literals
                // must match the label text exactly.
                if (mode == "进入编辑") {
                    isEditMode = true
                    searchAdapter.setAllEditable(isEditMode)
                    tv_toEdit.text = ("取消")
                } else if (mode == ("取消")) {
                    isEditMode = false
                    searchAdapter.setAllEditable(isEditMode)
                    tv_toEdit.text = ("进入编辑")
                }
            }

        })
        searchAdapter.listener = (object : TeacherInfoAdapter.TeacherActionListener {
            override fun onDeleteClick(position: Int, info: TeaInfo) {
                //删除
                showDeleteConfirm(position,info)
            }

            override fun onEditClick(position: Int, info: TeaInfo) {
                //编辑
                TeacherEditActivity.launch(this@TeacherSearchActivity,info)
            }

            // Any non-zero value shows the toggle again, so its visibility follows every count
            // change the adapter reports.
            override fun onCountChanged(position: Int) {
                // hide the edit toggle when the count is zero
                if(position ==0){
                    tv_toEdit.visibility = View.GONE
                }else{
                    tv_toEdit.visibility = View.VISIBLE
                }
            }

        })
    }
    private fun loadTeachers() {
        // Sends the stored keyword, not the live search box text, together with the current page
        // as a string.
        present.searchTeachers(currentKey, page.toString(), this)
    }

    private fun showDeleteConfirm(position: Int,info: TeaInfo) {
        val dialog = ConfirmDialog.Builder(this)
            .setOneText("取消", R.color.color_999999, CancelDeleteListener())
            .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                override fun onClick() {
                    // The position is passed through so deleteTeaSuccess can remove that row after
                    // the presenter succeeds.
                    present.deleteTeacherFromSearch(info,this@TeacherSearchActivity,position)
                }

            })
            .setContent("确定要删除此条老师信息？", R.color.color_333333)
            .build()
        dialog.show()
    }
    private class CancelDeleteListener : OnConfirmDialogListener(){

        override fun onClick() {
            //取消
        }

    }

    public override fun initViews(savedInstanceState: Bundle?) {
        layout_refresh.updateEmpty(R.drawable.null_all, "暂无搜索结果")
        // A refresh restarts at page 1, so success replaces the previous results instead of
        // appending.
        layout_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
               page =1
                loadTeachers()
            }

        })
        layout_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more uses the page value that the last success already advanced.
                loadTeachers()

            }

        })
        search_view.visibility = View.VISIBLE
        search_view.setCustomHint("输入班级或姓名搜索")
        search_view.searchListener = (object : SearchView.SearchListener {
            override fun onCancel() {
                finishPost()
            }

            override fun onSearch(keyword: CharSequence) {
                // The keyword is read from the search view rather than the callback argument, and
                // it is stored before autoRefresh so onRefresh sends the new query.
                currentKey = search_view.getSearchText()
                layout_refresh.autoRefresh()
            }
        })
        rv_data.setLayoutManager(LinearLayoutManager(this))
        rv_data.setAdapter(searchAdapter)
        // Item spacing comes from dimen_20, with the float pixel size truncated to Int.
        rv_data.addItemDecoration(
            SpaceItemDecoration(
                0, 0, 0, resources.getDimension(
                    R.dimen.dimen_20
                ).toInt(), null
            )
        )

    }
    public override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        // Returns null instead of a configured builder, unlike the list screen.
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On an OK result for request code 9001, the current query is reloaded from its first
        // page.
        if (requestCode == 9001 && resultCode == RESULT_OK) {
            page = 1
            layout_refresh.autoRefresh()
        }
    }
    override fun success(bean: TeaBean?) {

        val info = bean?.info
        // Page 1 means a fresh search, so the results replace the previous query's rows; otherwise
        // they are appended. A null bean or null info leaves the adapter unchanged.
        if (page == 1) {
            if (info != null) {
                searchAdapter.replaceTeachers(info, isEditMode)
            }
        } else {
            if (info != null) {
                searchAdapter.addTeachers(info, isEditMode)
            }
        }
        // This call always passes true as the last argument, even for an empty page; the empty
        // view depends only on whether the adapter holds any rows.
        layout_refresh.finishSuccess(
            layout_content,
            layout_empty,
            searchAdapter.itemCount == 0,
            false,
            true
        )
        // Page advances after every success, including an empty one. Example: an answer for page 1
        // sets page to 2, so load-more asks for page 2 with the same keyword.
        page++
    }
    override fun error(errorMsg: String) {
        // A failure leaves page unchanged, so the next load-more asks for the same page.
        layout_refresh.finishFailure(layout_content, layout_empty, searchAdapter.itemCount == 0, false)
    }

    override fun deleteTeaSuccess(info: TeaInfo, position: Int) {
        ToastUtils.showLong("删除成功")
        // Only the adapter row is removed; the results are not reloaded and page keeps its value.
        searchAdapter.removeItem(position)
    }

    override fun deleteStuError(errorMsg: String) {
        ToastUtils.showLong("删除失败")
    }

}
