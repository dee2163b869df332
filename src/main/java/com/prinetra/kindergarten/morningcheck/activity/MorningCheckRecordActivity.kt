/*
 * Shows a paged list of morning-check records, optionally narrowed to one child passed in the
 * intent, with a search box and a filter popup. The current filters live in activity fields
 * (conditionTime, classBeans, studentInfos, selectedSimpleTypeSelector, keyword), and initData
 * turns them into one presenter request for page mPage. The presenter answers through
 * getRecordSuccess or getRecordFail, which fill the adapter and close the refresh layout's pending
 * refresh or load-more. Search, pull-to-refresh and the filter callback all reset mPage to 1
 * before calling initData, while load-more increments it first.
 */
package com.prinetra.kindergarten.morningcheck.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.security.AccountSecurity
import app.config2.AuthUploadHelper
import app.config2.ListLoadTracker
import app.ui.condition.ConditionBundles
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ObjectUtils
import com.bumptech.glide.Glide
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.bean.InfoWithCountBean
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import com.prinetra.kindergarten.morningcheck.R
import com.prinetra.kindergarten.morningcheck.bean.MCheckListBean
import com.prinetra.kindergarten.morningcheck.presenter.MorningCheckRecordPresenter
import com.prinetra.kindergarten.morningcheck.view.RecordView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.XPopupImageLoader
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_morning_check_record.*
import java.io.File

class MorningCheckRecordActivity : TeacherMvpActivity<RecordView, MorningCheckRecordPresenter>(), RecordView {
    /**
     * Child received under the "BEAN" extra; set only in initViews and used for the title and as
     * the fallback student id in initData.
     */
    var mChild: StudentInfo? = null

    /**
     * A failure closes the pending refresh or load-more state and steps a raised page back, so
     * rows from earlier pages stay on screen.
     */
    override fun getRecordFail(exception: String) {
        if (mPage > 1) mPage--
        findViewById<CommonRefreshLayout>(R.id.refresh_layout)!!
            .finishFailure(rv_data, layout_empty, true, true)
    }

