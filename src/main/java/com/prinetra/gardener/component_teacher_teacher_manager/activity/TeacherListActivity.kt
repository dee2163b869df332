/*
 * Shows a paged list of teachers in a refreshable RecyclerView, and lets the user switch rows into
 * edit mode, delete a teacher after confirming, or open the edit, search and add screens.
 * Pull-to-refresh and load-more both go through loadTeachers, which passes the page counter to the
 * presenter. The presenter answers through success or error, which fill the adapter and close the
 * refresh layout. The page counter, the edit flag and the adapter are shared by all these
 * callbacks. A refresh resets page to 1 before loading, and page only moves forward after a
 * non-empty result.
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
import com.prinetra.gardener.component_teacher_teacher_manager.presenter.TeacherListPresenter
import com.prinetra.gardener.component_teacher_teacher_manager.view.TeacherListView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.teacher_manager_activity_teacher_list.*

class TeacherListActivity : TeacherMvpActivity<TeacherListView, TeacherListPresenter>(), TeacherListView {

    // Page number of the last non-empty result; success sets it and derives the next page from it.
    var currentPage = 1
    // Whether rows show edit controls; it is passed to the adapter on every toggle, replace or
    // add, so newly loaded rows match the current mode.
    private var isEditMode = false
    private var teaInfoAdapter = TeacherInfoAdapter(ArrayList())
    // Next page to request. It starts at 1, is reset to 1 on refresh, and only a non-empty success
    // advances it, so an empty or failed load asks for the same page next time.
    private var page = 1

    override fun getCreateViewLayoutId(): Int {
        return R.layout.teacher_manager_activity_teacher_list
    }

    override fun initPresenter(): TeacherListPresenter {
        return TeacherListPresenter()
    }

    override fun initData() {
        // Starts a refresh through the layout, so the first page is fetched by the onRefresh
        // listener with page reset to 1.
        layout_refresh.autoRefresh()
    }

    override fun initListener() {
        layout_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always restarts from the first page, which makes success replace the
                // adapter contents instead of appending.
                page = 1
                loadTeachers()
            }

        })
        layout_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more keeps the current page value, which success already moved past the
                // last loaded page.
                loadTeachers()
            }

        })
        tv_toEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The toggle state is read back from the button's own label, so the label text and
                // these literals must match exactly; any other label leaves the mode unchanged.
                val mode = tv_toEdit.text
                if (mode == "进入编辑") {
                    isEditMode = true
                    teaInfoAdapter.setAllEditable(isEditMode)
                    tv_toEdit.text = ("取消")
                } else if (mode == ("取消")) {
                    isEditMode = false
                    teaInfoAdapter.setAllEditable(isEditMode)
                    tv_toEdit.text = ("进入编辑")
                }
            }

        })
        teaInfoAdapter.listener = (object : TeacherInfoAdapter.TeacherActionListener {
            override fun onDeleteClick(position: Int, info: TeaInfo) {
                //删除
                showDeleteConfirm(position,info)
            }

            override fun onEditClick(position: Int, info: TeaInfo) {
                //编辑
                TeacherEditActivity.launch(this@TeacherListActivity,info)
            }

            override fun onCountChanged(position: Int) {
            }

        })
    }

    private fun loadTeachers() {
        // the first presenter argument keeps its default value
        present.loadTeachers(page = page.toString(), activity = this)
    }

    private fun showDeleteConfirm(position: Int,info: TeaInfo) {
        // Deletion starts only from the confirm button; the cancel button's listener does nothing.
        val dialog = ConfirmDialog.Builder(this)
            .setOneText("取消", R.color.color_999999, CancelDeleteListener())
            .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                override fun onClick() {
                    // The position is passed through so deleteTeaSuccess can remove the same row
                    // once the presenter reports success.
                    present.deleteTeacher(info,this@TeacherListActivity,position)
                }

            })
            .setContent("确定要删除此条老师信息？", R.color.color_333333)
            .build()
        dialog.show()
    }

    override fun success(bean: TeaBean?) {
        // A null bean, null info or an empty list adds nothing and leaves page unchanged; on page 1
        // it clears the list and the count.
        if (bean != null && bean.info != null && bean.info.isNotEmpty()) {
            val stuCount = bean.info_count
            // Example: info_count 12 shows 共12位教师, while a count of 0 blanks the label.
            tv_countNums.text =if (stuCount == 0) "" else "共" + stuCount + "位教师"
            // Page 1 means this result answers a refresh, so the list is replaced; later pages are
            // appended.
            if(page ==1){
                teaInfoAdapter.replaceTeachers(bean.info, isEditMode)
            }else{
                teaInfoAdapter.addTeachers(bean.info, isEditMode)
            }
            // Both calls decide the empty view from the adapter's total item count, not from this
            // response; they differ only in the final argument, true here and false in the branch
            // below.
            layout_refresh.finishSuccess(
                layout_content,
                layout_empty,
                teaInfoAdapter.itemCount == 0,
                false,
                true
            )
            // Example: a successful load of page 2 sets currentPage to 2 and page to 3, so the
            // next load-more asks for page 3.
            currentPage = page
            page = currentPage + 1
        } else {
            if (page == 1) {
                teaInfoAdapter.replaceTeachers(ArrayList(), isEditMode)
                tv_countNums.text = ""
            }
            layout_refresh.finishSuccess(
                layout_content,
                layout_empty,
                teaInfoAdapter.itemCount == 0,
                false,
                false
            )
        }
    }

    override fun error(errorMsg: String) {
        // A failure leaves page untouched, so the next load-more requests the same page again.
        layout_refresh.finishFailure(layout_content, layout_empty, teaInfoAdapter.itemCount == 0, false)

    }

    override fun deleteTeaSuccess(info: TeaInfo,position: Int) {
        ToastUtils.showLong("删除成功")
        // Only the adapter row is removed; nothing is reloaded, so page and the count label keep
        // their old values.
        teaInfoAdapter.removeItem(position)
    }

    override fun deleteStuError(errorMsg: String) {
        ToastUtils.showLong("删除失败")
    }


    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.teacher_manager_teacher_list)
            .addRightImage(R.drawable.nav_icon_search) {
                // The search screen is opened without a request code, so returning from it does
                // not refresh this list.
                startActivity(
                    Intent(
                        this@TeacherListActivity,
                        TeacherSearchActivity::class.java
                    )
                )
            }.addRightImage(R.drawable.nav_icon_add) {
                val intent = Intent(this, TeacherAddActivity::class.java)
                // Request code 9001 is matched in onActivityResult, and only an OK result from the
                // add screen reloads the list.
                startActivityForResult(intent, 9001)
            }

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Image and text shown by the empty view when the adapter has no rows.
        layout_refresh.updateEmpty(R.drawable.null_all, "暂无老师信息")
        rv_data.setLayoutManager(LinearLayoutManager(this))
        rv_data.setAdapter(teaInfoAdapter)

    }
    // Listener for the dialog's cancel button; its onClick does nothing.
    private class CancelDeleteListener : OnConfirmDialogListener(){

        override fun onClick() {
            //取消
        }

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9001 && resultCode == RESULT_OK) {
            // autoRefresh goes through onRefresh, which resets page to 1 before reloading.
            layout_refresh.autoRefresh()
        }
    }

}
