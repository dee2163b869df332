/*
 * Shows and edits a weekly cookbook one weekday at a time. Five tabs stand for Monday to Friday of
 * the week picked in the week view, and each list row holds one meal type, its food text and its
 * pictures. Loading runs through the presenter in two steps: getFoodSuccess, then getImgSuccess,
 * which attaches pictures to rows by id before the adapter is filled. Food types arrive separately
 * in getFoodTypeSuccess. enterEditMode and exitEditMode rebind every row with or without editors,
 * and saveCookbook sends all rows at once. setTypes must run after every row or type change so
 * that mRemainTypes matches the rows.
 */
package com.prinetra.kindergarten.component_teacher_cc.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.account.security.PermissionController
import app.config2.ApiErrorCode
import app.config2.TeacherSession

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileIOUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.common_util.widget.recyclerview.CustomGridLayoutManager
import com.prinetra.app.common_util.widget.recyclerview.GridSpacingItemDecoration
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.indexOfNth
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.tablayout.TabEntity
import com.prinetra.kindergarten.common_work.widget.week.WeekChooseView
import com.prinetra.kindergarten.component_teacher_cc.R
import com.prinetra.kindergarten.component_teacher_cc.bean.CookbookBean
import com.prinetra.kindergarten.component_teacher_cc.bean.CookbookSaveBean
import com.prinetra.kindergarten.component_teacher_cc.bean.CookbookTypeBean
import com.prinetra.kindergarten.component_teacher_cc.bean.ImageBean
import com.prinetra.kindergarten.component_teacher_cc.presenter.CookbookPresenter
import com.prinetra.kindergarten.component_teacher_cc.view.CookbookView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.prinetra.library.picselector.GlideEngine
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import org.jetbrains.anko.startActivity

import java.util.Calendar
import java.util.TimeZone

class CookbookActivity : TeacherMvpActivity<CookbookView, CookbookPresenter>(), CookbookView {

    /**
     * Five placeholder tab entries; their titles are written later by updateView through
     * getTitleView.
     */
    private val tabEntities = ArrayList<CustomTabEntity>()
    /**
     * Last loaded rows for the selected day. It is set in getFoodSuccess and read in
     * getImgSuccess, so that order must hold or the lateinit read fails.
     */
    lateinit var mCookbook: List<CookbookBean>
    lateinit var mAdapter: CommonAdapter

    /**
     * Read by every row bind, so flipping it needs a notifyDataSetChanged to take effect on
     * screen.
     */
    var isEditMode = false
    /**
     * Row index remembered by openPictureSelector, because the picker result in onActivityResult
     * carries no row.
     */
    var currentPos = 0
    /**
     * Blocks repeated save taps. It is set in the save click and cleared by onSaveSuccess, onError
     * or an empty saveCookbook.
     */
    private var saving = false

    /**
     * Calendar.DAY_OF_WEEK value of the shown day, 2 (Monday) to 6 (Friday). The tab index is week
     * - 2 and the presenter gets week - 1, so Wednesday is 4, tab 2 and request value 3.
     */
    var week = 2

