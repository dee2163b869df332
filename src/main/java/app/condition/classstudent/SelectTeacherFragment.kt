/*
 * Lets the user pick teachers from a contact list grouped under index headers, keeping the picks
 * in a list that the row holders read and change. The host passes the starting selection and an
 * office flag through buildArgs, and initViews reads them back and wires up the search box and a
 * two-type adapter. loadData and non-empty searches ask the presenter for contacts using the
 * stored "yid" preference. The presenter answers through onInfoContactsLoaded or onError, which
 * rebuild the rows or end the refresh. Tapping a contact row toggles its Info in selected and
 * redraws only that row.
 */
package app.condition.classstudent

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.ContactBean
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import com.prinetra.kindergarten.common_work_teacher.R
import app.condition.presenter.TeacherContactPresenter
import app.condition.view.ContactInfoView
import app.condition.view.HideIdsView

class SelectTeacherFragment : BaseMvpFragment<ContactInfoView, TeacherContactPresenter>(), ContactInfoView {
    /**
     * Each contact row is drawn as selected exactly when its Info is in this list; initViews
     * replaces it with the "DATA" argument.
     */
    var selected = arrayListOf<Info>()
    override fun getLayoutId() = R.layout.common_fragment_teacher_select
    override fun onError(message: String) {
        getView()!!.findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishFailure(getView()!!.findViewById<RecyclerView>(R.id.rv_data), getView()!!.findViewById<View>(R.id.layout_empty), true, false)
    }

    /**
     * The activity becomes the presenter's filter only when it implements HideIdsView; otherwise
     * filter is left as the presenter sets it.
     */
    override fun createPresenter() = TeacherContactPresenter().apply {
        if (activity is HideIdsView) {
            filter = activity as HideIdsView
        }
    }

    override fun onInfoContactsLoaded(datas: ArrayList<ContactBean<Info>>) {
        val adapter = getView()!!.findViewById<RecyclerView>(R.id.rv_data).adapter as CommonAdapter
        adapter.commonAdapterBeans.clear()
        // Each bean's type picks its layout and holder: type 0 is drawn by SortPresenter, type 1
        // by ContactPresenter. For example, beans of types [0, 1, 1] give one header followed by
        // two contact rows.
        datas.forEach { t -> adapter.commonAdapterBeans.add(GroupItem.create(t.type, t)) }
        adapter.notifyDataSetChanged()
        // An adapter that is empty after the rebuild is reported as empty, so the empty view can
        // be shown in its place.
        getView()!!.findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishSuccess(getView()!!.findViewById<RecyclerView>(R.id.rv_data), getView()!!.findViewById<View>(R.id.layout_empty), adapter.itemCount == 0, true, false)
    }

    override fun loadData() {
        // The current search text is sent along, so a pull-to-refresh keeps the active filter.
        presenter.loadContacts(arguments!!.getBoolean("IS_OFFICE"), SPUtils.getInstance().getString("yid"), getView()!!.findViewById<SearchView>(R.id.search_view).getSearchText(), mActivity)
    }

    override fun initListeners() {
        getView()!!.findViewById<CommonRefreshLayout>(R.id.layout_refresh).setOnRefreshListener { loadData() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The arguments must come from buildArgs; without a "DATA" entry this cast throws.
        selected = arguments!!.getSerializable("DATA") as ArrayList<Info>
        getView()!!.findViewById<SearchView>(R.id.search_view).setCustomLayout(R.layout.layout_search_grey)
        getView()!!.findViewById<SearchView>(R.id.search_view).searchListener = object : SearchView.SearchListener {

            override fun onSearch(keyword: CharSequence) {
                LogUtils.d("c===" + keyword.toString())
                // An empty keyword starts no load, so clearing the search leaves the list as it
                // is.
                if (!TextUtils.isEmpty(keyword.toString())) {
                    presenter.loadContacts(arguments!!.getBoolean("IS_OFFICE"), SPUtils.getInstance().getString("yid"), keyword.toString(), mActivity)
                }
            }

            override fun onCancel() {
            }
        }
        val adapter = CommonAdapter()
        // item type 0: index header, item type 1: contact
        adapter.addResId(0, R.layout.common_item_sort)
        adapter.addResId(1, R.layout.common_item_contact)
        adapter.setPresenter(0, SortPresenter())
        // The holder needs the fragment to reach selected and the adapter to redraw a single row.
        adapter.setPresenter(1, ContactPresenter(this, adapter))
        getView()!!.findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(context!!)
        getView()!!.findViewById<RecyclerView>(R.id.rv_data).adapter = adapter
    }

    class SortPresenter : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return SortViewHolder()
        }

        private inner class SortViewHolder : CommonAdapter.CommonAdapterHolder() {

            override fun handle(datas: List<GroupItem>, data: GroupItem, position: Int) {
                super.handle(datas, data, position)
                val contactBean = data.value as ContactBean<Info>
                val tvIndex = view.findViewById<TextView>(R.id.tv_index)
                // The header row shows the first-name index that its bean provides.
                tvIndex.text = contactBean.nameFirst
            }

        }
    }

    class ContactPresenter(private val fragment: SelectTeacherFragment, private val adapter: CommonAdapter) : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return ContactViewHolder()
        }

        private inner class ContactViewHolder : CommonAdapter.CommonAdapterHolder() {

            override fun handle(datas: List<GroupItem>, data: GroupItem, position: Int) {
                super.handle(datas, data, position)
                val contactBean = data.value as ContactBean<Info>
                ImageLoader.display(view.findViewById<ImageView>(R.id.iv_head), contactBean.obj?.head, R.drawable.head_default)
                view.findViewById<TextView>(R.id.tv_name).text = contactBean.obj?.name
                view.findViewById<TextView>(R.id.tv_info).text = contactBean.obj?.zhiwei
                // The selected state is set again on every bind, so a recycled view never keeps
                // the state of an earlier row.
                view.setSelected(fragment.selected.contains(contactBean.obj))
            }

            override fun init(view: View) {
                super.init(view)
                view.setOnClickListener(ContactClickListener())
            }

            private inner class ContactClickListener : View.OnClickListener {
                override fun onClick(v: View) {
                    // The bean is read from the holder when the click happens, so after recycling
                    // the click acts on the row now bound.
                    val contactBean = commonAdapterBean.value as ContactBean<Info>
                    // The click toggles membership: a contact already in the list is removed, and
                    // one not in it is added. A bean with a null Info is never added.
                    if (fragment.selected.contains(contactBean.obj)) {
                        fragment.selected.remove(contactBean.obj)
                    } else if (null != contactBean.obj) {
                        fragment.selected.add(contactBean.obj!!)
                    }
                    // Only this row is redrawn, and handle then applies its new selected state.
                    adapter.notifyItemChanged(position)
                }

            }
        }


    }

    companion object {
        /**
         * These keys must match the ones initViews and loadData read back. isOffice is false
         * unless the caller sets it.
         */
        fun buildArgs(selected: ArrayList<Info>, isOffice: Boolean = false): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("DATA", selected)
            bundle.putBoolean("IS_OFFICE", isOffice)
            return bundle
        }
    }
}