    override fun getRecordSuccess(info: InfoWithCountBean<MCheckListBean>) {
        // Page 1 replaces the whole list and later pages append to it, so a refresh never keeps
        // stale rows.
        if (mPage != 1) {
            adapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(info.info))
        } else {
            ListLoadTracker.onFirstPageLoaded()
            adapter.commonAdapterBeans = GroupItem.buildListDefault(info.info)
        }
        adapter.notifyDataSetChanged()
        // The empty flag is true only when no rows are held after this page, and the next flag
        // becomes true once the row count equals the server total, e.g. info_count 25 with 25 rows
        // loaded.
        findViewById<CommonRefreshLayout>(R.id.refresh_layout)!!
            .finishSuccess(
                rv_data,
                layout_empty,
                adapter.itemCount == 0,
                info.info_count == adapter.itemCount,
                true
            )
    }

    /**
     * One-based page number sent with every query; onLoadMore raises it before requesting, and
     * every other trigger resets it to 1.
     */
    var mPage = 1

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_morning_check_record
    }

    @SuppressLint("StringFormatMatches")
    override fun initViews(savedInstanceState: Bundle?) {
        // When the extra is present it is cast to StudentInfo and the title is prefixed with the
        // child's name; otherwise a fixed title is used.
        val bean = intent.getSerializableExtra("BEAN")
        if (bean != null) {
            mChild = bean as StudentInfo
            if (mChild != null) {
                mBaseToolbar.setTitle(StringBuilder().append(mChild!!.name).append("-晨检记录").toString())
            }
        } else {
            mBaseToolbar.setTitle("晨检记录")
        }


        mBaseToolbar.addRightImage(R.drawable.nav_icon_choose, object : View.OnClickListener {
            override fun onClick(v: View?) {


                // Built from the current filter fields so the popup opens with the existing
                // selections; the positional flags are interpreted by MixedConditionBundle, and
                // the chosen values come back through conditionCallback.
                val bundle = ConditionBundles.MixedConditionBundle(
                    conditionTime,
                    false,
                    false,
                    null,
                    null,
                    classBeans,
                    studentInfos,
                    false,
                    false,
                    false,
                    false,
                    true,
                    false
                )
                ComponentRunner.execute(bundle, this@MorningCheckRecordActivity, conditionCallback)
            }
        })

        findViewById<SearchView>(R.id.search_view).setCustomLayout(R.layout.layout_search_grey)
        findViewById<SearchView>(R.id.search_view).searchListener = object : SearchView.SearchListener {
            override fun onCancel() {
                finishPost()
            }

            // Sets the keyword and restarts at page 1; initData then reads the text again from the
            // search view.
            override fun onSearch(text: CharSequence) {
                keyword = text.toString()
                mPage = 1
                initData()
            }
        }
        adapter = CommonAdapter()
        adapter.setResId(R.layout.item_morning_check_record)
        adapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    /**
                     * Binds one record row; because rows are recycled, the visibility and
                     * selection branches below set both states explicitly so nothing carries over
                     * from a previously bound record.
                     */
                    override fun handle(allItems: MutableList<GroupItem>, item: GroupItem, pos: Int) {
                        super.handle(allItems, item, pos)
                        // Registered before tv_mark gets its text, with the MCheck module type.
                        AccountSecurity.bindCopyableViews(
                            mActivity,
                            ModuleSetBean.ModuleSetType.MCheck,
                            view.findViewById<TextView>(R.id.tv_mark)
                        )
                        val bean = item.value as MCheckListBean
                        if (!bean.stu_info.isEmpty()) {
                            // Only the first entry of stu_info is shown; head, name and class are
                            // set only when that list is not empty.
                            val c = bean.stu_info[0]
                            // fall back to the general head image when no student head url is set
                            ImageLoader.loadWithDefault(
                                view.findViewById<ImageView>(R.id.iv_head),
                                if (c.stu_head_url.isEmpty()) c.head else c.stu_head_url,
                                c.defaultIcon
                            )
                            view.findViewById<TextView>(R.id.tv_name).text = c.name
                            view.findViewById<TextView>(R.id.tv_info).text = c.class_name
                        }
                        // record time is in seconds
                        view.findViewById<TextView>(R.id.tv_date).text = TimeUtils.millis2String(
                            TimeConverter.parseLong(bean.time) * 1000,
                            WorkConstants.TIME_FORMAT_4
                        )
                        // Same seconds value as the date line but in another format; a time string
                        // of "60" becomes 60000 ms before formatting.
                        view.findViewById<TextView>(R.id.tv_time).text = TimeUtils.millis2String(
                            TimeConverter.parseLong(bean.time) * 1000,
                            WorkConstants.TIME_FORMAT_9
                        )
                        // The temperature goes through the mcheck_num format resource, which is
                        // why initViews carries the StringFormatMatches suppression.
                        view.findViewById<TextView>(R.id.tv_num)
                            .text = getString(R.string.mcheck_num, bean.temperature)
                        view.findViewById<TextView>(R.id.tv_status).text = bean.tags
                        // A health value of 0 selects both the temperature and the tag text so
                        // their selected styling applies, e.g. "0" selects and "1" clears.
                        if (bean.health.toInt() == 0) {
                            view.findViewById<TextView>(R.id.tv_num).isSelected = true
                            view.findViewById<TextView>(R.id.tv_status).isSelected = true
                        } else {
                            view.findViewById<TextView>(R.id.tv_num).isSelected = false
                            view.findViewById<TextView>(R.id.tv_status).isSelected = false
                        }
                        // records from the class board have no notes or checking teacher
                        if (TextUtils.equals("班牌", bean.dev_name)) {
                            view.findViewById<LinearLayout>(R.id.ll_notes).visibility = View.GONE
                            view.findViewById<LinearLayout>(R.id.ll_check_person).visibility = View.GONE
                        } else {
                            view.findViewById<LinearLayout>(R.id.ll_notes).visibility = View.VISIBLE
                            view.findViewById<LinearLayout>(R.id.ll_check_person).visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.tv_teacher_name).text = bean.tname
                            ImageLoader.loadWithDefault(
                                view.findViewById(R.id.iv_teacher_head),
                                bean.t_header, R.drawable.head_default
                            )
                            // Empty notes show a fixed placeholder instead of a blank line.
                            view.findViewById<TextView>(R.id.tv_mark).text =
                                if (TextUtils.isEmpty(bean.notes)) "无" else bean.notes
                        }
                        view.findViewById<TextView>(R.id.tv_device_type).text = bean.dev_name
                        // When ObjectUtils.isNotEmpty accepts the image value, the thumbnail is shown and tapping it
                        // opens a full-screen viewer; otherwise the view is hidden.
                        if (ObjectUtils.isNotEmpty(bean.img)) {
                            view.findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                            ImageLoader.loadImage(
                                view.findViewById<ImageView>(R.id.iv_img),
                                bean.img
                            )
                            view.findViewById<ImageView>(R.id.iv_img).setOnClickListener {
                                XPopup.Builder(this@MorningCheckRecordActivity)
                                    .asImageViewer(
                                        view.findViewById<ImageView>(R.id.iv_img),
                                        bean.img, object : XPopupImageLoader {
                                            // Ignores position and uri and always loads bean.img,
                                            // so the viewer holds this single image.
                                            override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
                                                ImageLoader.loadPreview(imageView, bean.img)
                                            }

                                            // Blocks on Glide's submit().get() to obtain the file;
                                            // any exception is printed and null is returned.
                                            override fun getImageFile(context: Context, uri: Any): File? {
                                                try {
                                                    return Glide.with(context).asFile().load(uri).submit().get()
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                                return null
                                            }
                                        }).isShowSaveButton(false).show()
                            }
                        } else {
                            view.findViewById<ImageView>(R.id.iv_img).visibility = View.GONE
                        }
                    }
                }
            }
        })
        rv_data.layoutManager = LinearLayoutManager(mActivity)
        rv_data.adapter = adapter
        // Rows are separated by a dimen_20-sized gap drawn in the divider color.
        val divide_item = resources.getDimensionPixelSize(R.dimen.dimen_20)
        val divide_color = ContextCompat.getColor(mActivity as Context, R.color.color_f1f4f2)
        val divide = DividerDrawable(divide_color)
        rv_data.addItemDecoration(SpaceItemDecoration(0, 0, 0, divide_item, divide))

    }


    var keyword = ""

    @SuppressLint("CheckResult")
    override fun initData() {
        // Selected class guids and student hids are collected here and later sent as comma-joined
        // strings.
        val bbms = ArrayList<String>()
        for (cb in classBeans) {
            bbms.add(cb.class_guid)
        }
        val sps = ArrayList<String>()
        for (s in studentInfos) {
            sps.add(s.hid)
        }
        // without a selected student, query the child this page was opened for
        if (sps.isEmpty()) {
            if (mChild != null) {
                sps.add(mChild!!.hid)
            }
        }
        // Read again on every call, so paging and filter reloads keep whatever text is currently
        // in the search box, or an empty string when none is found.
        keyword = findViewById<SearchView>(R.id.search_view)?.getSearchText() ?: ""
        // Sends the "yid" value from SPUtils, the keyword, the date range strings, the type flag
        // and value, the selector value, both id lists and the page number.
        present.loadRecords(
            mActivity,
            SPUtils.getInstance().getString("yid"),
            keyword,
            conditionTime.startDateString, conditionTime.endDateString,
            conditionTime.typeFlag,
            conditionTime.typeValue,
            selectedSimpleTypeSelector.value,
            AuthUploadHelper.joinWithComma(bbms),
            AuthUploadHelper.joinWithComma(sps),
            mPage
        )

    }

    override fun initListener() {
        findViewById<CommonRefreshLayout>(R.id.refresh_layout)!!.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            // Raises the page before requesting so the response appends in getRecordSuccess.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPage++
                initData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Restarts at page 1 so the response replaces the list.
                mPage = 1
                initData()
            }
        })
    }

    lateinit var adapter: CommonAdapter

    var conditionTime = DateRangeConfig()
    /**
     * Its value "0" is sent with every query; nothing in this class changes it.
     */
    var selectedSimpleTypeSelector = ISimpleTypeSelector("0", "全部")
    var classBeans = ArrayList<ClassBean>()
    var studentInfos = ArrayList<StudentInfo>()
    /**
     * Replaces the date range, classes and students with the popup result, resets the title to the
     * generic one, and reloads from page 1.
     */
    var conditionCallback: IComponentCallback = object : IComponentCallback {
        override fun onResult(
            cc: CC?,
            result: CCResult?
        ) {
            mBaseToolbar.setTitle("晨检记录")
            conditionTime = result!!.getDataItem(WorkConstants.CONDITION_TIME)
            classBeans = result.getDataItem(WorkConstants.CONDITION_CLASS)
            studentInfos = result.getDataItem(WorkConstants.CONDITION_STUDENT)
            mPage = 1
            initData()

        }

    }

    override fun initPresenter(): MorningCheckRecordPresenter {
        return MorningCheckRecordPresenter()
    }

    /**
     * Returns the builder unchanged, keeping the default toolbar setup.
     */
    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder
    }

}