    /**
     * Begin time of the chosen week (mBDate) and the concrete day sent to the server (mCDate),
     * both in TIME_FORMAT_6.
     */
    lateinit var mBDate: String
    lateinit var mCDate: String
    /**
     * All food types from the server; its size caps how many rows can exist.
     */
    private var mType: List<CookbookTypeBean> = ArrayList<CookbookTypeBean>()
    private val usedTypes: ArrayList<CookbookTypeBean> = ArrayList<CookbookTypeBean>()
    /**
     * Type names from mType not yet used by any row, rebuilt by setTypes. It feeds the type picker
     * and the default type of a newly added row.
     */
    private var mRemainTypes: ArrayList<String> = ArrayList()

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_cookbook
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        // The settings action opens the set screen with TYPE 2 and closes this one. The edit
        // action enters edit mode only when PermissionController.qxWeekFoodSave() returns true.
        return builder.setTitle("食谱").addRightText("设置", object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity<CourseAndCookbookSetActivity>(WorkConstants.TYPE to 2)
                finishPost()
            }
        }).addRightText("编辑", object : View.OnClickListener {
            override fun onClick(view: View) {
                val b = PermissionController.qxWeekFoodSave()
                if (b) {
                    enterEditMode()
                }
            }
        })
    }

    override fun initPresenter(): CookbookPresenter {
        return CookbookPresenter()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Text and image shown by the refresh layout when a day has no rows.
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).updateEmpty(R.drawable.null_cookbook, "暂无食谱~请点击新增添加~")
        // week must be known before updateView, which picks the selected tab from it.
        week = getTodayWeekIndex()
        // Tab entries must exist before updateView asks the tab layout for their title views.
        for (i in 1..5) {
            tabEntities.add(TabEntity(""))
        }
        findViewById<CommonTabLayout>(R.id.tab_layout).setTabData(tabEntities)
        updateView()

        mAdapter = CommonAdapter()
        mAdapter.setResId(R.layout.cookbook_item)
        mAdapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return (object : CommonAdapter.CommonAdapterHolder() {

                    // Binds one cookbook row. The view may be recycled from another row, so every
                    // listener and visibility is set in both edit and view mode.
                    override fun handle(list: MutableList<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(list, item, position)
                        val cookbook = item.value as CookbookBean
                        view.findViewById<TextView>(R.id.titleTv).setText(cookbook.type_name)
                        // The previous watcher is stored in the EditText tag. It is removed before
                        // setText, or the setText below would write this row's text into the row
                        // the view was last bound to.
                        if (view.findViewById<EditText>(R.id.contentTv).getTag() is MyTextWatcher) {
                            view.findViewById<EditText>(R.id.contentTv)
                                    .removeTextChangedListener(view.findViewById<EditText>(R.id.contentTv).getTag() as MyTextWatcher)
                        }
                        view.findViewById<EditText>(R.id.contentTv).setText(cookbook.type_food)
                        // In edit mode a new watcher bound to this position keeps the bean's
                        // type_food in step with typing, and the type area becomes a clickable
                        // picker.
                        if (isEditMode) {
                            val watcher = MyTextWatcher(position)
                            view.findViewById<EditText>(R.id.contentTv).addTextChangedListener(watcher)
                            view.findViewById<EditText>(R.id.contentTv).setTag(watcher)
                            view.findViewById<LinearLayout>(R.id.layout_type).setBackgroundResource(R.drawable.shape_rectangle_solid_white_stroke_cccccc_corner_6)
                            view.findViewById<LinearLayout>(R.id.layout_type).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    // Every type is already used by some row, so there is nothing
                                    // left to choose.
                                    if (getAdapter().getItemCount() >= mType.size) {
                                        toast("食谱可选类型已全部添加了")
                                        return
                                    }
                                    val builder: XPopup.Builder = XPopup.Builder(mActivity)
                                    // Offers only mRemainTypes. The chosen name overwrites this
                                    // row's type_name, and setTypes then recomputes what remains.
                                    builder.asCenterList("可选类型", mRemainTypes.toTypedArray(), null, -1, object : OnSelectListener {
                                        override fun onSelect(index: Int, text: String) {
                                            cookbook.type_name = text
                                            getAdapter().notifyItemChanged(position)
                                            setTypes()
                                        }
                                    }).show()
                                }
                            })
                            view.findViewById<TextView>(R.id.titleTv).setTextColor(ColorUtils.getColor(R.color.color_999999))
                            view.findViewById<TextView>(R.id.addTv).setVisibility(View.VISIBLE)
                            view.findViewById<TextView>(R.id.deleteTv).setVisibility(View.VISIBLE)
                            view.findViewById<ImageView>(R.id.iv_type).setVisibility(View.VISIBLE)
                        } else {
                            view.findViewById<LinearLayout>(R.id.layout_type).setBackgroundResource(0)
                            view.findViewById<LinearLayout>(R.id.layout_type).setOnClickListener(null)
                            view.findViewById<TextView>(R.id.titleTv).setTextColor(ColorUtils.getColor(R.color.color_333333))
                            view.findViewById<TextView>(R.id.addTv).setVisibility(View.INVISIBLE)
                            view.findViewById<TextView>(R.id.deleteTv).setVisibility(View.INVISIBLE)
                            view.findViewById<ImageView>(R.id.iv_type).setVisibility(View.INVISIBLE)
                        }

                        view.findViewById<TextView>(R.id.addTv).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // Passes the row's current picture count so the picker can be told
                                // how many more fit.
                                openPictureSelector(position, cookbook.img.size)
                            }
                        })

                        view.findViewById<TextView>(R.id.deleteTv).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // When ObjectUtils.isEmpty(cookbook.id) holds, the row is dropped only from the
                                // list. Otherwise the presenter deletes it on the server and
                                // onDeleteSuccess removes it with the same position.
                                if (ObjectUtils.isEmpty(cookbook.id)) {
                                    list.removeAt(position)
                                    getAdapter().notifyItemRemoved(position)
                                    // Rebinds the rows after the removed one so their captured
                                    // positions, used by watchers and listeners, shift down by
                                    // one.
                                    getAdapter().notifyItemRangeChanged(position, list.size)
                                    setTypes()
                                } else {
                                    present.deleteCookbook(mActivity,
                                            SPUtils.getInstance().getString("yid"),
                                            position,
                                            cookbook.id)
                                }
                            }
                        })

                        view.findViewById<EditText>(R.id.contentTv).setEnabled(isEditMode)

                        // A fresh image adapter is built on every bind and tied to this row's
                        // position, so picture edits write back to the right cookbook.
                        val images: List<GroupItem> = GroupItem.buildListDefault(cookbook.img)
                        val adapter: CommonAdapter = createImageAdapter(position)
                        adapter.setCommonAdapterBeans(images)
                        view.findViewById<RecyclerView>(R.id.rv_pic).setAdapter(adapter)
                    }

                    // Layout manager and spacing are set once per holder view. Doing this in
                    // handle would stack another decoration on each rebind.
                    override fun init(view: View) {
                        super.init(view)
                        view.findViewById<RecyclerView>(R.id.rv_pic).setLayoutManager(CustomGridLayoutManager(mActivity, 3, false))
                        view.findViewById<RecyclerView>(R.id.rv_pic).addItemDecoration(
                                GridSpacingItemDecoration.Builder(mActivity).setSpanCount(3).setVerticalSpacing(22).setHorizontalSpacing(22)
                                        .build())
                    }
                })
            }
        })
        findViewById<RecyclerView>(R.id.rv_data).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_data).setAdapter(mAdapter)
        val dp_20: Int = resources.getDimensionPixelSize(R.dimen.dimen_20)
        findViewById<RecyclerView>(R.id.rv_data).addItemDecoration(SpaceItemDecoration(0, 0, 0, dp_20,
                DividerDrawable(ContextCompat.getColor(this, R.color.color_f1f4f2))))
        // Fetches the food types. Rows loaded before they arrive are rebound in
        // getFoodTypeSuccess.
        requestFoodTypes()
    }

    override fun initListener() {
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                initData()
            }
        })
        // Tab position 0 to 4 maps to week 2 to 6. Switching days leaves edit mode without saving
        // and reloads.
        findViewById<CommonTabLayout>(R.id.tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                week = position + 2
                exitEditMode()
                initData()
            }

            override fun onTabReselect(position: Int) {
            }
        })
        findViewById<WeekChooseView>(R.id.week_view).setCustomWeekSelectListener(object : WeekChooseView.CustomWeekSelectListener {

            // A new week needs fresh tab titles from updateView before initData reads the new
            // begin time.
            override fun onClick(begin_time: String, end_time: String) {
                exitEditMode()
                updateView()
                initData()
            }
        })
        findViewById<TextView>(R.id.tv_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!isEditMode) {
                    if (!PermissionController.qxWeekFoodSave()) return
                    enterEditMode()
                }
                // Row count reaching the type count means every type is in use, so no row is
                // added.
                if (mAdapter.getItemCount() >= mType.size) {
                    toast("食谱可选类型已满")
                    return
                }
                // The new row takes the first remaining type. Because it has no id, its delete
                // button only removes it locally.
                mAdapter.getCommonAdapterBeans()
                        .add(GroupItem.createDefault(CookbookBean(mRemainTypes.get(0))))
                mAdapter.notifyDataSetChanged()
                setTypes()
                // Switches from the empty placeholder to the list, since the first added row can
                // appear on an empty day.
                findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishSuccess(findViewById<RecyclerView>(R.id.rv_data),
                        findViewById(R.id.layout_empty), mAdapter.getItemCount() == 0, false, false)
                findViewById<TextView>(R.id.tv_add).setVisibility(if (mAdapter.getItemCount() >= mType.size) View.GONE else View.VISIBLE)
            }
        })
    }

    // Weekend days fall back to Monday (Calendar.DAY_OF_WEEK value 2)
    private fun getTodayWeekIndex(): Int {
        // The calendar uses GMT+8. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
        // Thursday yields 5 and selects tab 3.
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"))
        var day: String = calendar.get(Calendar.DAY_OF_WEEK).toString()
        if ("1" == day || "7" == day) {
            day = "2"
        }
        return day.toInt()
    }

    /**
     * Turns the selected tab into a date within the chosen week and loads that single day, passing
     * it as both start and end.
     */
    override fun initData() {
        mBDate = findViewById<WeekChooseView>(R.id.week_view).bTime
        val calendar: Calendar = Calendar.getInstance()
        // With Monday as the first day, setting DAY_OF_WEEK stays inside the week that begins at
        // mBDate instead of jumping to the neighbouring Sunday-based week.
        calendar.setFirstDayOfWeek(Calendar.MONDAY)
        calendar.setTime(TimeUtils.string2Date(mBDate, WorkConstants.TIME_FORMAT_6))
        // Any value outside 3 to 6 falls back to Monday.
        when (week) {
            3 -> calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY)
            4 -> calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY)
            5 -> calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY)
            6 -> calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY)
            else -> calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        }
        mCDate = TimeUtils.date2String(calendar.getTime(), WorkConstants.TIME_FORMAT_6)
        present.loadFoodList(mActivity, SPUtils.getInstance().getString("yid"), week - 1, mCDate, mCDate)
    }


    /**
     * Rebinds rows and recomputes the remaining types, because both the type picker and the add
     * limit depend on mType.
     */
    override fun getFoodTypeSuccess(data: List<CookbookTypeBean>) {
        mType = data
        mAdapter.notifyDataSetChanged()
        setTypes()
    }

    /**
     * Joins the row ids with commas, so ids a, b and c become "a,b,c". With no rows the image
     * request is skipped and getImgSuccess runs at once with an empty list, so the list and empty
     * state still refresh.
     */
    override fun getFoodSuccess(data: List<CookbookBean>) {
        mCookbook = data
        var id = ""
        for (i in data.indices) {
            id += if (i == data.size - 1) data[i].id else (data[i].id + ",")
        }
        if (id.length > 0) {
            present.loadImageList(mActivity, id)
        } else {
            getImgSuccess(ArrayList())
        }
    }

    /**
     * Gives each row the images whose type_guid equals its id by comparing every row with every
     * image. It then replaces the adapter contents wholesale.
     */
    override fun getImgSuccess(data: List<ImageBean>) {
        mAdapter.getCommonAdapterBeans().clear()
        for (i in mCookbook.indices) {
            val list = ArrayList<ImageBean>()
            for (j in data.indices) {
                if (mCookbook[i].id == data[j].type_guid) {
                    list.add(data[j])
                }
            }
            mCookbook[i].img = list
        }
        mAdapter.getCommonAdapterBeans().addAll(GroupItem.buildListDefault(mCookbook))
        mAdapter.notifyDataSetChanged()
        setTypes()
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishSuccess(findViewById(R.id.rv_data),
                findViewById(R.id.layout_empty), mAdapter.getItemCount() == 0, false, false)
        // Outside edit mode the add button is shown only for an empty day.
        findViewById<TextView>(R.id.tv_add).setVisibility(if (mAdapter.getItemCount() == 0) View.VISIBLE else View.GONE)
    }

    /**
     * Called after the server delete started from a row's delete button. The position is the one
     * captured when that button was bound.
     */
    override fun onDeleteSuccess(position: Int) {
        mAdapter.getCommonAdapterBeans().removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyItemRangeChanged(position, mAdapter.getCommonAdapterBeans().size)
        setTypes()
    }

    override fun onSaveSuccess() {
        exitEditMode()
        // Reloads the same day from the stored mCDate, so saved pictures come back from the server
        // with their guids.
        present.loadFoodList(mActivity, SPUtils.getInstance().getString("yid"), week - 1, mCDate, mCDate)
        saving = false
    }

    /**
     * Copies typed text into the bean at its row, including an empty text when the row is
     * cleared.
     */
    inner class MyTextWatcher(var position: Int) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            val cookbook = mAdapter.getCommonAdapterBeans()[position].value as CookbookBean
            cookbook.type_food = s.toString()
        }

    }

    override fun onError(errorMsg: String) {
        saving = false
        // Restores the add button and the failure state so a failed load or save does not leave
        // the screen stuck.
        findViewById<TextView>(R.id.tv_add).setVisibility(if (mAdapter.getItemCount() == 0) View.VISIBLE else View.GONE)
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishFailure(findViewById(R.id.rv_data),
                findViewById(R.id.layout_empty), mAdapter.getItemCount() == 0, false)
    }

    /**
     * Sends every row of the day in one request as Gson JSON. An empty list skips the request and
     * clears saving itself, because no callback will come.
     */
    private fun saveCookbook() {
        if (mAdapter.getItemCount() == 0) {
            exitEditMode()
            saving = false
            return
        }
        val data = ArrayList<CookbookSaveBean>()
        for (item in mAdapter.getCommonAdapterBeans()) {
            val cookbook = item.value as CookbookBean
            val imgs = ArrayList<String>()
            val types = ArrayList<String>()
            for (img in cookbook.img) {
                // Only newly picked local images (no guid yet) are uploaded
                if (ObjectUtils.isNotEmpty(img.img_str) && ObjectUtils.isEmpty(img.img_guid)) {
                    // The image type defaults to jpg and takes the last piece of the split when
                    // there is more than one.
                    var type = "jpg"
                    val list = img.img_str.split(".")
                    if (ObjectUtils.isNotEmpty(list) && list.size > 1) {
                        type = list[list.size - 1]
                    }
                    // The result of FileIOUtils.readFile2BytesByStream(img.img_str) is Base64-encoded with DEFAULT flags, which
                    // wraps the output with line breaks.
                    val b64_str: String = Base64.encodeToString(FileIOUtils.readFile2BytesByStream(img.img_str), Base64.DEFAULT)
                    imgs.add(b64_str)
                    types.add(type)
                }
            }
            // Images and their types go into two maps under the same keys, starting at "1". Two
            // new pictures give {"1": data1, "2": data2} and {"1": "jpg", "2": "png"}. A row with
            // none gives two empty maps.
            val hash_imgs = HashMap<String, String>()
            val hash_types = HashMap<String, String>()
            for (i in imgs.indices) {
                hash_imgs.put((i + 1).toString(), imgs.get(i))
            }
            for (i in types.indices) {
                hash_types.put((i + 1).toString(), types.get(i))
            }
            data.add(CookbookSaveBean(cookbook.id, cookbook.type_name, cookbook.type_food, hash_imgs, hash_types))
        }
        LogUtils.d("str:" + Gson().toJson(data))
        present.saveCookbook(this, SPUtils.getInstance().getString("yid"), week - 1, mCDate, Gson().toJson(data))
    }

    /**
     * Binds one picture inside a cookbook row. It keeps that row's image adapter and row position
     * for deletes that write back to the row.
     */
    private inner class ItemPresenter(private val adapter: CommonAdapter, private val position: Int) : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return ImageItemHandler()
        }

        inner class ImageItemHandler() : CommonAdapter.CommonAdapterHolder() {

            override fun handle(items: MutableList<GroupItem>, item: GroupItem, index: Int) {
                super.handle(items, item, index)
                val bean = item.value as ImageBean
                // Each picture also gets a delete badge, shown only in edit mode.
                ImageLoader.loadImage(view.findViewById<ImageView>(R.id.iv_image), bean.img_str)

                view.findViewById<ImageView>(R.id.iv_image).setOnClickListener(ImageClickListener(items, index))

                view.findViewById<ImageView>(R.id.iv_delete)
                        .setVisibility(if (isEditMode) View.VISIBLE else View.GONE)
                view.findViewById<ImageView>(R.id.iv_delete).setOnClickListener(ImageDeleteListener(item, items, index))
            }

            inner class ImageDeleteListener(private val item: GroupItem, private val items: MutableList<GroupItem>, private val index: Int) : View.OnClickListener {
                override fun onClick(view: View) {
                    val bean = item.value as ImageBean
                    // Images already on the server are deleted there as well
                    if (bean.img_guid != null) {
                        // The server call gets the row guid and the part of img_str that starts
                        // where indexOfNth finds the third "/".
                        present.cancelCookbook(mActivity,
                                bean.type_guid.toString(),
                                bean.img_str.substring(bean.img_str.indexOfNth(
                                        "/", 3)))
                    }
                    items.removeAt(index)
                    adapter.notifyItemRemoved(index)
                    adapter.notifyItemRangeChanged(index, items.size)
                    // Copies the shortened list back into the row's cookbook. That list is what
                    // saveCookbook and later binds read.
                    setItemImages(position, items)
                }
            }

            inner class ImageClickListener(private val items: MutableList<GroupItem>, private val index: Int) : View.OnClickListener {

                override fun onClick(view: View) {
                    // Module settings are fetched first. Only then is the preview opened, with all
                    // of the row's pictures and the clicked index.
                    val activity: RxAppCompatActivity = view.context as RxAppCompatActivity
                    TeacherSession.getModuleSets(activity
                            .getSupportFragmentManager(), activity, ImagePickCallback())
                }

                inner class ImagePickCallback : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
                    override fun data(data: Map<String, List<ModuleSetBean>>) {
                        // canSave for the Cook module decides whether the preview offers
                        // saving.
                        val canSave = ModuleSetBean.canSave(data,
                                ModuleSetBean.ModuleSetType.Cook)
                        val paths = ArrayList<LocalMedia>()
                        for (i in items.indices) {
                            val bean = items[i].value as ImageBean
                            val mediaEntity = LocalMedia()
                            mediaEntity.setPath(bean.img_str)
                            paths.add(mediaEntity)
                        }
                        PictureSelector
                                .create(mActivity)
                                .themeStyle(R.style.picture_theme_style)
                                .isNotPreviewDownload(!canSave)
                                .openExternalPreview(index, paths)
                    }

                    override fun error(code: ApiErrorCode) {

                    }
                }
            }
        }
    }

    /**
     * Rebuilds mRemainTypes from mType: a type remains when no row's type_name matches its type,
     * case-sensitive. With types A, B, C and rows using A, the remainder is B and C. usedTypes
     * gets one entry per matching row.
     */
    fun setTypes() {
        if (ObjectUtils.isNotEmpty(mRemainTypes)) {
            mRemainTypes.clear()
        }
        if (ObjectUtils.isNotEmpty(usedTypes)) {
            usedTypes.clear()
        }
        for (i in mType.indices) {
            var hasAdd = false
            if (ObjectUtils.isNotEmpty(mAdapter.getCommonAdapterBeans())) {
                for (j in mAdapter.getCommonAdapterBeans().indices) {
                    if (mType[i].type.equals((mAdapter.getCommonAdapterBeans()[j].value as CookbookBean).type_name, ignoreCase = false)) {
                        usedTypes.add(mType[i])
                        hasAdd = true
                    }
                }
            }
            if (!hasAdd) {
                mRemainTypes.add(mType[i].type.toString())
            }
        }
        // The add button is only ever shown here, never hidden. Callers hide it when needed.
        if (isEditMode) {
            if (mRemainTypes.size > 0) {
                findViewById<TextView>(R.id.tv_add).setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Does nothing if already editing. It rebinds rows as editors and swaps the toolbar's edit
     * icon for a save action.
     */
    private fun enterEditMode() {
        if (!isEditMode) {
            isEditMode = true
            mAdapter.notifyDataSetChanged()
            // Offers adding only while fewer rows than types exist.
            findViewById<TextView>(R.id.tv_add).setVisibility(if (mAdapter.getItemCount() < mType.size) View.VISIBLE else View.GONE)
            mBaseToolbar.removeRightViewByTag(R.drawable.nav_icon_edit)
            mBaseToolbar.removeRightViewByTag("编辑")
            mBaseToolbar.addRightText(R.string.save, object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!saving) { // 防止上传中重复点击
                        saving = true
                        saveCookbook()
                    } else {
                        LogUtils.d("食谱图片上传中ing，不能重复点击")
                    }
                }
            })
        }
    }

    /**
     * Does nothing if not editing. Rows keep whatever was typed, since nothing is reloaded here.
     */
    private fun exitEditMode() {
        if (isEditMode) {
            isEditMode = false
            mAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.tv_add).setVisibility(if (mAdapter.getItemCount() == 0) View.VISIBLE else View.GONE)
            // Swaps the save text, found by its string tag, back to an edit icon tagged with its
            // drawable.
            mBaseToolbar.removeRightViewByTag(getString(R.string.save))
            mBaseToolbar.addRightImage(R.drawable.nav_icon_edit, object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (PermissionController.qxWeekFoodSave()) enterEditMode()
                }
            })
        }
    }

    /**
     * In edit mode, back only leaves edit mode without saving. A second back closes the screen.
     */
    override fun onBackPressed() {
        if (isEditMode) {
            exitEditMode()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Replaces the row's pictures with the list left in the image adapter, then rebinds
     * everything.
     */
    private fun setItemImages(position: Int, items: MutableList<GroupItem>) {
        (mAdapter.getCommonAdapterBeans()[position].value as CookbookBean).img.clear()
        for (item in items) {
            (mAdapter.getCommonAdapterBeans()[position].value as CookbookBean).img.add(item.value as ImageBean)
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun addSelectedImages(position: Int, paths: List<LocalMedia>) {
        val count = paths.size
        for (i in 0 until count) {
            val media = paths[i]
            // A cropped, uncompressed result uses cutPath. Any other uncompressed result uses
            // path, and compressed results use compressPath.
            var bean = if (media.isCut && !media.isCompressed) {
                media.cutPath
            } else if (!media.isCompressed && (!media.isCut
                            || !media.isCompressed)) {
                media.path
            } else {
                media.compressPath
            }
            (mAdapter.getCommonAdapterBeans()[position].value as CookbookBean).img.add(ImageBean(bean))
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun createImageAdapter(position: Int): CommonAdapter {
        val adapter = CommonAdapter()
        adapter.setResId(R.layout.item_img_with_del)
        adapter.setPresenter(ItemPresenter(adapter, position))
        return adapter
    }

    private fun requestFoodTypes() {
        present.loadFoodTypeList(this, SPUtils.getInstance().getString("yid"))
    }

    /**
     * The argument 9 - haveSize shrinks as the row fills: a row with four pictures passes 5. The
     * request code 188 at the end of the chain is the one onActivityResult handles.
     */
    private fun openPictureSelector(position: Int, haveSize: Int) {
        currentPos = position
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.getInstance())
                .theme(R.style.picture_theme_style)
                .maxSelectNum(9 - haveSize)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .minimumCompressSize(200)
                .withAspectRatio(0, 0)
                .hideBottomControls(true)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }


    /**
     * Writes two-line titles for Monday to Friday of the chosen week, in TIME_FORMAT_19 over
     * TIME_FORMAT_11, then selects the tab for week.
     */
    fun updateView() {
        mBDate = findViewById<WeekChooseView>(R.id.week_view).bTime
        val calendar: Calendar = Calendar.getInstance()
        calendar.setFirstDayOfWeek(Calendar.MONDAY)
        calendar.setTime(TimeUtils.string2Date(mBDate, WorkConstants.TIME_FORMAT_6))
        // i follows the week numbering, so i - 2 is the tab index from 0 to 4.
        for (i in 2..6) {
            when (i) {
                2 -> calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                3 -> calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY)
                4 -> calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY)
                5 -> calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY)
                6 -> calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY)
            }
            findViewById<CommonTabLayout>(R.id.tab_layout).getTitleView(i - 2)
                    .setText(TimeUtils.date2String(calendar.getTime(), WorkConstants.TIME_FORMAT_19) + "\n" + TimeUtils.date2String(calendar.getTime(),
                            WorkConstants.TIME_FORMAT_11))
            findViewById<CommonTabLayout>(R.id.tab_layout).getTitleView(i - 2).setSingleLine(false)
            findViewById<CommonTabLayout>(R.id.tab_layout).getTitleView(i - 2).setGravity(Gravity.CENTER)
        }
        // week 2 or any value outside 3 to 6 selects the first tab.
        when (week) {
            3 -> findViewById<CommonTabLayout>(R.id.tab_layout).setCurrentTab(1)
            4 -> findViewById<CommonTabLayout>(R.id.tab_layout).setCurrentTab(2)
            5 -> findViewById<CommonTabLayout>(R.id.tab_layout).setCurrentTab(3)
            6 -> findViewById<CommonTabLayout>(R.id.tab_layout).setCurrentTab(4)
            else -> findViewById<CommonTabLayout>(R.id.tab_layout).setCurrentTab(0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // 选择结果回调
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                addSelectedImages(currentPos, selectList)
            }
        }
    }
}
