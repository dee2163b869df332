/*
 * Shows each leave request as one row in a grouped list: it binds a LeaveBean's fields to the
 * row's views, turns status codes into approval labels, and shows or hides the edit and audit
 * areas. The constructor sets the row layout and a factory that makes one holder per row. Each
 * holder wires its picture click once in init, then rebinds all views in handle every time a new
 * item is shown. A picture tap loads module settings before it opens the preview. Delete and audit
 * only pass the row index and bean to the listener; the adapter never changes the list itself.
 */
package com.prinetra.kindergarten.component_leave_teacher.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.account.security.AccountSecurity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.loadUrl
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.CommonUtil
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.component_leave_teacher.R
import com.prinetra.kindergarten.component_leave_teacher.bean.LeaveBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * editable shows or hides every row's editing area, showSexAvatar picks the fallback avatar, and
 * listener receives delete and audit actions; because these are vars, a change takes effect on the
 * next bind.
 */
class LeaveItem(var editable: Boolean, var showSexAvatar: Boolean, var listener: LeaveActionListener) : CommonAdapter() {
    init {
        resId = R.layout.item_leave_general
        // Layout and presenter factory are both set at construction so that every holder the
        // adapter creates uses this row layout and binding.
        setPresenter(LeaveItemFactory())
    }

    inner class LeaveItemFactory : CommonAdapter.PresenterFactory() {

        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return LeaveViewHolder()
        }

        inner class LeaveViewHolder : CommonAdapter.CommonAdapterHolder(){

            /**
             * Runs once per holder, so the click handler reads commonAdapterBean when tapped,
             * previewing whichever item is bound then, not the item present at init.
             */
            override fun init(view: View) {
                view.findViewById<ImageView>(R.id.iv_pic).setOnClickListener {
                    // The cast requires the context's activity to be an RxAppCompatActivity; any
                    // other activity throws ClassCastException on tap.
                    val rxAppCompatActivity = ActivityUtils.getActivityByContext(it.context) as RxAppCompatActivity
                    TeacherSession.getModuleSets(rxAppCompatActivity.supportFragmentManager, rxAppCompatActivity,
                            object : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
                                override fun data(data: Map<String, List<ModuleSetBean>>) {
                                    // Whether the previewed picture may be saved follows the module settings
                                    val canSave = ModuleSetBean.canSave(data, ModuleSetBean.ModuleSetType.Leave)
                                    val item = commonAdapterBean.value as LeaveBean
                                    // Builds a one-element list holding only this bean's picture,
                                    // so the preview opens at position 0.
                                    val selectList = mutableListOf<LocalMedia>()
                                    val media = LocalMedia()
                                    media.path = item.pic
                                    selectList.add(media)
                                    PictureSelector.create(view.context as Activity)
                                            .themeStyle(R.style.picture_theme_style).isNotPreviewDownload(!canSave)
                                            .openExternalPreview(0, selectList)
                                }

                                // On failure nothing happens: no preview opens and no message is
                                // shown.
                                override fun error(error: ApiErrorCode) {
                                }

                            })

                }
            }

