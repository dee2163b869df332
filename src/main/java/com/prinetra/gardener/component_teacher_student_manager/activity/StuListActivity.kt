/*
 * Shows the students of the class chosen in the class picker as a paged list with pull-to-refresh
 * and load-more, and lets the teacher search, add, edit and delete students. The chosen class is
 * saved to SPStaticUtils and restored at startup. Every fetch goes through requestStuList with the
 * page counter, and the presenter answers through success or error, which fill the adapter and
 * close the refresh layout. Edit mode is kept in both the activity and the adapter so that rows
 * loaded later use the same mode. Adding and editing return with request code 9001, which reloads
 * the list from the first page.
 */
package com.prinetra.gardener.component_teacher_student_manager.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.account.security.PermissionChecker

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.ccustomview.ClassSelectView
import com.prinetra.gardener.component_teacher_student_manager.R
import com.prinetra.gardener.component_teacher_student_manager.adapter.StuInfoAdapter
import com.prinetra.gardener.component_teacher_student_manager.bean.StuBean
import com.prinetra.gardener.component_teacher_student_manager.bean.StuInfo
import com.prinetra.gardener.component_teacher_student_manager.presenter.StuListPresenter
import com.prinetra.gardener.component_teacher_student_manager.view.StuListView
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class StuListActivity : TeacherMvpActivity<StuListView, StuListPresenter>(), StuListView {

    /**
     * Copied into the adapter on each toggle, and passed with every batch in success so new rows
     * match the rows already shown.
     */
    private var editMode: Boolean = false
    /**
     * Stays null until the picker reports a selection, and requestStuList does nothing while it is
     * null.
     */
    private var currentClass: ClassBean? = null
    /**
     * Last page that returned rows, unlike page, which already
     * points one page ahead.
     */
    var currentPage = 1
    private var stuInfoAdapter: StuInfoAdapter = StuInfoAdapter(ArrayList<StuInfo>())
    /**
     * Next page to request. Refresh resets it to 1, and success moves it forward only when rows
     * come back. For example, after pages 1 and 2 load it is 3, and it stays 3 if page 3 comes
     * back empty.
     */
    private var page = 1

    /**
     * The page number goes to the presenter as a string. Without a chosen class no request is
     * made, so the refresh layout is left waiting.
     */
    private fun requestStuList() {
        currentClass?.apply {
            present.loadStuList(
                    "", this.class_guid, "", "",
                    page.toString() + "",
                    this@StuListActivity
            )
        }
    }

    /**
     * Cancel only closes the dialog. Confirm passes the row position on to the presenter, and it
     * comes back in deleteStuSuccess.
     */
    private fun showDeleteConfirm(position: Int, info: StuInfo) {
        ConfirmDialog.Builder(this)
                .setOneText(
                        "取消",
                        R.color.color_999999,
                        object : OnConfirmDialogListener() {
                            override fun onClick() {}
                        }
                )
                .setTwoText(
                        "确定",
                        R.color.colorPrimary,
                        object : OnConfirmDialogListener() {
                            override fun onClick() {
                                present.deleteStu(info, this@StuListActivity, position)
                            }
                        }
                )
                .setContent("确定要删除此条学生信息？", R.color.color_333333)
                .build()
                .show()
    }

    override fun deleteStuError(errorMsg: String) {
        ToastUtils.showLong("删除失败")
    }

    /**
     * Removes the row at once, then triggers a refresh. That refresh runs onRefresh, which sets
     * page to 1 and reloads from the start, so counts and paging match the server.
     */
    override fun deleteStuSuccess(cStu: StuInfo, position: Int) {
        ToastUtils.showLong("删除成功")
        stuInfoAdapter.removeItem(position)
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).autoRefresh()
    }

    /**
     * The empty view is shown only if the adapter holds no rows, so a failed load-more keeps the
     * rows already listed.
     */
    override fun error(errorMsg: String) {
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishFailure(
                findViewById<FrameLayout>(R.id.layout_content),
                findViewById<View>(R.id.layout_empty),
                stuInfoAdapter.itemCount==0,
                false
        )
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.stu_manager_activity_stu_list
    }

    /**
     * Registers the class picker, refresh, edit-toggle and row-action listeners. The picker
     * callbacks are set before reloadClasses so they are in place when the classes are loaded.
     */
    override fun initListener() {
        findViewById<ClassSelectView>(R.id.select_class).beforeClickCallBack = (object : ClassSelectView.BeforeClickCallBack {
            override fun onBeforeClick() {
            }
        })
        findViewById<ClassSelectView>(R.id.select_class).callBack = (object : ClassSelectView.ClassSelectListener {
            // Saves the class so initViews can restore it next time. It clears the old class's
            // rows before the auto refresh, so they never mix with the new list.
            override fun onClassSelected(bean: ClassBean) {
                SPStaticUtils.put("SP_STUMANAGER_CURRENT_CHOOSE_CLASS_NAME", bean.class_name)
                SPStaticUtils.put("SP_STUMANAGER_CURRENT_CHOOSE_CLASS_ID", bean.class_guid)
                currentClass = bean
                stuInfoAdapter.setNewData(ArrayList<StuInfo>())
                findViewById<CommonRefreshLayout>(R.id.layout_refresh).autoRefresh()
            }
        })
        findViewById<ClassSelectView>(R.id.select_class).reloadClasses()

        findViewById<CommonRefreshLayout>(R.id.layout_refresh)
                .setOnRefreshListener(object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        page = 1
                        requestStuList()
                    }
                })
        findViewById<CommonRefreshLayout>(R.id.layout_refresh)
                .setOnLoadMoreListener(object : OnLoadMoreListener {
                    // Uses page as it is, because success already advanced it past the last loaded
                    // page.
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        requestStuList()
                    }
                })


        findViewById<TextView>(R.id.tv_toEdit).setOnClickListener(object : View.OnClickListener {
            // The current label decides the direction. A label other than the two known texts
            // leaves edit mode unchanged, and nothing happens without edit permission.
            override fun onClick(v: View) {
                var canEt = PermissionChecker.canEditStudent()
                if (canEt) {
                    var char = findViewById<TextView>(R.id.tv_toEdit).text
                    if (char == "进入编辑") {
                        editMode = true
                        stuInfoAdapter.setEditMode(editMode)
                        findViewById<TextView>(R.id.tv_toEdit).text = "取消"
                    } else if (char == "取消") {
                        editMode = false
                        stuInfoAdapter.setEditMode(editMode)
                        findViewById<TextView>(R.id.tv_toEdit).text = "进入编辑"
                    }
                }
            }
        })


        stuInfoAdapter.listener = (object : StuInfoAdapter.OnStudentActionListener {
            // Sends the row as a Serializable inside a nested bundle. It uses request code 9001,
            // the same code as adding, so both reload the list in onActivityResult.
            override fun onEditClick(position: Int, info: StuInfo) {
                var intent = Intent(this@StuListActivity, StuEditActivity::class.java)
                var bundle = Bundle()
                bundle.putSerializable("stu_info", info)
                intent.putExtra("bundle_data", bundle)
                startActivityForResult(intent, 9001)
            }

            // The confirm dialog opens only if the teacher has delete permission.
            override fun onDeleteClick(position: Int, info: StuInfo) {
                var canDt = PermissionChecker.canDeleteStudent()
                if (canDt) {
                    showDeleteConfirm(position, info)
                }
            }

            override fun onItemCountChanged(position: Int) {
            }

        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<ClassSelectView>(R.id.select_class).showView = findViewById<RelativeLayout>(R.id.rl_class)

        // Rebuilds the last chosen class from preferences. Empty strings are used for the id and
        // name if none was saved.
        findViewById<ClassSelectView>(R.id.select_class).default_class = ClassBean(SPStaticUtils.getString("SP_STUMANAGER_CURRENT_CHOOSE_CLASS_ID", ""), SPStaticUtils.getString("SP_STUMANAGER_CURRENT_CHOOSE_CLASS_NAME", ""))
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).updateEmpty(R.drawable.null_all, "暂无学生信息")
        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_data).adapter = stuInfoAdapter
    }

    override fun initData() {
    }

    /**
     * The code checks both the request code and RESULT_OK. Screens closed without a result do not
     * reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After adding or editing a student, reload the list from the first page
        if (requestCode == 9001 && resultCode == Activity.RESULT_OK) {
            // Page 1 replaces the adapter data in success, and any other page appends to it.
            page = 1
            requestStuList()
        }
    }

    override fun initPresenter(): StuListPresenter {
        return StuListPresenter()
    }

    /**
     * Search opens without waiting for a result. Add needs permission and uses request code 9001,
     * so a saved student reloads the list.
     */
    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.stu_manager_stu_list)
                .addRightImage(R.drawable.nav_icon_search, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        startActivity(Intent(this@StuListActivity, StuSearchActivity::class.java))
                    }
                })
                .addRightImage(R.drawable.nav_icon_add, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        var canAdd = PermissionChecker.canAddStudent()
                        if (canAdd) {
                            startActivityForResult(Intent(this@StuListActivity, StuAddActivity::class.java), 9001)
                        }
                    }
                })
    }

    /**
     * The count label is blank when info_count is the string "0". Otherwise the label shows it.
     * Data with rows fills the list and advances the paging. Data without rows clears the list on
     * page 1, and otherwise leaves the list and the counters as they are.
     */
    override fun success(data: StuBean?) {
        findViewById<TextView>(R.id.tv_countNums).text= if(data?.info_count=="0")"" else "共"+data?.info_count+"条信息"
        if (data?.info_list != null && !data.info_list.isEmpty()) {
            if (page == 1) {
                // The first page replaces the adapter contents instead of appending to them.
                stuInfoAdapter.setNewDataWithEditMode(data.info_list, editMode)
            } else {
                stuInfoAdapter.addDataWithEditMode(data.info_list, editMode)
            }
            // The last flag is true here and false in the branch with no rows. That is the only
            // difference between the two finishSuccess calls.
            findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishSuccess(
                    findViewById<FrameLayout>(R.id.layout_content),
                    findViewById<View>(R.id.layout_empty), stuInfoAdapter.itemCount==0, false,
                    true
            )
            // Remember the page just loaded and move on to the next one
            currentPage = page
            // Moves to the next page only after a page with rows, so an empty reply is asked for
            // again on the next load-more.
            page++
        } else {
            if (page == 1) {
                stuInfoAdapter.setNewData(ArrayList<StuInfo>())
            }
            findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishSuccess(
                    findViewById<FrameLayout>(R.id.layout_content),
                    findViewById<View>(R.id.layout_empty), stuInfoAdapter.itemCount==0, false,
                    false
            )
        }
    }

}
