/*
 * Lets the user view and edit which function shortcuts appear in a home list. The data comes from
 * an IFunctionOperate host that supplies the saved, default and full operation lists. restoreState
 * loads the saved home ops, falling back to defaults when none are saved, then fetches all types
 * and ops. renderFunctionLists splits them into a home list and per-type sections, which
 * refreshAllRecyclers binds into RecyclerViews. In edit mode, tapping a cell moves it between the
 * home list and its type section with a flying-icon animation, and getHomeOps reads the home
 * grid's current order back out. The editing flag is shared state read whenever cells are bound
 * and clicked, so every setEditMode call is followed by reloadFunctionConfig to rebind the lists.
 */
package com.prinetra.kindergarten.common_work.fragment

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BasePresenterFragment
import com.prinetra.kindergarten.common_work.bean.FunctionBean
import com.prinetra.kindergarten.common_work.bean.FunctionListBean
import com.prinetra.kindergarten.common_work.bean.Op
import com.prinetra.kindergarten.common_work.bean.Type
import com.prinetra.kindergarten.common_work.bean.eventbus.ModuleEvent
import com.prinetra.kindergarten.common_work.binding.CampusLayoutTitleRvBinding
import com.prinetra.kindergarten.common_work.interfaces.IFunctionOperate
import com.prinetra.kindergarten.common_work.interfaces.MsgReceiver
import com.prinetra.kindergarten.common_work.mvp.presenter.FunctionEditPresenter
import com.prinetra.kindergarten.common_work.mvp.view.FunctionEditView
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import org.greenrobot.eventbus.EventBus

/**
 * Manages four kinds of grids: rv_home_general (the home list shown outside edit mode), rv_home_bg
 * (blank placeholder cells), rv_home (the editable home list) and one title-plus-grid section per
 * type, created on demand inside ll_rvs. Each list's RecyclerView tag holds its FunctionListBean,
 * and an empty id in that tag marks a home list rather than a type section.
 */
class HomeFunctionFragment : BasePresenterFragment<FunctionEditView, FunctionEditPresenter>(), FunctionEditView {

    /**
     * Set from the host context in onAttach; every load, action and edit-state callback goes
     * through it, so it must not be used before attach.
     */
    private lateinit var iFunctionOperate: IFunctionOperate
    /**
     * Read by cell binding and click handling; changing it alone neither restyles the layout nor
     * rebinds any cell.
     */
    private var editing = false

