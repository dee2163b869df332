/*
 * Shows group members as avatar-and-name tiles in a six-column grid, optionally followed by an add
 * tile and a remove tile. loadMembers rebuilds the item list from a member list and refreshes the
 * whole adapter. All three item types share one layout and differ only in their presenters. A tap
 * on the add tile gathers the memberIds of the tiles currently shown and passes them to
 * idCallback. A tap on the remove tile runs a MemberListIntent for groupId through ComponentRunner
 * and passes the returned members to memberCallback.
 */
package com.prinetra.app.library_im.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.library_im.R
import com.prinetra.app.library_im.bean.MemberBean
import com.prinetra.app.library_im.component.MemberIntents
import com.prinetra.app.library_im.listener.ItemFilter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration

class GroupMemberAdapter : CommonAdapter() {

    var groupId: String = ""

    fun loadMembers(list: MutableList<MemberBean>, editable: Boolean) {
        // Clearing first makes each call replace the previous contents rather than append to them.
        commonAdapterBeans.clear()
        // In edit mode at most 28 members are shown, followed by the add and remove buttons
        for (index: Int in 0 until if (editable && list.size > 28) 28 else list.size) {
            commonAdapterBeans.add(GroupItem.create(memberType, list[index]))
        }
        // For example, 30 members in edit mode give 28 member tiles plus add and remove, 30 items
        // in all; outside edit mode all 30 members show and no buttons are added.
        if (editable) {
            commonAdapterBeans.add(GroupItem.create(addType, null))
            commonAdapterBeans.add(GroupItem.create(removeType, null))
        }
        notifyDataSetChanged()
    }

    /**
     * These type ids are declared above the init block so they hold their values when init
     * registers layouts and presenters; declared below it, they would still be 0 at that point.
     */
    private val memberType = 1

    private val addType = 2

    private val removeType = 3

    init {
        // All three types inflate the same layout, so the add and remove tiles reuse iv_header for
        // their icons.
        addResId(memberType, R.layout.im_item_data_2_selector)
        addResId(addType, R.layout.im_item_data_2_selector)
        addResId(removeType, R.layout.im_item_data_2_selector)
        setPresenter(memberType, MemberPresenter())
        setPresenter(addType, object : PresenterFactory() {
            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {
                    override fun handle(list: List<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(list, item, position)
                        view.findViewById<ImageView>(R.id.iv_header)
                            .setImageResource(R.drawable.groupchat_icon_add)
                    }

                    override fun init(view: View) {
                        super.init(view)
                        view.setOnClickListener {
                            // A null selectionChecker makes the safe call yield null, which is not
                            // true, so the tap is ignored until a checker is set.
                            if (selectionChecker?.isSelectable(0) == true) {
                                val list = ArrayList<String>()
                                // Only items already in the adapter are scanned, so in edit mode
                                // at most 28 ids are collected even when the group has more
                                // members.
                                for (item in commonAdapterBeans) {
                                    if (item.group == memberType) {
                                        list.add((item.value as MemberBean).memberId)
                                    }
                                }
                                idCallback?.onClick(list)
                            }
                        }
                    }
                }
            }
        })
        setPresenter(removeType, object : PresenterFactory() {
            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {
                    override fun handle(list: List<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(list, item, position)
                        view.findViewById<ImageView>(R.id.iv_header)
                            .setImageResource(R.drawable.groupchat_icon_reduce)
                    }

                    override fun init(view: View) {
                        super.init(view)
                        view.setOnClickListener {
                            if (selectionChecker?.isSelectable(0) == true) {
                                // The intent carries groupId and an empty member list, so groupId
                                // must be set before the tile is tapped.
                                ComponentRunner.execute(
                                    MemberIntents.MemberListIntent(
                                        groupId,
                                        ArrayList<MemberBean>()
                                    ),
                                    view.context,
                                    object : IComponentCallback {
                                        override fun onResult(cc: CC?, result: CCResult) {
                                            // The member list comes back from the component under
                                            // the WorkConstants.CONDITION_MEMBER key.
                                            if (!result.isSuccess) return
                                            val list = result.getDataItem<Any>(WorkConstants.CONDITION_MEMBER) as? List<MemberBean> ?: return
                                            // When no memberCallback is set, the returned list is
                                            // dropped.
                                            if (memberCallback != null) {
                                                memberCallback!!.onClick(list)
                                            }
                                        }

                                    }
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Both action tiles query this filter with position 0 before reacting to a tap.
     */
    var selectionChecker: ItemFilter? = null

    var idCallback: OnAdapterClickListener<MutableList<String>>? = null

    var memberCallback: OnAdapterClickListener<List<MemberBean>>? = null

    /**
     * As a nested rather than inner class, this presenter can reach only the bound item, not the
     * adapter's fields.
     */
    class MemberPresenter : PresenterFactory() {

        override fun createInstance(): CommonAdapterHolder {
            return object : CommonAdapterHolder() {
                override fun handle(list: List<GroupItem>, item: GroupItem, position: Int) {
                    super.handle(list, item, position)
                    val bean = item.value as MemberBean
                    val ivHeader = view.findViewById<ImageView>(R.id.iv_header)
                    // head_default is passed to ImageLoader along with the avatar URL.
                    ImageLoader.load(ivHeader, bean.head, R.drawable.head_default)
                    view.findViewById<TextView>(R.id.tv_name).text = bean.name
                }
            }
        }
    }

    companion object Setup {
        /**
         * Callers get the new adapter back through view.adapter and must set groupId,
         * selectionChecker and the callbacks on it before the action tiles do anything.
         */
        fun attach(view: RecyclerView) {
            view.layoutManager =
                GridLayoutManager(view.context, 6)
            // 15dp is converted to pixels once and passed to the decoration in two argument
            // positions.
            val spaceDimen = DensityUtil.dp2px(view.context, 15f)
            view.addItemDecoration(
                SpaceItemDecoration(
                    0,
                    spaceDimen,
                    0,
                    spaceDimen,
                    DividerDrawable(0)
                )
            )
            view.adapter = GroupMemberAdapter()
        }
    }
}
