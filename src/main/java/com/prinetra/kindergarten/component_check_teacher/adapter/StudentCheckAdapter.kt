/*
 * Shows attendance swipe records (CheckBean) as rows of a RecyclerView built on CommonAdapter, and
 * opens a full-screen preview of a record's picture when it is tapped. The init block sets the row
 * layout and a presenter factory. Each holder from the factory fills its row in handle and
 * attaches the picture listener in init. A tap first fetches module settings through
 * TeacherSession, uses them to set the preview's save flag, and only then launches
 * PictureSelector. updateData swaps the list and clears that settings cache, and install wires a
 * RecyclerView with a layout manager, a divider and a new adapter.
 */
package com.prinetra.kindergarten.component_check_teacher.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.account.security.AccountSecurity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.bean.CheckBean
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class StudentCheckAdapter:CommonAdapter() {

    init {
        resId = R.layout.check_item_record
        // Holders are reused across rows, so handle sets every view on each bind. This includes
        // re-showing views that an earlier record hid, which is why both branches of each
        // visibility check set a state.
        presenter = object : PresenterFactory() {
            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {
                    override fun handle(
                        list: List<GroupItem>?,
                        item: GroupItem,
                        position: Int
                    ) {
                        super.handle(list, item, position)
                        // The row's context must resolve to an RxAppCompatActivity, or this cast
                        // throws ClassCastException.
                        val activity = ActivityUtils.getActivityByContext(getView().context) as RxAppCompatActivity
                        // This runs on every bind, before the texts are filled in. It covers the
                        // location, card, bus number and phone views that are set further down.
                        AccountSecurity.bindCopyableViews(
                            activity, ModuleSetBean.ModuleSetType.Check,
                            getView().findViewById(R.id.tv_location),
                            getView().findViewById(R.id.tv_card),
                            getView().findViewById(R.id.tv_carNO),
                            getView().findViewById(R.id.tv_phone)
                        )
                        // item.value must hold a CheckBean, because updateData only wraps
                        // CheckBean lists.
                        val checkBean: CheckBean = item.value as CheckBean
                        ImageLoader.loadHeader(
                            getView().findViewById(R.id.iv_header),
                            checkBean.stu_head,
                            checkBean.defaultIcon
                        )
                        getView().findViewById<TextView>(R.id.tv_name).text = checkBean.stu_name
                        getView().findViewById<TextView>(R.id.tv_classname).text =
                            checkBean.class_name
                        // If kqtime_name is empty or null, only type_name is shown. Otherwise both
                        // are joined, so kqtime_name "A" with type_name "B" reads "A - B".
                        if (TextUtils.isEmpty(checkBean.kqtime_name)) {
                            getView().findViewById<TextView>(R.id.tv_actionType).setText(checkBean.type_name.toString())
                        } else {
                            getView().findViewById<TextView>(R.id.tv_actionType).setText(checkBean.kqtime_name + " - " + checkBean.type_name)
                        }

                        // time is treated as whole seconds and scaled to milliseconds, so "90"
                        // becomes 90000 ms before it is formatted with TIME_FORMAT_21.
                        getView().findViewById<TextView>(R.id.tv_time).text =
                            TimeUtils.millis2String(
                                TimeConverter.parseLong(checkBean.time) * 1000,
                                WorkConstants.TIME_FORMAT_21
                            )
                        getView().findViewById<TextView>(R.id.tv_location).text =
                            "位置：" + checkBean.station_name
                        getView().findViewById<TextView>(R.id.tv_card).text =
                            "卡号：" + checkBean.stu_ci_kahao
                        // Only a devtype of exactly "0" hides the school-bus block. Any other
                        // value, including null, shows it and fills the bus number and the
                        // teacher's name and phone.
                        if (TextUtils.equals(checkBean.devtype, "0")) {
                            getView().findViewById<LinearLayout>(R.id.layout_carMsg).setVisibility(View.GONE)
                        } else {
                            getView().findViewById<LinearLayout>(R.id.layout_carMsg)
                                .setVisibility(View.VISIBLE)
                            getView().findViewById<TextView>(R.id.tv_carNO).text =
                                "校车：" + checkBean.car_number
                            getView().findViewById<TextView>(R.id.tv_phone).text =
                                checkBean.teacher_name + " " + checkBean.phone
                        }
                        // With no img the picture view is hidden, so it cannot be tapped.
                        // Otherwise it is shown and loaded with pic_default as the placeholder,
                        // and the click handler previews the same img.
                        if (TextUtils.isEmpty(checkBean.img)) {
                            getView().findViewById<ImageView>(R.id.iv_pic).setVisibility(View.GONE)
                        } else {
                            getView().findViewById<ImageView>(R.id.iv_pic)
                                .setVisibility(View.VISIBLE)
                            ImageLoader.loadImage(
                                getView().findViewById(R.id.iv_pic),
                                checkBean.img,
                                R.drawable.pic_default
                            )
                        }
                        getView().findViewById<TextView>(R.id.tv_approval).text =
                            checkBean.swipe_status_name
                    }

                    /**
                     * The listener is attached here, not in handle. It reads the bound record only
                     * when a tap happens.
                     */
                    override fun init(view: View) {
                        super.init(view)
                        view.findViewById<ImageView>(R.id.iv_pic)
                            .setOnClickListener(object :
                                View.OnClickListener {
                                override fun onClick(v: View) {
                                    val activity =
                                        v.context as RxAppCompatActivity
                                    // The preview opens only from the data callback, after module
                                    // settings have been delivered.
                                    TeacherSession.getModuleSets(
                                        activity.supportFragmentManager,
                                        activity,
                                        object : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {

                                            override fun data(t: Map<String, List<ModuleSetBean>>) {
                                                // the module settings decide whether the previewed picture may be saved
                                                val canSave =
                                                    ModuleSetBean.canSave(t, ModuleSetBean.ModuleSetType.Check)
                                                // The record is read at click time, so the tap
                                                // previews whatever record the holder currently
                                                // shows.
                                                val bean: CheckBean =
                                                    commonAdapterBean.value as CheckBean
                                                // The preview list holds a single entry, which is
                                                // why openExternalPreview starts at index 0.
                                                val selectList: MutableList<LocalMedia> = ArrayList()
                                                val media: LocalMedia = LocalMedia()
                                                media.path = bean.img
                                                selectList.add(media)
                                                PictureSelector.create(ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity)
                                                    .themeStyle(R.style.picture_theme_style).isNotPreviewDownload(!canSave)
                                                    .openExternalPreview(0, selectList)
                                            }

                                            override fun error(code: ApiErrorCode) {
                                            }
                                        }
                                    )
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * The module-set cache is cleared before the new list goes in. As a result, later
     * getModuleSets calls are not served from settings cached before this refresh.
     */
    fun updateData(checkBeans: List<CheckBean>) {
        TeacherSession.clearModuleSetCache()
        setCommonAdapterBeans(GroupItem.buildListDefault(checkBeans))
        // The whole list is redrawn; no per-item change notifications are sent.
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Each call adds another item decoration. Calling it twice on the same RecyclerView would
         * stack two dividers.
         */
        fun install(rv: RecyclerView) {
            rv.layoutManager = LinearLayoutManager(rv.context)
            // The divider uses the line_dddddd colour resource. Among the spacing arguments below,
            // only the fourth is non-zero: 1dp converted to pixels for this context.
            val divider = DividerDrawable(ColorUtils.getColor(R.color.line_dddddd))
            rv.addItemDecoration(
                SpaceItemDecoration(
                    0,
                    0, 0,
                    DensityUtil.dp2px(rv.context, 1.0f),
                    divider
                )
            )
            rv.adapter = StudentCheckAdapter()
        }
    }
}
