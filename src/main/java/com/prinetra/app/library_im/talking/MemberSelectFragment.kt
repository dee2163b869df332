/*
 * Shows a group's members in a refreshable list and lets the user tap rows to toggle them in or
 * out of a selection. The group id and starting selection arrive in the arguments made by
 * buildArguments, and restoreState reads them, sets up the search box and installs the list
 * adapter. initData asks the presenter to load members, and the presenter answers through
 * showMembers or onError. The selectedMembers list is shared with every row holder, which reads it
 * when binding a row and changes it when the row is tapped. showMembers casts the list's adapter,
 * so restoreState must install the CommonAdapter first.
 */
package com.prinetra.app.library_im.talking

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.library_im.R
import com.prinetra.app.library_im.bean.MemberBean
import com.prinetra.app.library_im.presenter.MemberListPresenter
import com.prinetra.app.library_im.view.MemberListView
import com.prinetra.app.library_im.widget.IMSearchView
import com.prinetra.kindergarten.common_work.base.BasePresenterFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.common_fragment_member_select.*
import kotlinx.android.synthetic.main.im_item_contact.view.*

class MemberSelectFragment : BasePresenterFragment<MemberListView, MemberListPresenter>(), MemberListView {
    var groupId = ""

    // Rows are matched with contains and remove, so MemberBean equality decides which rows count
    // as selected.
    var selectedMembers = arrayListOf<MemberBean>()

    companion object {
        // The keys "id" and "data" must match the ones read back in restoreState.
        fun buildArguments(id: String, data: ArrayList<MemberBean>): Bundle {
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putSerializable("data", data)
            return bundle
        }
    }

    override fun createPresenter(): MemberListPresenter = MemberListPresenter()

    // All rows are replaced rather than appended, so each refresh or search shows only the latest
    // result. An empty result makes itemCount 0, which shows the empty layout.
    override fun showMembers(datas: MutableList<MemberBean>) {
        val adapter = rv_data.adapter as CommonAdapter
        adapter.commonAdapterBeans.clear()
        datas.forEach {
            adapter.commonAdapterBeans.add(GroupItem.createDefault(it))
        }
        adapter.notifyDataSetChanged()
        layout_refresh.finishSuccess(rv_data, layout_empty, adapter.itemCount == 0, true, false)
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_member_select

    override fun onError(msg: String) {
        layout_refresh.finishFailure(rv_data, layout_empty, true, false)
    }

    override fun initData() {
        // Passes the current search text, so a pull-to-refresh keeps any active filter.
        present.loadMembers(context as RxAppCompatActivity, groupId, search_view.getSearchText())
    }

    override fun initView2() {
        layout_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                initData()
            }
        })
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        // Both arguments are required, and the !! throws if either one is missing.
        groupId = arguments!!.getString("id")!!
        selectedMembers = arguments!!.getSerializable("data") as ArrayList<MemberBean>

        search_view.setCustomLayout(R.layout.im_layout_search_grey)
        search_view.setSearchListener(object : IMSearchView.SearchListener {
            override fun onSearch(str: CharSequence) {
                LogUtils.d("c===" + str.toString())
                // An empty query starts no load, so clearing the box leaves the last result on
                // screen.
                if (!TextUtils.isEmpty(str.toString())) {
                    present.loadMembers(context as RxAppCompatActivity, groupId, str.toString())
                }
            }

            override fun onCancel() {
            }
        })

        val commonAdapter = CommonAdapter()
        commonAdapter.setResId(R.layout.im_item_contact)
        // The factory holds the fragment and the adapter, so its holders can read the shared
        // selection and redraw their own row.
        commonAdapter.setPresenter(MemberItemFactory(this, commonAdapter))
        rv_data.layoutManager = LinearLayoutManager(context!!)
        rv_data.adapter = commonAdapter
    }

  private  class MemberItemFactory(private val fragment: MemberSelectFragment, private val adapter: CommonAdapter) : CommonAdapter.PresenterFactory() {

        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return MemberViewHolder()
        }

        internal inner class MemberViewHolder : CommonAdapter.CommonAdapterHolder() {

            /**
             * item.value is the MemberBean wrapped by GroupItem.create in showMembers.
             */
            override fun handle(groupItems: List<GroupItem>, item: GroupItem, position: Int) {
                super.handle(groupItems, item, position)
                val token = item.value as MemberBean
                ImageLoader.load(view.iv_head, token.head, R.drawable.head_default)
                view.tv_name.text = token.name
                view.tv_info.text = token.class_name_weizhi
                // The row's selected state follows the shared list, so recycled views always show
                // the right state for the member they are bound to.
                view.isSelected = fragment.selectedMembers.contains(token)
            }

            override fun init(itemView: View) {
                super.init(itemView)
                itemView.setOnClickListener(MemberClickListener())
            }

            internal inner class MemberClickListener : View.OnClickListener {
                override fun onClick(view: View) {
                    // Toggle the tapped member in the selection
                    val token = commonAdapterBean.value as MemberBean
                    if (fragment.selectedMembers.contains(token)) {
                        fragment.selectedMembers.remove(token)
                    } else {
                        fragment.selectedMembers.add(token)
                    }
                    // Redraws only this row, so handle runs again and updates isSelected to match
                    // the toggle.
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }

}
