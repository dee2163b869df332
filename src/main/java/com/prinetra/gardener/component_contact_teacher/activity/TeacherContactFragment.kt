/*
 * Shows the teacher contact list in a pull-to-refresh RecyclerView, as the view half of an MVP
 * pair with TeacherContactPresenter. A refresh asks the presenter to search, and the presenter
 * answers through showTeacherContacts or onError.
 */
package com.prinetra.gardener.component_contact_teacher.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.gardener.component_contact_teacher.R
import com.prinetra.gardener.component_contact_teacher.adapter.ContactAdapter
import com.prinetra.gardener.component_contact_teacher.bean.ContactBean
import com.prinetra.gardener.component_contact_teacher.presenter.TeacherContactPresenter
import com.prinetra.gardener.component_contact_teacher.view.TeacherContactListener
import kotlinx.android.synthetic.main.contact_fragment_teacher_contact.*

class TeacherContactFragment : BaseMvpFragment<TeacherContactListener, TeacherContactPresenter>(),TeacherContactListener {


    override fun getLayoutId(): Int {
        return R.layout.contact_fragment_teacher_contact
    }

    override fun createPresenter(): TeacherContactPresenter =TeacherContactPresenter()

    override fun initListeners() {
        layout_refresh.setOnRefreshListener {
            // Each pull starts a new search with the stored "yid" preference, an empty second
            // argument and the host activity; the results come back later through
            // showTeacherContacts or onError.
            presenter.searchTeachers(SPUtils.getInstance().getString("yid"), "",this.getThisActivity())
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        rv_teacher.layoutManager = LinearLayoutManager(getThisActivity())
        rv_teacher.adapter=adapter
    }

    // The adapter is created with the fragment, so it exists before initViews attaches it, and
    // every result set replaces its data instead of building a new adapter.
    var adapter=ContactAdapter<Info>(ArrayList())
    override fun showTeacherContacts(result: ArrayList<ContactBean<Info>>) {
        adapter.setNewData(result)
        // The empty flag is read after setNewData, so it reflects the new result. Reading
        // itemCount here also fires the adapter's empty listener when the count is zero.
        layout_refresh.finishSuccess(layout_content,layout_empty,adapter.itemCount==0,true,false)
    }

    override fun startRefresh() {
        layout_refresh.autoRefresh()
    }

    // The list loads once the tab's views are ready.
    override fun loadData() = startRefresh()

    override fun onError(msg: String) {
        layout_refresh.finishFailure(layout_content,layout_empty,adapter.itemCount==0,false)
    }
}
