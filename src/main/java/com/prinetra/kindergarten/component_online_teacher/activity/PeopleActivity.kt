/*
 * Shows how many people are watching a camera, as two collapsible groups: parents and teachers.
 * initViews reads the camera from the "BEAN" intent extra, sets the toolbar title and builds a
 * grouped adapter whose rows each hold a nested list of people. initData asks the presenter to
 * load viewers for the camera's device_id, and onGetSuccess fills the adapter with the result.
 * initData depends on initViews having set videoCamera first. Each group's expanded state lives in
 * selectArray, keyed by adapter position.
 */
package com.prinetra.kindergarten.component_online_teacher.activity

import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.grouping.CommonAdapter.CommonAdapterHolder
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_online_teacher.R
import com.prinetra.kindergarten.component_online_teacher.bean.OnlinePeopleBean
import com.prinetra.kindergarten.component_online_teacher.bean.VideoCameraBean
import com.prinetra.kindergarten.component_online_teacher.contract.OnlinePeopleView
import com.prinetra.kindergarten.component_online_teacher.presenter.OnlinePeoplePresenter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import app.selectclass.adapter.ClassSelectPage
import kotlinx.android.synthetic.main.online_activity_people.*

class PeopleActivity : TeacherMvpActivity<OnlinePeopleView, OnlinePeoplePresenter>(), OnlinePeopleView {

    // Null until initViews reads it from the intent.
    private var videoCamera: VideoCameraBean? = null
    // Expanded flags per adapter position; a missing key reads as false, so every group starts
    // collapsed.
    private var selectArray = SparseBooleanArray()
    // Set in initViews and used by onGetSuccess, so results must not arrive before initViews runs.
    lateinit var adapter: CommonAdapter

    override fun getCreateViewLayoutId(): Int {
        return R.layout.online_activity_people
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder
    }

    override fun initData() {
        // Throws if initViews has not stored the camera yet.
        present.loadOnlinePeople(this, videoCamera!!.device_id)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Throws if the extra is missing or is not a VideoCameraBean.
        videoCamera = intent.getSerializableExtra("BEAN") as VideoCameraBean
        mBaseToolbar.setTitle(videoCamera!!.device_name + "-在线观看人数")
        adapter = CommonAdapter().apply {
            resId = R.layout.online_item_people
            presenter = object : CommonAdapter.PresenterFactory() {
                override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                    return object : CommonAdapterHolder() {
                        override fun handle(list: MutableList<GroupItem>, item: GroupItem, position: Int) {
                            // handle runs on every bind, so each visual state is re-applied from
                            // selectArray rather than kept in the recycled view.
                            view.isSelected = selectArray[position]
                            // Toggle the expanded state of this group
                            view.findViewById<RelativeLayout>(R.id.layout_title).setThrottledClick {
                                // Flipping the flag and rebinding just this row re-runs handle,
                                // which applies the new visibility; for example, position 0 goes
                                // from false to true and its content becomes VISIBLE.
                                selectArray.put(position, !selectArray[position])
                                adapter.notifyItemChanged(position)
                            }
                            // GONE also frees the space of a collapsed group's content.
                            view.findViewById<LinearLayout>(R.id.layout_content).visibility =
                                if (selectArray[position]) View.VISIBLE else View.GONE
                            view.findViewById<ImageView>(R.id.iv_fold).isSelected = selectArray[position]
                            view.findViewById<TextView>(R.id.tv_name_num).isSelected = selectArray[position]
                            // Every item is wrapped as OnlinePeople by onGetSuccess, so this cast
                            // holds for the adapter's own data.
                            val people = item.value as OnlinePeopleBean.OnlinePeople
                            // Type "1" gets the parent label and any other value gets the teacher
                            // label, followed by the count; type "2" with count 5 shows the
                            // teacher label with 5.
                            view.findViewById<TextView>(R.id.tv_name_num).text =
                                "${if (people.type == "1") "家长" else "老师"}（共${people.count}人）"
                            (view.findViewById<RecyclerView>(R.id.rv_stu).adapter as CommonAdapter).commonAdapterBeans =
                                GroupItem.buildListDefault(people.people)
                            // The nested list's contents are replaced wholesale on each bind, so
                            // the whole nested list is redrawn.
                            view.findViewById<RecyclerView>(R.id.rv_stu).adapter?.notifyDataSetChanged()
                        }

                        /**
                         * Nested list setup happens here instead of in handle, which would
                         * otherwise repeat it on every bind.
                         */
                        override fun init(view: View) {
                            super.init(view)
                            ClassSelectPage.setup(view.findViewById<RecyclerView>(R.id.rv_stu))
                        }
                    }
                }
            }
        }
        // The outer list is vertical, with a 20dp value passed to the item decoration.
        rv_data.layoutManager = LinearLayoutManager(mActivity)
        rv_data.addItemDecoration(
            SpaceItemDecoration(
                0,
                0, 0, DensityUtil.dp2px(20.0f),
                DividerDrawable(ColorUtils.getColor(R.color.color_f1f4f2))
            )
        )
        rv_data.adapter = adapter
    }

    override fun initListener() {

    }

    // On failure the current rows are left as they are.
    override fun onGetFailure() {

    }

    // Clearing first keeps repeated loads from duplicating groups. Parents always land at position
    // 0 and teachers at 1, so the expanded flags in selectArray stay with the same group across
    // reloads.
    override fun onGetSuccess(data: OnlinePeopleBean) {
        adapter.commonAdapterBeans.clear()
        adapter.commonAdapterBeans.add(
            GroupItem.createDefault(
                OnlinePeopleBean.OnlinePeople(
                    data.jiazhang,
                    data.jz_count,
                    "1"
                )
            )
        )
        adapter.commonAdapterBeans.add(
            GroupItem.createDefault(
                OnlinePeopleBean.OnlinePeople(
                    data.laoshi,
                    data.ls_count,
                    "2"
                )
            )
        )
        // Both rows are rebuilt, so the whole list is refreshed.
        adapter.notifyDataSetChanged()
    }

    override fun initPresenter(): OnlinePeoplePresenter {
        return OnlinePeoplePresenter()
    }
}
