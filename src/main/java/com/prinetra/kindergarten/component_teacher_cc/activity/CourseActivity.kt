/*
 * Shows a class's course entries for one weekday: at most two rows, morning and afternoon, each
 * with text and pictures. Teachers can edit and save them. The week picker, the weekday tabs and
 * the class selector set `week`, `mCDate` and `currentClassGuid`, then call loadData, which asks
 * the presenter for that day. getCourseSuccess refills the adapter. `isEditMode` is read on every
 * row bind and decides whether text and pictures can be changed. saveCourses Base64-encodes the
 * new pictures and sends all rows as JSON. Save and reload reuse the `mCDate` set by the last
 * loadData, so a load must come first.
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
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.account.security.PermissionController
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileIOUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.common_util.widget.recyclerview.CustomGridLayoutManager
import com.prinetra.app.common_util.widget.recyclerview.GridSpacingItemDecoration
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.ccustomview.ClassSelectView
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.tablayout.TabEntity
import com.prinetra.kindergarten.common_work.widget.week.WeekChooseView
import com.prinetra.kindergarten.component_teacher_cc.R
import com.prinetra.kindergarten.component_teacher_cc.bean.CourseBean
import com.prinetra.kindergarten.component_teacher_cc.bean.CourseDataBean
import com.prinetra.kindergarten.component_teacher_cc.bean.CourseSaveBean
import com.prinetra.kindergarten.component_teacher_cc.bean.ImgBean
import com.prinetra.kindergarten.component_teacher_cc.presenter.CoursePresenter
import com.prinetra.kindergarten.component_teacher_cc.view.CourseView
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.PictureSelector
import com.prinetra.library.picselector.GlideEngine
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.activity_course.*
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

class CourseActivity() : TeacherMvpActivity<CourseView, CoursePresenter>(), CourseView {
    /**
     * Holds the adapter position of one row and copies the edited text into that row's CourseBean
     * `kc` field, including when the text is cleared. A new watcher is made on each edit-mode
     * bind, so the position always matches the current binding.
     */
    inner class MyTextWatcher(var position: Int) : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            val bean = mAdapter.commonAdapterBeans[position].value as CourseBean
            bean.kc = s.toString()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

    }


    /**
     * Assigned only in getCourseSuccess and rebuilt on every successful load; reading it before
     * the first response throws.
     */
    lateinit var mCourse: ArrayList<CourseBean>

    lateinit var mAdapter: CommonAdapter

    /**
     * Read by both row binders, so each change must be followed by notifyDataSetChanged for the
     * rows to switch between read-only and editable.
     */
    var isEditMode = false
    /**
     * Index of the course row whose picture picker is open, kept until onActivityResult adds the
     * picks to that row.
     */
    var currentPos = 0

    /**
     * Calendar DAY_OF_WEEK value of the chosen weekday, 2 (Monday) to 6 (Friday). The tab index is
     * week - 2 and the server receives week - 1. Example: Wednesday is 4, so tab 2 is shown and 3
     * is sent.
     */
    var week = 2

    /**
     * Start date of the week picked in week_view, refreshed by updateView and loadData before it
     * is parsed.
     */
    lateinit var mBDate: String
    /**
     * The chosen weekday's date, formatted with TIME_FORMAT_6. It is set only by loadData and
     * reused by reloadCourses and saveCourses.
     */
    lateinit var mCDate: String

    /**
     * Stays empty until the class selector reports a class, so loads before that send an empty
     * class id.
     */
    var currentClassGuid: String=""

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_course
    }

    /**
     * Back first leaves edit mode, and only a second press closes the screen.
     */
    override fun onBackPressed() {
        if (isEditMode) {
            exitEditMode()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Swaps the edit action for a save action and rebinds every row as editable. The guard keeps
     * repeated calls from adding a second save button.
     */
    private fun enterEditMode() {
        if (!isEditMode) {
            isEditMode = true
            mAdapter.notifyDataSetChanged()
            // In edit mode the add button stays visible while fewer than two rows exist: 0 or 1
            // shows it, 2 hides it.
            tv_add.visibility = if (mAdapter.itemCount < 2) View.VISIBLE else View.GONE
            toolbar.removeRightViewByTag(R.drawable.nav_icon_edit)
            toolbar.removeRightViewByTag("编辑")
            toolbar.addRightText(R.string.save, View.OnClickListener { saveCourses() })
        }
    }

    /**
     * Does not undo text typed into the beans. Unsaved edits stay in memory until the next load
     * replaces the rows.
     */
    private fun exitEditMode() {
        if (isEditMode) {
            isEditMode = false
            mAdapter.notifyDataSetChanged()
            // Outside edit mode the add button only appears for an empty list, matching
            // getCourseSuccess and onError.
            tv_add.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
            toolbar.removeRightViewByTag(getString(R.string.save))
            toolbar.addRightImage(R.drawable.nav_icon_edit, View.OnClickListener { if (PermissionController.qxWeekClassSetClass()) enterEditMode() })
        }
    }

    override fun initListener() {

        layout_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }
        })

        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab positions 0..4 map to week 2..6, the Monday..Friday DAY_OF_WEEK values
                // loadData expects.
                week = position + 2
                loadData()
            }

            override fun onTabReselect(position: Int) {

            }
        })

        week_view.setCustomWeekSelectListener(object : WeekChooseView.CustomWeekSelectListener {
            override fun onClick(date: String, week: String) {
                // Leaves edit mode before the new week loads, so the rows come back read-only.
                // updateView relabels the tabs with the new dates and keeps the same weekday
                // selected.
                exitEditMode()
                updateView()
                loadData()
            }

        })

        tv_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isEditMode) {
                    if (!PermissionController.qxWeekClassSetClass()) return
                    enterEditMode()
                }
                // Only two rows are allowed. The first one added gets apm and id "1", and a second
                // one gets "2", which binds with the afternoon title.
                if (mAdapter.itemCount >= 2) {
                    toast("上午下午课程都已经添加")
                    return
                }
                if (mAdapter.itemCount == 0) {
                    mAdapter.commonAdapterBeans.add(GroupItem.createDefault(CourseBean("1", "", "1")))
                } else {
                    mAdapter.commonAdapterBeans.add(GroupItem.createDefault(CourseBean("2", "", "2")))
                }
                mAdapter.notifyDataSetChanged()
                // Switches the refresh layout from the empty placeholder to the list now that a
                // row exists.
                layout_refresh.finishSuccess(rv_data, layout_empty, mAdapter.itemCount == 0, false, false)
                tv_add.visibility = if (mAdapter.itemCount >= 2) View.GONE else View.VISIBLE
            }
        })


    }

    override fun initViews(savedInstanceState: Bundle?) {
        layout_refresh.updateEmpty(R.drawable.null_cookbook, "暂无课程~请点击新增添加~")
        // Default weekday comes from the device clock read in GMT+8; see weekDayOfToday.
        week = weekDayOfToday()
        // Five unlabeled tabs, one per weekday; updateView fills in their two-line date titles.
        for (x in 1..5) {
            tabEntities.add(TabEntity(""))
        }
        tab_layout.setTabData(tabEntities)
        updateView()


        mAdapter = CommonAdapter()
        mAdapter.setResId(R.layout.course_item)
        mAdapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    override fun handle(list: MutableList<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(list, item, position)
                        val courseBean = item.value as CourseBean

                        // apm "2" gets the afternoon title, and any other value gets the morning
                        // title.
                        view.findViewById<TextView>(R.id.titleTv).text = if ("2" == courseBean.apm) "下午课程" else "上午课程"

                        // drop the watcher left over from the previous binding of this recycled view
                        if (view.findViewById<EditText>(R.id.contentTv).tag is MyTextWatcher) {
                            view.findViewById<EditText>(R.id.contentTv).removeTextChangedListener(view.findViewById<EditText>(R.id.contentTv).tag as MyTextWatcher)
                        }
                        // Runs after the old watcher is removed, so loading the bean's text into
                        // the field cannot write into another row's bean through a stale position.
                        view.findViewById<EditText>(R.id.contentTv).setText(courseBean.kc)
                        // Watchers are attached only in edit mode, so read-only rows never change
                        // their beans.
                        if (isEditMode) {
                            val myTextWatcher = MyTextWatcher(position)
                            view.findViewById<EditText>(R.id.contentTv).addTextChangedListener(myTextWatcher)
                            view.findViewById<EditText>(R.id.contentTv).tag = myTextWatcher


                            view.findViewById<TextView>(R.id.titleTv).setTextColor(ColorUtils.getColor(R.color.color_999999))
                            view.findViewById<TextView>(R.id.addTv).visibility = View.VISIBLE
                        } else {
                            view.findViewById<TextView>(R.id.titleTv).setTextColor(ColorUtils.getColor(R.color.color_333333))
                            view.findViewById<TextView>(R.id.addTv).visibility = View.INVISIBLE
                        }
                        // The listener is set on every bind, but the view is INVISIBLE outside
                        // edit mode. The current picture count is passed along so the picker can
                        // take it into account.
                        view.findViewById<TextView>(R.id.addTv).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                openPicker(position, courseBean.img.size)
                            }

                        })

                        view.findViewById<EditText>(R.id.contentTv).isEnabled = isEditMode
                        // A new picture adapter is built on each bind from the bean's img list and
                        // tied to this row's position, so deletes write back to the right course.
                        val groupItems = GroupItem.buildListDefault(courseBean.img)
                        val picAdapter = createPicAdapter(position)
                        picAdapter.setCommonAdapterBeans(groupItems)
                        view.findViewById<RecyclerView>(R.id.rv_pic).adapter = picAdapter

                    }

                    override fun init(view: View) {
                        super.init(view)
                        // Layout manager and spacing decoration are set once per holder in init,
                        // not in handle, so decorations do not pile up when the view is reused.
                        view.findViewById<RecyclerView>(R.id.rv_pic).layoutManager = CustomGridLayoutManager(mActivity, 3, false)
                        view.findViewById<RecyclerView>(R.id.rv_pic).addItemDecoration(GridSpacingItemDecoration.Builder(mActivity).setSpanCount(3).setVerticalSpacing(22).setHorizontalSpacing(22).build())

                    }
                }
            }
        })
        rv_data.layoutManager = LinearLayoutManager(this)
        rv_data.adapter = mAdapter
        val dividerHeightDim = resources.getDimensionPixelSize(R.dimen.dimen_20)
        // Adds a gap of dimen_20 pixels under each course row, filled with color_f1f4f2.
        rv_data.addItemDecoration(com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration(0, 0, 0, dividerHeightDim,
                com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable(ContextCompat.getColor(this, R.color.color_f1f4f2))))

        classSelectView.callBack = object : ClassSelectView.ClassSelectListener {
            override fun onClassSelected(bean: ClassBean) {
                // Switching class reloads the currently selected weekday for the new class.
                currentClassGuid=bean.class_guid
                LogUtils.d("选择班级"+bean.class_guid+",,,,,"+bean.class_name)
                loadData()
            }

        }

        classSelectView.reloadClasses()
    }

    // labels each weekday tab with its date in the chosen week and selects the current day's tab
    private fun updateView() {
        // The calendar starts from the week's start date. firstDayOfWeek is Monday so that setting
        // DAY_OF_WEEK from 2 to 6 resolves to Monday..Friday of that same week.
        mBDate = week_view.bTime
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.time = TimeUtils.string2Date(mBDate, WorkConstants.TIME_FORMAT_6)
        for (x in 2..6) {
            when (x) {
                2 -> calendar.set(Calendar.DAY_OF_WEEK, 2)
                3 -> calendar.set(Calendar.DAY_OF_WEEK, 3)
                4 -> calendar.set(Calendar.DAY_OF_WEEK, 4)
                5 -> calendar.set(Calendar.DAY_OF_WEEK, 5)
                6 -> calendar.set(Calendar.DAY_OF_WEEK, 6)
                else -> {
                }
            }

            // Each tab title is two lines: the date in TIME_FORMAT_19, then in TIME_FORMAT_11.
            // setSingleLine(false) is needed for the line break to show.
            tab_layout.getTitleView(x - 2).text = TimeUtils.date2String(calendar.getTime(), WorkConstants.TIME_FORMAT_19) + "\n" + TimeUtils.date2String(calendar.getTime(), WorkConstants.TIME_FORMAT_11)
            tab_layout.getTitleView(x - 2).setSingleLine(false)
            tab_layout.getTitleView(x - 2).gravity = Gravity.CENTER
        }
        // Selects tab week - 2. Any value outside 3..6 falls back to the first tab.
        when (week) {
            3 -> tab_layout.currentTab = 1
            4 -> tab_layout.currentTab = 2
            5 -> tab_layout.currentTab = 3
            6 -> tab_layout.currentTab = 4
            else -> tab_layout.currentTab = 0
        }
    }


    /**
     * Filled once in initViews. The tab layout keeps working from this list while updateView
     * relabels its title views.
     */
    private val tabEntities = ArrayList<CustomTabEntity>()


    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("每周课程")
                .addRightText("设置", View.OnClickListener {
                    // Opens the settings screen with TYPE 1 and then closes this one, so returning
                    // from settings does not land back here.
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this@CourseActivity, CourseAndCookbookSetActivity::class.java,
                            arrayOf(WorkConstants.TYPE to 1))
                    finishPost()
                })
                .addRightText("编辑", View.OnClickListener {
                    // Edit mode is entered only when PermissionController.qxWeekClassSetClass
                    // returns true; otherwise the tap does nothing.
                    val b = PermissionController.qxWeekClassSetClass()
                    if (b) {
                        enterEditMode()
                    }
                })
    }

    fun loadData() {
        mBDate = week_view.bTime
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        // Same date math as updateView: the week start, moved to the chosen weekday. A week value
        // outside 2..6 resolves to Monday. Example: week 5 gives that week's Thursday.
        calendar.time = TimeUtils.string2Date(mBDate, WorkConstants.TIME_FORMAT_6)
        when (week) {
            2 -> calendar.set(Calendar.DAY_OF_WEEK, 2)
            3 -> calendar.set(Calendar.DAY_OF_WEEK, 3)
            4 -> calendar.set(Calendar.DAY_OF_WEEK, 4)
            5 -> calendar.set(Calendar.DAY_OF_WEEK, 5)
            6 -> calendar.set(Calendar.DAY_OF_WEEK, 6)
            else -> calendar.set(Calendar.DAY_OF_WEEK, 2)
        }
        mCDate = TimeUtils.date2String(calendar.time, WorkConstants.TIME_FORMAT_6)
        // Sends the same date as both the start and end of the range, so the request covers
        // exactly one day. week - 1 is the weekday number 1..5.
        present.loadCourse(mActivity, SPUtils.getInstance().getString("yid"), currentClassGuid, week - 1, mCDate, mCDate)
    }

    override fun initPresenter(): CoursePresenter {
        return CoursePresenter()
    }

    override fun initData() {}


    /**
     * Rebuilds the rows from the response. The response's img map is keyed by course id, and each
     * course takes the list whose key equals its id.
     */
    override fun getCourseSuccess(beanData: CourseDataBean) {
        mCourse = ArrayList()
        mAdapter.commonAdapterBeans.clear()
        for (temp in beanData.info) {
            for ((key, value) in beanData.img) {
                if (temp.id == key) {
                    temp.img = value
                }
            }
            // Courses without pictures get an empty mutable list, since later adds and clears
            // assume img is not null.
            if (temp.img.isNullOrEmpty()) {
                temp.img = ArrayList<ImgBean>()
            }
            mCourse.add(temp)
        }
        mAdapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(mCourse))
        mAdapter.notifyDataSetChanged()
        layout_refresh.finishSuccess(rv_data, layout_empty, mAdapter.itemCount==0,false ,false)
        tv_add.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * Keeps the rows already shown. The add button and empty view depend only on whether any row
     * exists.
     */
    override fun onError(errorMsg: String) {
        tv_add.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
        layout_refresh.finishFailure(rv_data, layout_empty, mAdapter.itemCount==0, false)


    }


    /**
     * Removes a course row after the presenter confirms a delete, then refreshes the row now at
     * that index.
     */
    override fun onDeleteSuccess(position: Int) {
        mAdapter.commonAdapterBeans.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyItemChanged(position, mAdapter.commonAdapterBeans.size)
    }

    /**
     * After a save, the screen leaves edit mode and reloads the same day so new pictures come back
     * with server ids.
     */
    override fun onSaveSuccess() {
        exitEditMode()
        reloadCourses()
    }

    private fun reloadCourses() {
        // Reuses mCDate from the last loadData instead of recomputing it from the week view.
        present.loadCourse(mActivity, SPUtils.getInstance().getString("yid"), currentClassGuid, week - 1, mCDate, mCDate)
    }

    private fun saveCourses() {
        // With no rows there is nothing to send, so the screen only leaves edit mode.
        if (mAdapter.itemCount == 0) {
            exitEditMode()
        } else {
            val list = ArrayList<CourseSaveBean>()
            for (bean in mAdapter.commonAdapterBeans) {
                val course = bean.value as CourseBean
                val img64List = ArrayList<String>()
                val imgTypeList = ArrayList<String>()
                if (!course.img.isNullOrEmpty()) {
                    for (temp in course.img) {
                        // only local pictures that have not been uploaded yet
                        if (ObjectUtils.isNotEmpty(temp.img) && ObjectUtils.isEmpty(temp.id)) {
                            // The file type is the text after the last dot. "/a/b.png" gives
                            // "png", and a path without a dot splits into one part and falls back
                            // to "jpg".
                            val split = temp.img.split(".")
                            val imgType = if (ObjectUtils.isNotEmpty(split) && split.size > 1) split[split.size - 1] else "jpg"
                            // Reads the picture file through FileIOUtils.readFile2BytesByStream and Base64-encodes the result.
                            // Each row sends only its own new pictures.
                            img64List.add(Base64.encodeToString(FileIOUtils.readFile2BytesByStream(temp.img), Base64.DEFAULT))
                            imgTypeList.add(imgType)
                        }
                    }
                }
                val img64Map = HashMap<String, String>()
                val imgTypeMap = HashMap<String, String>()
                // Picture maps are keyed "1", "2", … in list order. For two new pictures that
                // gives {"1": data, "2": data} and a matching type map.
                for ((index, value) in img64List.withIndex()) {
                    img64Map[(index + 1).toString()] = value
                    imgTypeMap[(index + 1).toString()] = imgTypeList[index]
                }
                // One save entry per row, with id, apm, text and both picture maps, all serialized
                // together as JSON in the save call.
                list.add(CourseSaveBean(course.id.toString(), course.apm.toString(), course.kc.toString(), img64Map, imgTypeMap))
            }
            LogUtils.d("str:" + Gson().toJson(list))
            present.updateCourse(this,
                    SPUtils.getInstance().getString("yid"),
                    currentClassGuid,
                    week - 1,
                    mCDate,
                    Gson().toJson(list))

        }
    }

    // weekends fall back to Monday
    private fun weekDayOfToday(): Int {
        // Reads the weekday in GMT+8 no matter the device time zone. Sunday (1) and Saturday (7)
        // become 2, so the result is always 2..6.
        val instance = Calendar.getInstance()
        instance.timeZone = TimeZone.getTimeZone("GMT+8:00")
        var dayOfWeek = instance.get(Calendar.DAY_OF_WEEK).toString()
        if ("1" == dayOfWeek || "7" == dayOfWeek) {
            dayOfWeek = "2"
        }
        return dayOfWeek.toInt()
    }

    /**
     * Builds the picture grid for the course row at `index`. Inside, `position` is the picture's
     * place in that row's list.
     */
    private fun createPicAdapter(index: Int): CommonAdapter {
        val picAdapter = CommonAdapter()
        picAdapter.setResId(R.layout.item_img_with_del)
        picAdapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    override fun handle(list: MutableList<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(list, item, position)
                        val imgBean = item.value as ImgBean
                        val ivImage = view.findViewById<ImageView>(R.id.iv_image)
                        ImageLoader.load(ivImage as ImageView, imgBean.img)

                        view.findViewById<ImageView>(R.id.iv_image).setOnClickListener {
                            // The preview needs an RxAppCompatActivity, taken from the clicked
                            // view's context. The module settings are fetched before the preview
                            // opens.
                            val activity = it.context as RxAppCompatActivity
                            TeacherSession.getModuleSets(activity.supportFragmentManager, activity, object : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
                                override fun data(data: Map<String, List<ModuleSetBean>>) {
                                    // ModuleSetBean.canSave for the Course module decides
                                    // whether the preview offers saving.
                                    val canSave = ModuleSetBean.canSave(data, ModuleSetBean.ModuleSetType.Course)
                                    val selectList = java.util.ArrayList<LocalMedia>()
                                    // Builds one LocalMedia per picture of this row, in list
                                    // order, so the clicked `position` points at the same picture
                                    // in the preview.
                                    for (bean in list) {
                                        val imgBean = bean.value as ImgBean
                                        val media = LocalMedia()
                                        media.setPath(imgBean.img)
                                        selectList.add(media)
                                    }
                                    PictureSelector.create(mActivity)
                                            .themeStyle(R.style.picture_theme_style)
                                            .isNotPreviewDownload(!canSave)
                                            .openExternalPreview(position, selectList)
                                }

                                // On an error from the module settings, the preview does not open
                                // and no message is shown.
                                override fun error(apiErrorCode: ApiErrorCode) {

                                }
                            })

                        }
                        // The delete icon shows only in edit mode, so read-only rows cannot lose
                        // pictures.
                        view.findViewById<ImageView>(R.id.iv_delete).visibility = if (isEditMode) View.VISIBLE else View.GONE
                        view.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {

                            val imgBean = item.value as ImgBean
                            // Only pictures with a server id get a delete request. Pictures picked
                            // locally and not yet saved are just dropped from the list.
                            if (ObjectUtils.isNotEmpty(imgBean.id)) {
                                present.saveCourseStatus(mActivity, SPUtils.getInstance().getString("yid"), imgBean.kc_id, imgBean.id)
                            }
                            // The picture is removed from the grid list, and the later positions
                            // are rebound. updateImages then writes the shortened list back into
                            // the course bean so a save does not send it.
                            list.removeAt(position)
                            picAdapter.notifyItemRemoved(position)
                            picAdapter.notifyItemRangeChanged(position, list.size)
                            updateImages(index, list)
                        }
                    }
                }
            }


        })
        return picAdapter
    }

    // opens the picture picker; the result arrives in onActivityResult with request code 188
    private fun openPicker(type: Int, index: Int) {
        // Records which course row the picks belong to, since the result arrives later in
        // onActivityResult without that index.
        currentPos = type
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.getInstance())
                .theme(R.style.picture_theme_style)
                .maxSelectNum(9 - index)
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

    private fun addSelectedImages(index: Int, selectedList: List<LocalMedia>) {
        selectedList.apply {
            for (media in this) {
                var path = ""
                // Picks cutPath, path or compressPath for each selected media depending on its isCut()
                // and isCompressed() flags.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    path = media.cutPath
                } else if (!media.isCompressed() && (!media.isCut() || !media.isCompressed())) {
                    // 原图
                    path = media.path
                } else {
                    // 原图压缩
                    path = media.compressPath
                }
                val bean = mAdapter.commonAdapterBeans[index].value as CourseBean
                // New pictures carry an empty id and the course id. This separates them from saved
                // pictures when saving and deleting.
                bean.img.add(ImgBean("", path,bean.id.toString()))
            }
        }
        // A full rebind rebuilds every row's picture adapter, so the new pictures show up in the
        // grid.
        mAdapter.notifyDataSetChanged()
    }


    /**
     * Rewrites the img list of the course at `index` from the grid's items. A null list leaves the
     * course with no pictures.
     */
    private fun updateImages(index: Int, data: MutableList<GroupItem>?) {
        val value = mAdapter.commonAdapterBeans[index].value as CourseBean
        value.img.clear()
        data?.apply {
            for (group in this) {
                val bean = mAdapter.commonAdapterBeans[index].value as CourseBean
                bean.img.add(group.value as ImgBean)
            }
        }
        mAdapter.notifyDataSetChanged()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // Only the picker request code is handled. Results are added to the row saved in
                // currentPos.
                val selectedList = PictureSelector.obtainMultipleResult(data)
                addSelectedImages(currentPos, selectedList)
            }


        }

    }

}
