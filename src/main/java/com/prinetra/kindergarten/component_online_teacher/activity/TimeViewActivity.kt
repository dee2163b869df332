/*
 * Shows one camera's weekly open times for parents and teachers, and lets a permitted user edit a
 * day. initViews reads the camera from the "BEAN" extra and builds the list adapter. initData then
 * fetches that camera's rules through the presenter, and onGetTimeSuccess turns them into seven
 * rows. Tapping a row opens TimeEditActivity with request code 6002. An OK result sets
 * shouldReturnData and reloads, so the next successful load also sets this activity's result from
 * today's teacher rule.
 */
package com.prinetra.kindergarten.component_online_teacher.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import app.account.security.PermissionController

import com.blankj.utilcode.util.ColorUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.widget.recyclerview.CustomLinearLayoutManager
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.util.CommonUtil
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_online_teacher.R
import com.prinetra.kindergarten.component_online_teacher.bean.OnlineTimeBean
import com.prinetra.kindergarten.component_online_teacher.bean.OnlineTimeViewBean
import com.prinetra.kindergarten.component_online_teacher.bean.VideoCameraBean
import com.prinetra.kindergarten.component_online_teacher.contract.OnlineTimeView
import com.prinetra.kindergarten.component_online_teacher.presenter.GetTimePresenter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration

import kotlinx.android.synthetic.main.online_activity_time_view.*

import org.jetbrains.anko.internals.AnkoInternals

import java.util.Calendar
import java.util.TimeZone

class TimeViewActivity : TeacherMvpActivity<OnlineTimeView, GetTimePresenter>(), OnlineTimeView {
    /**
     * Null until initViews reads the extra; initData and the toolbar title force-unwrap it.
     */
    private var videoCamera: VideoCameraBean? = null
    private lateinit var adapter: CommonAdapter
    /**
     * The same list is reused and rebuilt on every load.
     */
    private val timeViewBeans: ArrayList<OnlineTimeViewBean> = ArrayList()

    // Day index counted from Monday = 1; Saturday and Sunday fall back to Monday
    private fun getTodayIndex(): Int {
        val calendar = Calendar.getInstance()
        // Pins the zone so the weekday is computed at GMT+8 whatever the device zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        var i = calendar.get(Calendar.DAY_OF_WEEK).toString()
        // DAY_OF_WEEK gives Sunday as 1 and Saturday as 7, so Wednesday "4" returns 3 and Saturday
        // "7" becomes "2" and returns 1; the result therefore never exceeds 5.
        if ("1" == i || "7" == i) {
            i = "2"
        }
        return i.toInt() - 1
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.online_activity_time_view
    }

    override fun initData() {
        // Throws if the camera has no device_id.
        present.getOnlineTime(mActivity, videoCamera!!.device_id!!)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The cast fails if the "BEAN" extra is missing or of another type.
        videoCamera = intent.getSerializableExtra("BEAN") as VideoCameraBean
        mBaseToolbar.setTitle(videoCamera!!.device_name + "开放时间")
        adapter = CommonAdapter()
        adapter.setResId(R.layout.online_time_item)
        adapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    override fun handle(groupItems: MutableList<GroupItem>, groupItem: GroupItem, position: Int) {
                        super.handle(groupItems, groupItem, position)
                        val b = groupItem.value as OnlineTimeViewBean
                        // The listener is set again on every bind because row views are recycled.
                        // Permission is checked at tap time, and a tap without it does nothing.
                        getView().setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val canSetTime = PermissionController.qxBabyOnlineSetTime()
                                if (canSetTime) {
                                    // Request code 6002 is matched in onActivityResult to trigger
                                    // the reload.
                                    AnkoInternals.internalStartActivityForResult(this@TimeViewActivity,
                                            TimeEditActivity::class.java, 6002,
                                            arrayOf("BEAN" to b, "DATA" to videoCamera))
                                }
                            }
                        })
                        val tv_today = getView().findViewById<TextView>(R.id.tv_today)
                        tv_today.setText(b.week)
                        val tv_time_parent = getView().findViewById<TextView>(R.id.tv_time_parent)
                        // A day with no parent rule keeps p_isOpen false and shows the closed
                        // label.
                        tv_time_parent.setText(if (b.p_isOpen) CommonUtil.joinPairs(b.p_btime, b.p_etime) else "不开放")
                        val tv_time_teacher = getView().findViewById<TextView>(R.id.tv_time_teacher)
                        // The teacher column reads isOpen with the t_ times.
                        tv_time_teacher.setText(if (b.isOpen) CommonUtil.joinPairs(b.t_btime, b.t_etime) else "不开放")
                    }
                }
            }
        })
        rv_time.adapter = adapter
        rv_time.addItemDecoration(SpaceItemDecoration(0, 0, 0,
                DensityUtil.dp2px(10f), DividerDrawable(ColorUtils.getColor(R.color.color_f1f4f2))))
        rv_time.layoutManager = CustomLinearLayoutManager(mActivity)
    }

    override fun initListener() {
    }

    override fun onGetTimeSuccess(onlineTimeBean: OnlineTimeBean) {
        // Cleared first so reloads after an edit replace the rows instead of appending duplicates.
        timeViewBeans.clear()
        val todayIndex = getTodayIndex()
        val week = arrayOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天")
        // i runs 1 to 7, both as the string key into the rule maps ("1" for Monday) and, minus
        // one, as the label index.
        for (i in 1..week.size) {
            val bean = OnlineTimeViewBean()
            bean.week = week[i - 1]
            // When a day has no key, the row keeps its defaults: closed with null times.
            if (onlineTimeBean.parent_rule.containsKey(i.toString())) {
                val bean1 = onlineTimeBean.parent_rule[i.toString()]!!
                bean.p_isOpen = (1 == bean1.open)
                bean.p_btime = bean1.btime
                bean.p_etime = bean1.etime
            }
            if (onlineTimeBean.teacher_rule.containsKey(i.toString())) {
                val bean1 = onlineTimeBean.teacher_rule[i.toString()]!!
                bean.isOpen = (1 == bean1.open)
                bean.t_btime = bean1.btime
                bean.t_etime = bean1.etime
            }
            // Runs only after an edit came back OK. It returns today's teacher rule to the caller,
            // and on weekends that is Monday's rule. Clearing the flag stops later loads from
            // setting the result again.
            if (shouldReturnData && i == todayIndex) {
                val intent = Intent()
                intent.putExtra("OPEN", bean.isOpen)
                intent.putExtra("TIME_START", bean.t_btime)
                intent.putExtra("TIME_END", bean.t_etime)
                setResult(Activity.RESULT_OK, intent)
                shouldReturnData = false
            }
            timeViewBeans.add(bean)
        }
        // The whole list is rewrapped and redrawn, not patched per item.
        adapter.setCommonAdapterBeans(GroupItem.buildListDefault(timeViewBeans))
        adapter.notifyDataSetChanged()
    }

    override fun onGetTimeFailure() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled edit leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 6002) {
            shouldReturnData = true;
            initData()
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder
    }

    override fun initPresenter(): GetTimePresenter {
        return GetTimePresenter()
    }

    /**
     * Set by onActivityResult and consumed by onGetTimeSuccess. If the fetch fails it stays true
     * until a later load succeeds.
     */
    var shouldReturnData = false
}