    /**
     * Lower bound for the home list: a tap that would remove an item is refused when the list
     * already holds this many items or fewer.
     */
    private val minCount = 2
    /**
     * Upper bound for the home list, and also the number of blank background cells built by
     * createPlaceholderList.
     */
    private val maxCount = 9
    /**
     * Number of columns in every grid; computeInsertPosition also uses it to tell when the last
     * row is full.
     */
    private val spanCount = 5

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_function_edit
    }

    override fun createPresenter(): FunctionEditPresenter {
        return FunctionEditPresenter()
    }

    /**
     * Only stores the flag; unlike setEditMode, it leaves the layout, the cells and the host
     * untouched.
     */
    public fun setEditing(l: Boolean){
        editing = l
    }

    fun isEditing() = editing

    /**
     * Reads rv_home's adapter rather than any loaded data, so the result reflects taps and drags
     * in their on-screen order. It requires the view to exist and rv_home to have the adapter
     * installed by renderFunctionLists.
     */
    fun getHomeOps(): List<Op> {
        val r = mutableListOf<Op>()
        val rv: RecyclerView = requireView().findViewById(R.id.rv_home)
        val allFunctions = collectFunctionBeans(rv)
        for (f in allFunctions) {
            r.add(f.op)
        }
        return r
    }

    /**
     * Posts ModuleEvent immediately, before the dialog is confirmed. Only the dialog's confirm
     * button leaves edit mode and reloads the lists.
     */
    fun showSaveSuccess() {
        EventBus.getDefault().post(ModuleEvent())
        ConfirmDialog.Builder(context!!)
            .setOneText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                override fun onClick() {
                    setEditMode(false)
                    reloadFunctionConfig()
                }
            })
            .setContent("保存成功", R.color.color_333333)
            .build().show()
    }

    /**
     * The host must implement IFunctionOperate; any other context makes this cast throw
     * ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        iFunctionOperate = context as IFunctionOperate
    }

    override fun initView2() {
        // Restoring defaults asks for confirmation first. It then reloads from moduleDefault but
        // keeps the current edit mode, because no listener is passed.
        requireView().findViewById<View>(R.id.tv_default).setOnClickListener {
            ConfirmDialog.Builder(context!!)
                .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                    override fun onClick() {}
                })
                .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                    override fun onClick() {
                        loadFunctionConfig(true)
                    }
                })
                .setContent("恢复默认首页快捷工具", R.color.color_333333)
                .build().show()
        }

        // Toggles edit mode, then reloads so every cell rebinds with the new flag, since edit
        // icons and borders depend on it.
        requireView().findViewById<View>(R.id.tv_toModify).setOnClickListener {
            setEditMode(!editing)
            reloadFunctionConfig()
        }
    }

    override fun initData() {
    }

    /**
     * The listener runs after the first render and forces view mode, so the screen always starts
     * outside edit mode. The drag helper is attached only to rv_home, the editable home grid.
     */
    override fun restoreState(bundle: Bundle?) {
        loadFunctionConfig(new = false, listener = object : OnAdapterClickListener<Void> {
            override fun onClick(v: Void?) {
                setEditMode(false)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_home).let(this::attachDragHelper)
    }

    fun reloadFunctionConfig() {
        loadFunctionConfig(new = false)
    }

    /**
     * When new is true, the host's default ops are used instead of the saved ones. The error
     * callbacks are empty, so a failed request leaves the lists as they were.
     */
    private fun loadFunctionConfig(
        new: Boolean,
        listener: OnAdapterClickListener<Void>? = null
    ) {
        if (new) {
            iFunctionOperate.moduleDefault(object : MsgReceiver<List<Op>> {
                override fun error(data: Any?) {
                }

                override fun data(t: List<Op>) {
                    loadAllModules(t, listener)
                }
            })
        } else {
            iFunctionOperate.moduleGetting(object : MsgReceiver<List<Op>> {
                override fun error(data: Any?) {
                }

                override fun data(t: List<Op>) {
                    // An empty saved configuration falls back to the defaults by recursing with
                    // new = true. The listener is passed along, so it still fires exactly once.
                    if (t.isEmpty()) {
                        loadFunctionConfig(true, listener)
                    } else {
                        loadAllModules(t, listener)
                    }
                }
            })
        }
    }

    /**
     * ops is the home selection. The full type and op lists are fetched separately, and all three
     * go to renderFunctionLists together.
     */
    private fun loadAllModules(ops: List<Op>, listener: OnAdapterClickListener<Void>? = null) {
        iFunctionOperate.moduleAll(object : MsgReceiver<Pair<List<Type>, List<Op>>> {
            override fun error(data: Any?) {
            }

            override fun data(t: Pair<List<Type>, List<Op>>) {
                renderFunctionLists(t.first, t.second, ops, listener)
            }
        })
    }

    /**
     * Switches the styling of the title bar, the fixed home area, the tip, the buttons and every
     * section in ll_rvs between edit and view mode, then notifies the host. It does not rebind
     * cells, so callers reload afterwards.
     */
    fun setEditMode(edit: Boolean) {
        editing = edit
        if (edit) {
            requireView().findViewById<FrameLayout>(R.id.layout_title).setPadding(
                requireView().findViewById<FrameLayout>(R.id.layout_title).paddingLeft,
                DensityUtil.DensityUtils.dp2px(60f),
                requireView().findViewById<FrameLayout>(R.id.layout_title).paddingRight,
                requireView().findViewById<FrameLayout>(R.id.layout_title).paddingBottom
            )
            requireView().findViewById<LinearLayout>(R.id.layout_general).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.layout_home_edit).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_tip).text = "按住拖动调整"
            requireView().findViewById<TextView>(R.id.tv_default).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_toModify).visibility = View.GONE
            // Edit mode pulls the sections up to a 20dp top margin, compared with 50dp in view
            // mode.
            val layoutParams =
                requireView().findViewById<LinearLayout>(R.id.ll_rvs).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = DensityUtil.DensityUtils.dp2px(context!!, 20f)
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
            layoutParams.bottomMargin = 0
            requireView().findViewById<LinearLayout>(R.id.ll_rvs).layoutParams = layoutParams
            // In edit mode each section becomes a flat white block: no root padding, 30dp of
            // padding around the title, and a transparent grid with 30dp sides and a 20dp bottom.
            for (i in 0 until requireView().findViewById<LinearLayout>(R.id.ll_rvs).childCount) {
                val binding: CampusLayoutTitleRvBinding = DataBindingUtil.findBinding<CampusLayoutTitleRvBinding>(
                    requireView().findViewById<LinearLayout>(R.id.ll_rvs).getChildAt(i)
                )!!
                binding.root.setBackgroundColor(ColorUtils.getColor(R.color.white))
                binding.root.setPadding(0, 0, 0, 0)
                binding.menuTitle.setPadding(
                    DensityUtil.DensityUtils.dp2px(30f),
                    DensityUtil.DensityUtils.dp2px(30f),
                    DensityUtil.DensityUtils.dp2px(30f),
                    DensityUtil.DensityUtils.dp2px(30f)
                )
                binding.rvMenu.setBackgroundResource(android.R.color.transparent)
                binding.rvMenu.setPadding(
                    DensityUtil.DensityUtils.dp2px(30f),
                    0,
                    DensityUtil.DensityUtils.dp2px(30f),
                    DensityUtil.DensityUtils.dp2px(20f)
                )
            }
        } else {
            requireView().findViewById<FrameLayout>(R.id.layout_title).setPadding(
                requireView().findViewById<FrameLayout>(R.id.layout_title).paddingLeft,
                DensityUtil.DensityUtils.dp2px(30f),
                requireView().findViewById<FrameLayout>(R.id.layout_title).paddingRight,
                requireView().findViewById<FrameLayout>(R.id.layout_title).paddingBottom
            )
            requireView().findViewById<LinearLayout>(R.id.layout_general).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.layout_home_edit).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_tip).text = "以下图标在首页展示"
            requireView().findViewById<TextView>(R.id.tv_default).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_toModify).visibility = View.VISIBLE
            val layoutParams = requireView().findViewById<LinearLayout>(R.id.ll_rvs).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = DensityUtil.DensityUtils.dp2px(50f)
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
            layoutParams.bottomMargin = 0
            requireView().findViewById<LinearLayout>(R.id.ll_rvs).layoutParams = layoutParams
            // View mode reverses this: each section root becomes transparent with 30dp side and
            // 50dp bottom padding, and the grid itself is drawn as a rounded white card with no
            // padding.
            for (i in 0 until requireView().findViewById<LinearLayout>(R.id.ll_rvs).childCount) {
                val binding: CampusLayoutTitleRvBinding = DataBindingUtil.findBinding<CampusLayoutTitleRvBinding>(
                    requireView().findViewById<LinearLayout>(R.id.ll_rvs).getChildAt(i)
                )!!
                binding.root.setBackgroundResource(android.R.color.transparent)
                binding.root.setPadding(
                    DensityUtil.DensityUtils.dp2px(30f),
                    0,
                    DensityUtil.DensityUtils.dp2px(30f),
                    DensityUtil.DensityUtils.dp2px(50f)
                )
                binding.menuTitle.setPadding(
                    0,
                    0,
                    0,
                    DensityUtil.DensityUtils.dp2px(30f)
                )
                binding.rvMenu.setBackgroundResource(R.drawable.shape_rectangle_solid_white_corner_20)
                binding.rvMenu.setPadding(0, 0, 0, 0)
            }
        }
        // Called after all styling is applied, so the host sees the final state.
        iFunctionOperate.updateOperate(editing)
    }

    /**
     * Allows moving in all four directions with swiping turned off, so onSwiped does nothing. A
     * long press on a cell starts the drag.
     */
    private fun attachDragHelper(recyclerView: RecyclerView) {
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            0
        ) {
            // Reorders the backing list in place so the data matches the screen. For example,
            // moving from 0 to 2 in [a, b, c] first removes a, leaving [b, c], then inserts it at
            // 2, giving [b, c, a]. Returning true lets the helper keep dragging.
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                //得到该RecyclerView的adapter
                val adapter = recyclerView.adapter as CommonAdapter
                //在实际上调整数据的顺序
                val value = adapter.commonAdapterBeans
                //得到拖动ViewHolder的position
                val fromPosition = viewHolder.adapterPosition
                //得到目标ViewHolder的position
                val toPosition = target.adapterPosition
                val fromValue = value[fromPosition]
                value.removeAt(fromPosition)
                value.add(toPosition, fromValue)
                recyclerView.adapter?.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun canDropOver(
                recyclerView: RecyclerView,
                current: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return super.canDropOver(recyclerView, current, target)
            }

            // 启用长按拖动
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val adapter = recyclerView.adapter as CommonAdapter
                adapter.commonAdapterBeans[viewHolder.adapterPosition].group
                return super.getMovementFlags(recyclerView, viewHolder)
            }

            // After the drop, every cell is rebound, refreshing all holders once the moves are
            // finished.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                var adapter = recyclerView.adapter
                adapter?.notifyDataSetChanged()
            }
        })
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Returns early if an adapter is already set, so repeated renders reuse the adapter and do not
     * stack extra item decorations. When isBg is true, it builds a non-clickable placeholder grid
     * whose cells show only borders.
     */
    private fun setupRecyclerView(rv: RecyclerView, isBg: Boolean = false) {
        if (rv.adapter != null) {
            return
        }
        val commonAdapter: CommonAdapter = CommonAdapter()
        commonAdapter.setResId(R.layout.campus_item_function)
        commonAdapter.presenter = object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    override fun init(view: View) {
                        super.init(view)
                        val temp = this
                        // Click handling is decided once per holder. Outside edit mode a tap runs
                        // the op's action; in edit mode it moves the item between the home list
                        // and its section.
                        if (!isBg) {
                            view.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (!editing) {
                                        val value = temp.commonAdapterBean.value as FunctionBean
                                        iFunctionOperate.goAction(value.op)
                                    } else {
                                        // The holder's bound item may no longer be in the list,
                                        // for example after a rebind; in that case the tap is
                                        // ignored.
                                        val oldIndex: Int = temp.commonAdapterBeans.indexOf(temp.commonAdapterBean)
                                        if (oldIndex == -1) {
                                            return
                                        }
                                        val headerBean: FunctionListBean = rv.tag as FunctionListBean

                                        // Removing from the home list is refused at minCount items
                                        // or fewer. With minCount 2, a list of 3 can drop to 2,
                                        // but after that further taps only show the dialog.
                                        if (headerBean.id == "" && temp.commonAdapterBeans.size <= minCount){
                                            ConfirmDialog.Builder(v!!.context)
                                                .setOneText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                                                    override fun onClick() {}
                                                })
                                                .setContent("首页快捷工具不能少于" + minCount + "个", R.color.color_333333)
                                                .build().show()
                                            return
                                        }
                                        // Adding from a section is refused once rv_home holds
                                        // maxCount items, so with 9 already there, nothing more is
                                        // added.
                                        if (headerBean.id != ""){
                                            val rvTmp = requireView().findViewById<RecyclerView>(R.id.rv_home)
                                            if (rvTmp.adapter!!.itemCount >= maxCount){
                                                ConfirmDialog.Builder(v!!.context)
                                                    .setOneText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                                                        override fun onClick() {}
                                                    })
                                                    .setContent("首页快捷工具不能超过" + maxCount + "个", R.color.color_333333)
                                                    .build().show()
                                                return
                                            }
                                        }

                                        // Taking the last item from a section empties its list and
                                        // hides the whole section, found by its outerIndex, rather
                                        // than leaving an empty title on screen.
                                        if (headerBean.id != "" && temp.commonAdapterBeans.size == 1){
                                            temp.commonAdapterBeans.clear()
                                            commonAdapter.notifyDataSetChanged()
                                            val root = getTitleAndRecyclerView(headerBean).root
                                            root.visibility = View.GONE
                                        }else{
                                            // Otherwise the item is removed with an animation, and
                                            // the remaining range is marked changed so holders
                                            // rebind with their new positions.
                                            temp.commonAdapterBeans.removeAt(oldIndex)
                                            commonAdapter.notifyItemRemoved(oldIndex)
                                            commonAdapter.notifyItemRangeChanged(0, temp.commonAdapterBeans.size)
                                        }

                                        // commonAdapterBean still refers to the tapped item after
                                        // it has been removed. Returning an item to a section
                                        // finds or creates the section for its outerIndex and
                                        // inserts it in its original order; adding an item to home
                                        // appends it to rv_home.
                                        if (headerBean.id == ""){
                                            //取消
                                            val value2 = temp.commonAdapterBean.value as FunctionBean
                                            val layoutTitleRvBinding = getTitleAndRecyclerView(FunctionListBean(value2.outerIndex, value2.type.type_id, value2.type.name))
                                            insertFunctionWithAnimation(layoutTitleRvBinding.root, layoutTitleRvBinding.menuTitle, layoutTitleRvBinding.rvMenu, v!!, temp.commonAdapterBean, false)
                                        }else{
                                            //增加
                                            val homeRv = requireView().findViewById<RecyclerView>(R.id.rv_home)
                                            insertFunctionWithAnimation(null, null, homeRv, v!!, temp.commonAdapterBean, true)
                                        }
                                    }
                                }
                            })
                        }
                    }

                    /**
                     * Binding reads rv.tag, so bindRecyclerView must set the tag before the data
                     * is notified. The icon shows a close mark in home lists and an add mark in
                     * sections, and the mark is visible only while editing.
                     */
                    override fun handle(adapterBeans: List<GroupItem>, value: GroupItem, type: Int) {
                        super.handle(adapterBeans, value, type)
                        val functionBean = value.value as FunctionBean
                        val icon = view.findViewById<ImageView>(R.id.iv_icon)
                        ImageLoader.load(icon, functionBean.op.icon)
                        val name = view.findViewById<TextView>(R.id.tv_name)
                        name.text = functionBean.op.op_name

                        if ((rv.tag as FunctionListBean).id == "") {
                            view.findViewById<ImageView>(R.id.iv_edit).setImageResource(R.drawable.campus_btn_close)
                        }else{
                            view.findViewById<ImageView>(R.id.iv_edit).setImageResource(R.drawable.campus_btn_add)
                        }

                        // Placeholder cells hide the icon, name and edit mark, leaving only the
                        // borders set below.
                        if (isBg) {
                            view.findViewById<ImageView>(R.id.iv_icon).visibility =
                                View.INVISIBLE
                            view.findViewById<TextView>(R.id.tv_name).visibility =
                                View.INVISIBLE
                            view.findViewById<ImageView>(R.id.iv_edit).visibility =
                                View.INVISIBLE
                        } else {
                            if (isEditing()) {
                                view.findViewById<ImageView>(R.id.iv_edit).visibility =
                                    View.VISIBLE
                            } else {
                                view.findViewById<ImageView>(R.id.iv_edit).visibility =
                                    View.GONE
                            }
                        }

                        // 背景格子和编辑状态下显示边框
                        val edit = isEditing()
                        if (!isBg && !edit) {
                            view.findViewById<View>(R.id.view_left).visibility = View.GONE
                            view.findViewById<View>(R.id.view_top).visibility = View.GONE
                            view.findViewById<View>(R.id.view_right).visibility = View.GONE
                            view.findViewById<View>(R.id.view_bottom).visibility = View.GONE
                        } else {
                            view.findViewById<View>(R.id.view_left).visibility = View.VISIBLE
                            view.findViewById<View>(R.id.view_top).visibility = View.VISIBLE
                            view.findViewById<View>(R.id.view_right).visibility = View.VISIBLE
                            view.findViewById<View>(R.id.view_bottom).visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        // Every grid gets the same setup: 5dp spacing, spanCount columns, nested scrolling off,
        // and 300ms for add, change, move and remove animations.
        rv.addItemDecoration(SpaceItemDecoration(0, 0, DensityUtil.DensityUtils.dp2px(5f), DensityUtil.DensityUtils.dp2px(5f), null))
        rv.isNestedScrollingEnabled = false
        rv.layoutManager = GridLayoutManager(rv.context, spanCount)
        rv.adapter = commonAdapter
        rv.itemAnimator = DefaultItemAnimator()
        rv.itemAnimator!!.addDuration = 300
        rv.itemAnimator!!.changeDuration = 300
        rv.itemAnimator!!.moveDuration = 300
        rv.itemAnimator!!.removeDuration = 300
    }

    /**
     * Builds one FunctionListBean per type, in allTypes order. Each FunctionBean gets its type's
     * index as outerIndex and its position within that type as innerIndex. For types A and B, with
     * ops a1 and a2 in A and b1 in B, a1 is (0, 0), a2 is (0, 1) and b1 is (1, 0).
     */
    private fun renderFunctionLists(
        allTypes: List<Type>,
        allOps: List<Op>,
        homeOps: List<Op>,
        listener: OnAdapterClickListener<Void>? = null
    ) {
        val homeFunctionLists = arrayListOf<FunctionListBean>()
        for (i in allTypes.indices) {
            val type = allTypes[i]
            val fl = FunctionListBean(i, type.type_id, type.name)
            for (op in allOps) {
                if (op.type_id == type.type_id) {
                    val f = FunctionBean(fl.outerIndex, fl.functionBeans.size)
                    f.type = type
                    f.op = op
                    fl.functionBeans.add(f)
                }
            }
            homeFunctionLists.add(fl)
        }

        // Clones are taken before the home ops are removed. refreshAllRecyclers binds these clones
        // outside edit mode and the trimmed lists while editing.
        val cloneLists = mutableListOf<FunctionListBean>()
        for (f in homeFunctionLists) {
            cloneLists.add(f.clone())
        }

        val generalList = FunctionListBean(0, "","")
        // For each home op, the first bean with the same op_id and type_id is moved out of its
        // type group into generalList, so the home list follows homeOps order. With homeOps [b1,
        // a1] in the example above, generalList becomes [b1, a1], A keeps [a2] and B is left
        // empty. A home op with no match is dropped.
        FUNC@ for (homeOp in homeOps) {
            for (f in homeFunctionLists) {
                val it = f.functionBeans.iterator()
                while (it.hasNext()) {
                    val function = it.next()
                    if (homeOp.op_id == function.op.op_id && homeOp.type_id == function.op.type_id) {
                        generalList.functionBeans.add(function)
                        it.remove()
                        continue@FUNC
                    }
                }
            }
        }

        val rv_general = requireView().findViewById<RecyclerView>(R.id.rv_home_general)
        setupRecyclerView(rv_general, false)

        var rv_bg = requireView().findViewById<RecyclerView>(R.id.rv_home_bg)
        setupRecyclerView(rv_bg, true)

        var rv = requireView().findViewById<RecyclerView>(R.id.rv_home)
        setupRecyclerView(rv, false)

        // getTitleAndRecyclerView creates any missing section, so afterwards ll_rvs holds one
        // section per type, each with an adapter.
        for (i in homeFunctionLists.indices) {
            val binding = getTitleAndRecyclerView(homeFunctionLists[i])
            var menuRv = binding.rvMenu
            setupRecyclerView(menuRv)
        }

        refreshAllRecyclers(generalList, homeFunctionLists, cloneLists)
        // Called only after all lists are bound, so the listener can restyle views that now exist.
        listener?.onClick(null)
    }

    /**
     * @param sourceView 动画的起点，也代表 value 所在的 item
     * @param commonAdapterBean 包装 [FunctionBean] 的列表项
     */
    private fun insertFunctionWithAnimation(
        v: View?,
        tv: TextView?,
        rv: RecyclerView,
        sourceView: View,
        commonAdapterBean: GroupItem,
        isEdit2Home: Boolean
    ) {
        val f = commonAdapterBean.value as FunctionBean
        // Shows the section and sets its title before inserting, because a section emptied earlier
        // was hidden and a newly created one has no title yet. For the home grid, v and tv are
        // null.
        v?.visibility = View.VISIBLE
        if (rv.adapter == null) {
            setupRecyclerView(rv, false)
        }
        tv?.text = f.type.name
        val adapter = rv.adapter as CommonAdapter
        //插入动画
        var newIndex = adapter.commonAdapterBeans.size
        // Items returning to a section go before the first existing item whose innerIndex is equal
        // or larger, which restores the type's original order. For example, with innerIndexes [0,
        // 2], an item with innerIndex 1 lands at index 1. Items added to home stay at the end.
        if (!isEdit2Home) {
            for (i in 0 until adapter.commonAdapterBeans.size) {
                val position = adapter.commonAdapterBeans[i] as GroupItem
                if (position.value is FunctionBean && f.innerIndex <= (position.value as FunctionBean).innerIndex) {
                    newIndex = i
                    break
                }
            }
        }

        adapter.commonAdapterBeans.add(newIndex, commonAdapterBean)
        adapter.notifyItemInserted(newIndex)
        // Every position is marked changed so all cells rebind after the shift.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)

        // Both points are offsets inside layout_scroll. The target is computed from the grid's
        // current children.
        val sourceXY = getOffsetRelativeTo(sourceView)
        val targetXY = computeInsertPosition(rv, newIndex)

        // The drawing cache is enabled just long enough to copy the cell's current appearance into
        // a standalone bitmap, which stays valid after the cache is turned off.
        sourceView.isDrawingCacheEnabled = true
        val bmp = Bitmap.createBitmap(sourceView.drawingCache)
        sourceView.isDrawingCacheEnabled = false

        val imageView = requireView().findViewById<ImageView>(R.id.iv_icon_fly)
        imageView.setImageBitmap(bmp)

        // TranslateAnimation takes pixel deltas from the image's own laid-out position, so the
        // offsets are used directly. The image moves while fading from 1 to 0 over 500ms, and
        // fillAfter keeps it transparent at the end.
        val animSet = AnimationSet(true)
        val translate = TranslateAnimation(
            sourceXY.first.toFloat(), targetXY.first.toFloat(),
            sourceXY.second.toFloat(), targetXY.second.toFloat()
        )
        val alpha = AlphaAnimation(1f, 0f)
        animSet.addAnimation(translate)
        animSet.addAnimation(alpha)
        animSet.duration = 500
        animSet.fillAfter = true

        requireView().findViewById<ImageView>(R.id.iv_icon_fly).startAnimation(animSet)
    }

    /**
     * 计算在 [rv] 的 [position] 处插入时相对顶部原点的位置
     */
    private fun computeInsertPosition(rv: RecyclerView, position: Int): Pair<Int, Int> {

        // 先按照最后一行的末尾来定位
        var xy: Pair<Int, Int> = getOffsetRelativeTo(requireView().findViewById<LinearLayout>(R.id.ll_rvs))
        // The base point is the top-left of ll_rvs, or, when rv is one of the section grids, the
        // bottom-left of that grid. In both cases 50dp is then added below it.
        for (i in 0 until requireView().findViewById<LinearLayout>(R.id.ll_rvs).childCount) {
            val binding = DataBindingUtil.findBinding<CampusLayoutTitleRvBinding>(requireView().findViewById<LinearLayout>(R.id.ll_rvs).getChildAt(i))!!
            if (binding.rvMenu == rv) {
                val childXY: Pair<Int, Int> = getOffsetRelativeTo(binding.rvMenu)
                xy = Pair(childXY.first, childXY.second + binding.rvMenu.height)
                break
            }
        }

        //修正最后一个
        xy = Pair(xy.first, xy.second + DensityUtil.DensityUtils.dp2px(context!!, 50f))

        // There are three cases. An empty grid puts the point 30dp from the left and a further
        // 50dp below the base. A position within the laid-out children takes that child's offset.
        // Otherwise the point follows the last child.
        return if (rv.childCount == 0) {
            // 如果是一个空列表则增加一行后的统一定位
            val x = DensityUtil.DensityUtils.dp2px(context!!, 30f)
            val y = xy.second + DensityUtil.DensityUtils.dp2px(context!!, 50f)
            Pair(x, y)
        } else if (position < rv.childCount) {
            // 已有的情况下根据 position 来定位
            val target = rv.getChildAt(position)
            val targetXY = getOffsetRelativeTo(target)
            targetXY
        } else {
            // 插入到末尾
            var last = rv.getChildAt(rv.childCount - 1)
            val lastXy = getOffsetRelativeTo(last)

            // A full last row means the item starts a new row. With spanCount 5, ten children give
            // 10 % 5 == 0, so x resets to 30dp and y is the last child's bottom. Seven children
            // give 2, so the point sits just right of the seventh cell.
            if (rv.childCount % spanCount == 0) {
                // 新增一行
                val x = DensityUtil.DensityUtils.dp2px(context!!, 30f)
                val y = lastXy.second + last.height
                Pair(x, y)
            } else {
                // 原来行的末尾
                val x = lastXy.first + last.width
                val y = lastXy.second
                Pair(x, y)
            }
        }
    }

    /**
     * 根据 [FunctionListBean.outerIndex] 获取对应的标题和列表。
     * 如果缺少，则按顺序插入一个
     */
    private fun getTitleAndRecyclerView(f: FunctionListBean): CampusLayoutTitleRvBinding {
        // index ends just after the last section whose outerIndex is not greater than f's, which
        // keeps ll_rvs sorted by outerIndex when a section is added. With sections [0, 2], f = 1
        // gives index 1 and a new section between them, while f = 2 finds the existing section and
        // returns it.
        var index = 0
        var addBefore: Boolean = true

        for (i in 0 until requireView().findViewById<LinearLayout>(R.id.ll_rvs).childCount) {
            val binding = DataBindingUtil.findBinding<CampusLayoutTitleRvBinding>(requireView().findViewById<LinearLayout>(R.id.ll_rvs).getChildAt(i))
            val list = binding!!.rvMenu
            val lt = list.tag as FunctionListBean
            val outerIndex: Int = lt.outerIndex
            if (outerIndex <= f.outerIndex) {
                index = i + 1
                if (outerIndex == f.outerIndex) {
                    index = i
                    addBefore = false
                }
            }
        }

        val binding: CampusLayoutTitleRvBinding
        // A new section gets a white grid and a tag copied from f's outerIndex, id and title,
        // without its beans. No adapter is set here, so callers either call setupRecyclerView or
        // rely on insertFunctionWithAnimation to do so.
        if (addBefore) {
            binding = DataBindingUtil.inflate<CampusLayoutTitleRvBinding>(
                LayoutInflater.from(context), R.layout.campus_layout_title_rv,null,false)
            binding.rvMenu.setBackgroundColor(ColorUtils.getColor(R.color.white))
            binding.rvMenu.tag = FunctionListBean(f.outerIndex, f.id , f.title)
            val layoutParams: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )
            requireView().findViewById<LinearLayout>(R.id.ll_rvs).addView(binding.root, index, layoutParams)
        } else {
            binding = DataBindingUtil.findBinding<CampusLayoutTitleRvBinding>(requireView().findViewById<LinearLayout>(R.id.ll_rvs).getChildAt(index))!!
        }

        return binding
    }

    /**
     * 返回 [view] 相对 [relative] 定位点的坐标。
     * 如果不指定 [relative]，则默认相对 layout_scroll 的坐标
     */
    private fun getOffsetRelativeTo(view: View, relative: View = requireView().findViewById<FrameLayout>(R.id.layout_scroll)): Pair<Int, Int> {
        // Sums left and top up the parent chain until relative is reached, so view must sit inside
        // relative; otherwise the walk leaves the View tree and the cast to View throws. Only
        // layout positions are summed: scroll offsets and translations along the way are not part
        // of the result.
        var x = 0
        var y = 0
        var current: View = view
        while (current != relative) {
            x += current.left
            y += current.top
            current = current.parent as View
        }
        return Pair(x, y)
    }

    /**
     * Skips any item whose value is not a FunctionBean and returns the rest in adapter order.
     */
    private fun collectFunctionBeans(rv: RecyclerView): List<FunctionBean> {
        val result = mutableListOf<FunctionBean>()
        val adapter = rv.adapter as CommonAdapter
        for (value in adapter.commonAdapterBeans) {
            if (value.value is FunctionBean) {
                result.add(value.value as FunctionBean)
            }
        }
        return result
    }

    /**
     * 重新绑定 RecyclerView，重新设置数据
     */
    private fun bindRecyclerView(
        v: View?,
        tv: TextView?,
        rv: RecyclerView,
        f: FunctionListBean
    ) {
        // The tag is set first because cell binding and clicks read it to tell home lists from
        // sections. An empty list hides v, the section root, instead of showing an empty title.
        rv.tag = f
        val adapter = rv.adapter as CommonAdapter
        adapter.commonAdapterBeans.clear()
        if (!f.functionBeans.isEmpty()) {
            v?.visibility = View.VISIBLE
            tv?.text = f.title
            adapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(f.functionBeans))
        } else {
            v?.visibility = View.GONE
        }
        adapter.notifyDataSetChanged()
    }

    private fun refreshAllRecyclers(
        generalList: FunctionListBean,
        nowHomeFunctionLists: MutableList<FunctionListBean>,
        cloneLists: MutableList<FunctionListBean>
    ) {
        // Each home grid is bound from its own clone() of generalList. The background grid gets
        // maxCount blank cells.
        run {
            val rvGeneral = requireView().findViewById<RecyclerView>(R.id.rv_home_general)
            bindRecyclerView(null, null, rvGeneral, generalList.clone())

            val rvBg = requireView().findViewById<RecyclerView>(R.id.rv_home_bg)
            bindRecyclerView(null, null, rvBg, createPlaceholderList())

            val rvCommon = requireView().findViewById<RecyclerView>(R.id.rv_home)
            bindRecyclerView(null, null, rvCommon, generalList.clone())
        }
        for (i in 0 until requireView().findViewById<LinearLayout>(R.id.ll_rvs).childCount) {
            val binding = DataBindingUtil.findBinding<CampusLayoutTitleRvBinding>(
                requireView().findViewById<LinearLayout>(R.id.ll_rvs).getChildAt(i))

            val navGroup = binding!!.rvMenu
            val oldGroup: FunctionListBean = navGroup.tag as FunctionListBean
            // While editing, sections show what is left after the home ops were removed, so an op
            // shown in the home grid is not also offered in its section. In view mode they show
            // the full clones. A section with no matching group is rebound from its old tag.
            val iterator = if (editing) nowHomeFunctionLists.iterator() else cloneLists.iterator()
            var needDestroy = true
            while (iterator.hasNext()) {
                val newGroup: FunctionListBean = iterator.next()
                if (newGroup.outerIndex == oldGroup.outerIndex) {
                    bindRecyclerView(binding.root, binding.menuTitle, binding.rvMenu, newGroup.clone())
                    needDestroy = false
                    break
                }
            }

            if (needDestroy) {
                bindRecyclerView(binding.root, binding.menuTitle, binding.rvMenu, oldGroup.clone())
            }
        }
    }

    /**
     * The blank beans use empty Type and Op values. The bean's empty id marks the list as a home
     * list for binding, while isBg hides each cell's content.
     */
    private fun createPlaceholderList(): FunctionListBean {
        // 用 maxCount 个空白项填充背景格子
        val bean = FunctionListBean(0, "", "")
        for (i in 1..maxCount) {
            var b = FunctionBean(0, 0)
            b.type = Type("","")
            b.op = Op("","","","","","","","")
            bean.functionBeans.add(b)
        }
        return bean
    }
}
