/*
 * Searches either teacher or student contacts, chosen by the "type" value in the incoming
 * "bundle_data" bundle. initData reads the bundle and installs one of two adapters on the list.
 * onSearch sends the bundle, the stored "yid", the class guid and the typed text to the presenter.
 * The presenter answers through teacherSearchcallBack, studentSearchcallBack or onError. Only one
 * adapter is created per screen, so only the matching callback shows data, and that adapter's item
 * count decides whether the empty layout appears.
 */
package com.prinetra.gardener.component_contact_teacher.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.component_contact_teacher.R
import com.prinetra.gardener.component_contact_teacher.bean.ContactBean
import com.prinetra.gardener.component_contact_teacher.adapter.ContactAdapter
import com.prinetra.gardener.component_contact_teacher.presenter.ContactSearchPresenter
import com.prinetra.gardener.component_contact_teacher.view.ContactSearchListener
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.search.SearchView

/**
 * 通讯录 搜索
 */
class ContactSearchActivity : TeacherMvpActivity<ContactSearchListener, ContactSearchPresenter>(), ContactSearchListener {


    /**
     * At most one of these is non-null, set in initData; a callback for the other kind then finds
     * null and its setNewData is skipped.
     */
    private var teacherAdapter: ContactAdapter<com.prinetra.gardener.common_work_teacher.bean.Info>? = null
    private var studentAdapter: ContactAdapter<com.prinetra.gardener.common_work_teacher.bean.StudentInfo>? = null

    /**
     * Kept so the same bundle can be forwarded unchanged to the presenter on every search.
     */
    var bund: Bundle? = null

    override fun getCreateViewLayoutId(): Int {
        return R.layout.contact_activity_contact_search
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null
    }

    override fun initListener() {

    }

    override fun initData() {
        bund = intent.getBundleExtra("bundle_data")
        // type is null when the bundle is missing, and then neither adapter is created.
        val type = bund?.getInt("type", 0)
        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(this)

        // For example, a search started from the student tab arrives with type 1 and builds
        // studentAdapter.
        when (type) {
            0 -> {
                val list: ArrayList<ContactBean<com.prinetra.gardener.common_work_teacher.bean.Info>> =
                        arrayListOf()
                teacherAdapter = ContactAdapter(list)
                findViewById<RecyclerView>(R.id.rv_data).adapter = teacherAdapter
            }
            1 -> {
                val list: ArrayList<ContactBean<StudentInfo>> = arrayListOf()
                studentAdapter = ContactAdapter(list)
                findViewById<RecyclerView>(R.id.rv_data).adapter = studentAdapter
            }
        }

    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout>(R.id.layout_refresh).updateEmpty(R.drawable.null_contacts, "暂无联系人")

        findViewById<SearchView>(R.id.search_view).visibility = View.VISIBLE
        findViewById<SearchView>(R.id.search_view).setCustomHint("输入班级或姓名搜索")

        findViewById<SearchView>(R.id.search_view).searchListener = (object : SearchView.SearchListener {
            override fun onCancel() {
                finishPost()
            }

            // The query comes from the SearchView's searchText rather than the text argument; the
            // class guid defaults to "" when the bundle has none, as on a teacher search.
            override fun onSearch(text: CharSequence) {
                present.searchContacts(bund, SPUtils.getInstance().getString("yid"), bund?.getString("class_guid")
                        ?: "", findViewById<SearchView>(R.id.search_view).getSearchText(), mActivity)
            }

        })

    }

    /**
     * The teacher adapter is checked first; the empty flag comes from whichever adapter exists.
     */
    override fun onError(errorMsg: String) {
        if (teacherAdapter != null) {
            findViewById<com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout>(R.id.layout_refresh)
                    .finishFailure(
                            findViewById<View>(R.id.layout_content) as FrameLayout,
                            findViewById<View>(R.id.layout_empty),
                            teacherAdapter!!.itemCount == 0,
                            false
                    )
        } else if (studentAdapter != null) {
            findViewById<com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout>(R.id.layout_refresh)
                    .finishFailure(
                            findViewById<View>(R.id.layout_content) as FrameLayout,
                            findViewById<View>(R.id.layout_empty),
                            studentAdapter!!.itemCount == 0,
                            false
                    )
        }

    }

    override fun initPresenter(): ContactSearchPresenter {
        return ContactSearchPresenter()
    }

    override fun teacherSearchcallBack(beanList: ArrayList<ContactBean<com.prinetra.gardener.common_work_teacher.bean.Info>>) {

        // A type-2 placeholder row is appended only to non-empty results: 3 results become 4 rows,
        // while 0 results stay at 0 so the empty layout shows.
        if (beanList.isNotEmpty()) {
            beanList.add(ContactBean(2, "", null))//添加布局占位
        }
        teacherAdapter?.setNewData(beanList)
        // The empty check runs after setNewData, so it reflects the new results, placeholder
        // included.
        findViewById<com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout>(R.id.layout_refresh).finishSuccess(
                findViewById<View>(R.id.layout_content) as FrameLayout,
                findViewById<View>(R.id.layout_empty),
                teacherAdapter?.itemCount == 0,
                true,
                false
        )
    }

    override fun studentSearchcallBack(beanList: ArrayList<ContactBean<StudentInfo>>) {
        // Same placeholder rule as the teacher callback: a non-empty result gets one extra type-2
        // row, and an empty one stays empty.
        if (beanList.isNotEmpty()) {
            beanList.add(ContactBean(2, "", null))//添加布局占位
        }
        studentAdapter?.setNewData(beanList)
        findViewById<com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout>(R.id.layout_refresh).finishSuccess(
                findViewById<View>(R.id.layout_content) as FrameLayout,
                findViewById<View>(R.id.layout_empty),
                studentAdapter?.itemCount == 0,
                true,
                false
        )
    }
}
