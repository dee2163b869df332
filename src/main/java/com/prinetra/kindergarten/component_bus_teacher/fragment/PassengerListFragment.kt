/*
 * Shows a bus's passengers as a RecyclerView list that mixes index header rows (type 0) with
 * passenger rows (type 1). The host activity must implement PassengerQueryParams, which supplies carId
 * and selectKey for each load through PassengerSortPresenter.loadContactList. showContacts and
 * onListFailure are the view callbacks that end a load: they rebuild the rows or keep the old
 * ones, then finish the refresh layout. The "showOperate" argument, read in initViews, decides
 * whether pull-to-refresh is enabled and whether loading happens on visibility or only when
 * refreshList is called. Tapping a passenger opens a ContactDialog with that passenger's first
 * phone number.
 */
package com.prinetra.kindergarten.component_bus_teacher.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.security.AccountSecurity
import app.config2.TeacherSession
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.ContactBean
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.widget.dialog.ContactDialog
import com.prinetra.kindergarten.component_bus_teacher.R
import com.prinetra.kindergarten.component_bus_teacher.bean.PassengerBean
import com.prinetra.kindergarten.component_bus_teacher.params.PassengerQueryParams
import com.prinetra.kindergarten.component_bus_teacher.presenter.PassengerSortPresenter
import com.prinetra.kindergarten.component_bus_teacher.view.PassengerListView
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.bus_fragment_passenger_list.*
import kotlinx.android.synthetic.main.bus_item_contact.view.*
import kotlinx.android.synthetic.main.bus_item_sort.view.*

class PassengerListFragment : BaseMvpFragment<PassengerListView, PassengerSortPresenter>(),
    PassengerListView {
    // Stays true until initViews overwrites it from the arguments; when false, pull-to-refresh is
    // off and loadData does nothing.
    private var showOperate = true

    private lateinit var iPassengerCall: PassengerQueryParams

    companion object {
        /**
         * Returns only the arguments Bundle, not a fragment, so the caller must set it as the
         * fragment's arguments; initViews dereferences arguments with !!.
         */
        fun newInstance(showOperate: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("showOperate", showOperate)
            return bundle
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bus_fragment_passenger_list
    }

    override fun createPresenter(): PassengerSortPresenter {
        return PassengerSortPresenter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement PassengerQueryParams, and
        // every load depends on this cast.
        iPassengerCall = activity as PassengerQueryParams
    }

    override fun loadData() {
        // With showOperate false, nothing loads here, and the owner must call refreshList itself.
        if (showOperate) refreshList()
    }

    override fun initListeners() {
        layout_refresh.setEnableRefresh(showOperate)
        // Pull-triggered loads pass showLoading false.
        layout_refresh.setOnRefreshListener { loadPassengers(false) }
    }

    private fun loadPassengers(showLoading: Boolean) {
        // The context must be an RxAppCompatActivity, or this cast throws.
        presenter.loadContactList(
            context as RxAppCompatActivity,
            showLoading,
            iPassengerCall.carId,
            iPassengerCall.selectKey
        )
    }

    override fun initViews(savedInstanceState: Bundle?) {
        showOperate = arguments!!.getBoolean("showOperate")
        val adapter = CommonAdapter()
        // These keys must match the bean.type values given to GroupItem.create in showContacts,
        // because they select each row's layout and holder.
        adapter.addResId(0, R.layout.bus_item_sort)
        adapter.addResId(1, R.layout.bus_item_contact)
        //设置索引生成器
        adapter.setPresenter(0, IndexCreator())
        adapter.setPresenter(1, object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return ChildHolder()
            }
        })
        rv_data.layoutManager = LinearLayoutManager(context!!)
        rv_data.adapter = adapter
    }

    // Clears the rows before refilling them, so repeated refreshes never stack duplicates.
    override fun showContacts(list: ArrayList<ContactBean<PassengerBean>>) {
        TeacherSession.clearModuleSetCache()
        val adapter = rv_data.adapter as CommonAdapter
        val adapterBeans = adapter.commonAdapterBeans
        adapterBeans.clear()
        for (bean in list) {
            adapterBeans.add(GroupItem.create(bean.type, bean))
        }
        rv_data.adapter?.notifyDataSetChanged()
        layout_refresh.finishSuccess(
            rv_data,
            layout_empty,
            rv_data.adapter!!.itemCount == 0,
            list.isEmpty(),
            false
        )
    }

    override fun onListFailure() {
        // Earlier rows stay on failure, and the empty state depends only on whether the adapter
        // already holds items.
        layout_refresh.finishFailure(rv_data, layout_empty, rv_data.adapter!!.itemCount == 0, false)
    }

    fun refreshList() {
        // With showOperate true, the load runs through the refresh layout; otherwise it starts at
        // once with showLoading true.
        if (showOperate) layout_refresh.autoRefresh() else loadPassengers(true)
    }

    class IndexCreator : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return IndexHandler()
        }

        class IndexHandler : CommonAdapter.CommonAdapterHolder() {
            override fun handle(
                adapterBeans: MutableList<GroupItem>,
                item: GroupItem,
                position: Int
            ) {
                super.handle(adapterBeans, item, position)
                val bean = item.value as ContactBean<PassengerBean>
                // Header rows show only the bean's nameFirst.
                view.tv_index.text = bean.nameFirst
            }
        }
    }

    // Declared inner so the click handler can reach the fragment's context for the dialog.
    inner class ChildHolder : CommonAdapter.CommonAdapterHolder() {
        override fun init(itemView: View) {
            super.init(itemView)
            itemView.setOnClickListener {
                val bean = commonAdapterBean.value as ContactBean<PassengerBean>
                val phone = when {
                    // Only the first phone is used; a null obj, null phones or an empty list all
                    // give an empty string.
                    bean.obj != null && bean.obj?.phones != null && bean.obj?.phones!!.isNotEmpty() -> bean.obj?.phones!![0].phone
                    else -> ""
                }
                // context!! throws if the fragment has been detached when the row is tapped.
                val dialog = ContactDialog(context!!, phone, "")
                XPopup.Builder(context)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(dialog)
                    .show()
            }
        }

        override fun handle(
            adapterBeans: MutableList<GroupItem>,
            item: GroupItem,
            position: Int
        ) {
            super.handle(adapterBeans, item, position)
            // Rebound on every handle call because holders are reused for different passengers.
            AccountSecurity.bindCopyableViews(
                ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity,
                ModuleSetBean.ModuleSetType.Bus,
                view.tv_name,
                view.tv_info,
                view.tv_phone
            )
            val bean = item.value as ContactBean<PassengerBean>
            ImageLoader.load(
                view.iv_head,
                bean.obj?.stu_head,
                bean.obj?.defaultIcon
            )
            view.tv_name.text = bean.obj?.hname
            view.tv_info.text = bean.obj?.class_name
            // Follows the same rule as the click handler: the first phone, or an empty string.
            view.tv_phone.text = if (bean.obj?.phones.isNullOrEmpty()) {
                ""
            } else {
                bean.obj?.phones?.get(0)?.phone
            }
        }
    }
}
