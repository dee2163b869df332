package com.prinetra.gardener.component_contact_teacher.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.component_contact_teacher.R
import com.prinetra.gardener.component_contact_teacher.bean.ContactBean
import com.prinetra.gardener.component_contact_teacher.adapter.ContactAdapter
import com.prinetra.gardener.component_contact_teacher.presenter.StudentContactPresenter
import com.prinetra.gardener.component_contact_teacher.view.StudentContactListener

/**
 * Lists the students of one class and reloads whenever a class is picked or the list is pulled to
 * refresh. classGuid is the shared state. Class selection and startRefresh write it, and the
 * refresh listener reads it to call searchStudents on the presenter. The presenter replies through
 * showStudentContacts or onError. ContactListActivity also reads classGuid to limit a search to
 * the class on screen.
 */
class StudentContactFragment : BaseMvpFragment<StudentContactListener, StudentContactPresenter>(), StudentContactListener {

    /**
     * Created with an empty list when the fragment is built, so it exists before initViews
     * attaches it and before any data arrives.
     */
    var studentAdapter: ContactAdapter<com.prinetra.gardener.common_work_teacher.bean.StudentInfo> = ContactAdapter(arrayListOf())
    /**
     * Holds "none" until a class is chosen; a refresh before then sends "none" to the presenter.
     */
    var classGuid = "none"
    override fun createPresenter(): StudentContactPresenter {
        return StudentContactPresenter()
    }

    override fun showStudentContacts(list: ArrayList<ContactBean<com.prinetra.gardener.common_work_teacher.bean.StudentInfo>>) {

        // Scrolls to the top before the data is swapped, so a newly loaded class starts at its
        // first row.
        requireView().findViewById<RecyclerView>(R.id.rv_student).scrollToPosition(0)
        studentAdapter.setNewData(list)
        requireView().findViewById<com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout>(R.id.layout_refresh)
                .finishSuccess(
                        requireView().findViewById<View>(R.id.layout_content) as android.widget.FrameLayout,
                        requireView().findViewById<View>(R.id.layout_empty),
                        studentAdapter.itemCount == 0,
                        true,
                        false
                )

    }

    override fun getLayoutId(): Int {
        return R.layout.contact_fragment_student_contact
    }

    /**
     * Here the empty flag is taken from the adapter count, as on the success path.
     */
    override fun onError(s: String) {
        requireView().findViewById<com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout>(R.id.layout_refresh)
                .finishFailure(
                        requireView().findViewById<View>(R.id.layout_content) as android.widget.FrameLayout,
                        requireView().findViewById<View>(R.id.layout_empty),
                        studentAdapter.itemCount == 0,
                        false
                )
    }

    /**
     * Does nothing when no class is selected. Otherwise it stores that class's guid and calls
     * autoRefresh, which fires the refresh listener set in setListeners.
     */
    override fun startRefresh() {
        val currentClassBean = requireView().findViewById<com.prinetra.gardener.common_work_teacher.ccustomview.ClassSelectView>(R.id.classSelectView).currentClass
        if (currentClassBean != null) {
            classGuid = currentClassBean.class_guid
            requireView().findViewById<com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout>(R.id.layout_refresh).autoRefresh()
        }
    }

    override fun initListeners() {
        requireView().findViewById<com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout>(R.id.layout_refresh)
                .setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
                    override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                        // Uses whatever classGuid holds at refresh time, with an empty search
                        // text, so the full class list is fetched.
                        present.searchStudents(SPUtils.getInstance().getString("yid"), classGuid, "", getThisActivity())
                    }

                })

        requireView().findViewById<com.prinetra.gardener.common_work_teacher.ccustomview.ClassSelectView>(R.id.classSelectView).callBack = object : com.prinetra.gardener.common_work_teacher.ccustomview.ClassSelectView.ClassSelectListener {
            override fun onClassSelected(bean: com.prinetra.gardener.common_work_teacher.bean.ClassBean) {
                // classGuid is updated before autoRefresh so that the refresh loads the newly
                // selected class.
                classGuid = bean.class_guid
                LogUtils.d("====TTT==触发了获取学生班级通讯录" + bean.class_guid + ",,,,," + bean.class_name)
                requireView().findViewById<com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout>(R.id.layout_refresh).autoRefresh()
            }

        }
    }

    override fun initViews(bundle: Bundle?) {

        requireView().findViewById<RecyclerView>(R.id.rv_student).layoutManager = LinearLayoutManager(getThisActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_student).adapter = studentAdapter
    }


}