            override fun handle(list: MutableList<GroupItem>, groupItem: GroupItem, index: Int) {
                super.handle(list, groupItem, index)
                // Applied on every bind, before the reason and remark texts are set below.
                AccountSecurity.bindCopyableViews(ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity, ModuleSetBean.ModuleSetType.Leave, view.findViewById<TextView>(R.id.tv_reason), view.findViewById<TextView>(R.id.tv_remark))
                val data = groupItem.value as LeaveBean
                // Shows a one-based position, e.g. index 0 displays "1".
                view.findViewById<TextView>(R.id.tv_order).text = (index + 1).toString()
                // The fallback image is the gender icon for data.sex when showSexAvatar is set,
                // otherwise head_default.
                ImageLoader.loadWithDefault(view.findViewById<ImageView>(R.id.iv_head), data.head, if (showSexAvatar) CommonUtil.getGenderIcon(data.sex.toString()) else R.drawable.head_default)
                view.findViewById<TextView>(R.id.tv_name).text = data.name
                view.findViewById<TextView>(R.id.tv_info).text = data.class_name
                // Only abs_type "1" gives 事假; any other value, including null, falls through to
                // 病假.
                view.findViewById<TextView>(R.id.tv_type).text = if (TextUtils.equals(data.abs_type, "1")) "事假" else "病假"
                view.findViewById<TextView>(R.id.tv_time).text = data.abs_btime + " ~ " + data.abs_etime
                view.findViewById<TextView>(R.id.tv_duration).text = data.abs_times
                view.findViewById<TextView>(R.id.tv_reason).text = data.abs_reason
                // apply_time holds seconds and is scaled to milliseconds, e.g. "1600000000"
                // becomes 1600000000000.
                view.findViewById<TextView>(R.id.tv_applytime).text = TimeUtils.millis2String(TimeConverter.parseLong(data.apply_time) * 1000, "yyyy年MM月dd日 HH:mm")
                // A null or empty pic hides the image, so its preview click cannot be reached.
                if(TextUtils.isEmpty(data.pic)){
                    view.findViewById<ImageView>(R.id.iv_pic).visibility = View.GONE
                }else{
                    view.findViewById<ImageView>(R.id.iv_pic).visibility = View.VISIBLE
                    ImageLoader.loadPreview(view.findViewById<ImageView>(R.id.iv_pic), data.pic)
                }
                // Built on every bind even when no check has happened; the surrounding layout is
                // hidden below when the check time is empty.
                view.findViewById<TextView>(R.id.tv_remark_time).text = data.checkuser_info.teacher_name + "批准于" + TimeUtils.millis2String(TimeConverter.parseLong(data.checkuser_info.time) * 1000, WorkConstants.TIME_FORMAT_1)
                view.findViewById<TextView>(R.id.tv_remark).text = data.check_remarks

                view.findViewById<LinearLayout>(R.id.layout_remark).visibility = if (TextUtils.isEmpty(data.checkuser_info.time)) View.GONE else View.VISIBLE
                // The selected state is true only for "0" and "2"; any unknown status, including
                // null, shows 已取消.
                when (data.abs_status) {
                    "0" -> {
                        view.findViewById<TextView>(R.id.tv_approval).isSelected = true
                        view.findViewById<TextView>(R.id.tv_approval).text = "未批准"
                    }
                    "1" -> {
                        view.findViewById<TextView>(R.id.tv_approval).isSelected = false
                        view.findViewById<TextView>(R.id.tv_approval).text = "已批准"
                    }
                    "2" -> {
                        view.findViewById<TextView>(R.id.tv_approval).isSelected = true
                        view.findViewById<TextView>(R.id.tv_approval).text = "不批准"
                    }
                    else -> {
                        view.findViewById<TextView>(R.id.tv_approval).isSelected = false
                        view.findViewById<TextView>(R.id.tv_approval).text = "已取消"
                    }
                }
                // The same flag applies to every row; per-row status does not affect it.
                view.findViewById<FrameLayout>(R.id.layout_editing).visibility = if (editable) View.VISIBLE else View.GONE

                // Auditing is offered only while the request is pending ("0").
                view.findViewById<FrameLayout>(R.id.layout_audit).visibility = if ("0" == data.abs_status) View.VISIBLE else View.GONE

                // Listeners are reset on each bind so that the captured index and data match the
                // item currently shown in this recycled holder.
                view.findViewById<FrameLayout>(R.id.layout_delete).setOnClickListener { _ ->
                    ConfirmDialog.Builder(view.context)
                            .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                                // Cancel only dismisses the dialog.
                                override fun onClick() {
                                }
                            })
                            .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                                override fun onClick() {
                                    // The index is the position captured at bind time and may be
                                    // stale if the list changed without a rebind.
                                    listener.onDelete(index, data)
                                }
                            })
                            .setContent("确定要删除此请假？", R.color.color_333333)
                            .build().show()
                }
                view.findViewById<FrameLayout>(R.id.layout_audit).setOnClickListener { _ ->
                    listener.onAudit(index, data)
                }
            }

        }

    }

    /**
     * Implementers carry out the removal or audit and refresh the list; the adapter only reports
     * the row index and bean.
     */
    interface LeaveActionListener {
        fun onDelete(index: Int, data: LeaveBean)
        fun onAudit(index: Int, data: LeaveBean)
    }

}
