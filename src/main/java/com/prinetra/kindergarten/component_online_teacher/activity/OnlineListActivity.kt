/*
 * Shows the teacher's camera list as a two-column grid, lets the user filter it by class and opens
 * the player for a tapped camera. A pull to refresh asks the presenter for the list using the
 * chosen class IDs. onListSuccess fills the adapter and adds a MivinoListFragment. mivinoData or
 * onHkListSuccess then writes channel, index code and status into the same VideoCameraBean objects
 * in place, and removes that fragment. The results from the class picker (5001) and the player
 * (6000) update the selection or a single camera, then reload or redraw.
 */
package com.prinetra.kindergarten.component_online_teacher.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.loadRoundedUrl
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.ui.activity.SelectClassActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_online_teacher.R
import com.prinetra.kindergarten.component_online_teacher.bean.HkCameraBean
import com.prinetra.kindergarten.component_online_teacher.bean.VideoCameraBean
import com.prinetra.kindergarten.component_online_teacher.bean.VideoListBean
import com.prinetra.kindergarten.component_online_teacher.contract.VideoListView
import com.prinetra.kindergarten.component_online_teacher.presenter.VideoListPresenter
import com.prinetra.kindergarten.component_online_teacher.video.MivinoListFragment
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.online_activity_online_list.*
import app.account.security.PermissionController
import app.device.Channel
import client.session.SessionConfig
import java.util.ArrayList
import java.util.Calendar

class OnlineListActivity : TeacherMvpActivity<VideoListView, VideoListPresenter>(), VideoListView {
    lateinit var adapter: CommonAdapter
    /**
     * Null until the picker first returns. An empty list after the picker is cancelled. Either
     * case yields an empty ID string.
     */
    var chooseClass: ArrayList<ClassBean>? = null
    override fun getCreateViewLayoutId(): Int {
        return R.layout.online_activity_online_list
    }

    override fun initPresenter(): VideoListPresenter {
        return VideoListPresenter()
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder {
        return builder.setTitle("宝贝在线")
            .addRightImage(R.drawable.nav_icon_choose, View.OnClickListener{
                // Request code 5001 is matched in onActivityResult. The current selection is
                // passed along so the picker can show it.
                AnkoInternals.internalStartActivityForResult(this, SelectClassActivity::class.java,5001,
                    arrayOf("type" to "multi_select",
                    "CLASS" to chooseClass)
                    )
            })
    }

    override fun initData() {
        // autoRefresh fires the listener set in initListener, which starts the actual load. So a
        // reload here always uses the latest chooseClass.
        layout_refresh.autoRefresh()
    }

    override fun initListener() {
        layout_refresh.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                present.loadVideoList(this@OnlineListActivity,getCommonIDs(chooseClass))
            }
        })
    }

    /**
     * Joins each class_guid with commas, keeping the list's order. For example, guids "a" and "b"
     * give "a,b". A null or empty list gives "".
     */
    fun getCommonIDs(classBeanList: ArrayList<ClassBean>?): String {
        val list = arrayListOf<String?>()
        if (classBeanList != null&&classBeanList.size>0) {
            classBeanList.forEach {
                list.add(it.class_guid)
            }
        }
        return list.joinToString(",")
    }

    override fun initViews(savedInstanceState: Bundle?) {
        adapter = CommonAdapter()
        adapter.resId = R.layout.online_item_video
        adapter.presenter = object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    override fun init(view: View) {
                        super.init(view)
                        view.setThrottledClick {
                            // Each check below ends the click early. None of them shows a dialog
                            // for the permission check.
                            if (!PermissionController.canPlayVideo()) {
                                return@setThrottledClick
                            }
                            //时间限制判断
                            val value = commonAdapterBean.value as VideoCameraBean
                            val calendar = Calendar.getInstance()
                            val currentHour = calendar[Calendar.HOUR_OF_DAY]
                            val currentMinute = calendar[Calendar.MINUTE]
                            // The camera's own time window is checked only when
                            // qxBabyOnlineSetTime(false) returns false. At 14:05, inTimeRange
                            // receives hour 14 and minute 5.
                            if (!PermissionController.qxBabyOnlineSetTime(false) &&
                                !value.inTimeRange(currentHour,currentMinute)){
                                showDialog("当前时间视频暂未开放！","确定")
                                return@setThrottledClick
                            }

                            // A camera is playable only after mivinoData has set cM_Channel or
                            // onHkListSuccess has set indexCode. With neither, it cannot be
                            // played.
                            if (value.cM_Channel == null&&value.indexCode==null) {
                                showDialog("无法播放，请稍后再试！","知道了")
                                return@setThrottledClick
                            }
                            if (value.status != "1") {
                                showDialog("该视频已离线！","知道了")
                                return@setThrottledClick
                            }
                            // The player receives only the cameras with status "1", so it does not
                            // hold the offline entries.
                            val list = arrayListOf<VideoCameraBean>()
                            for (beans in adapter.commonAdapterBeans) {
                                val video = beans.value as VideoCameraBean
                                if (video.status == "1") {
                                    list.add(video)
                                }
                            }
                            // Converts the tapped camera's place in the full list to its place in
                            // the filtered list. For statuses [1,0,1], tapping the third item
                            // gives position 1. If no match is found, position stays 0.
                            var position = 0
                            for ((index, beans) in list.withIndex()) {
                                if (value == beans) {
                                    position = index
                                    break
                                }
                            }

                            // Request code 6000 routes the player's result back to
                            // onActivityResult.
                            AnkoInternals.internalStartActivityForResult(this@OnlineListActivity,PlayerActivity::class.java,
                            6000,arrayOf("POSITION" to position,"DATA" to list))
                        }
                    }

                    /**
                     * Binds one grid cell. Status "1" shows the live label and the theme dot, and
                     * any other value shows the offline label and a grey dot.
                     */
                    override fun handle(
                        all: MutableList<GroupItem>,
                        item: GroupItem,
                        position: Int
                    ) {
                        super.handle(all, item, position)
                        val bean = item.value as VideoCameraBean
                        loadRoundedUrl(view.findViewById<ImageView>(R.id.iv_video),
                            bean.img, DensityUtil.dpToPx(view.context, 6f), R.drawable.shape_rectangle_gradient_ccf88f_2cd77a_corner_4)
                        view.findViewById<TextView>(R.id.tv_name).text = bean.device_name
                        view.findViewById<TextView>(R.id.tv_status).text = if (TextUtils.equals(bean.status, "1")) "直播中" else "离线"
                        view.findViewById<ImageView>(R.id.iv_status).setImageResource(
                            if (TextUtils.equals(bean.status, "1")) R.drawable.shape_oval_solid_theme else R.drawable.shape_oval_solid_dddddd
                        )
                    }
                }
            }
        }
        rv_data.layoutManager = GridLayoutManager(this, 2)
        // The same 10dp spacing is used on all four sides of every cell.
        val space = DensityUtil.dpToPx(this, 10f)
        rv_data.addItemDecoration(
            SpaceItemDecoration(
                space,
                space,
                space,
                space,
                DividerDrawable(0)
            )
        )
        rv_data.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK with data, the list is replaced and reloaded only if it is unequal to the
        // current one. Any other outcome clears the selection and reloads.
        if (requestCode==5001){
            if (resultCode== RESULT_OK && data != null) {
                @Suppress("UNCHECKED_CAST")
                val array = data.getSerializableExtra("CLASS") as ArrayList<ClassBean>

                if (chooseClass != array) {
                    chooseClass = array
                    initData()
                }
            }else{
                chooseClass = arrayListOf()
                initData()
            }
        }

        if (requestCode==6000&&resultCode== RESULT_OK&& data != null) {
            // The returned index is read against the online cameras (status "1"), the same list the
            // player received. A missing index (-1) or one past the end is ignored.
            val index = data.getIntExtra("POSITION",-1)
            if (index == -1) {
                return
            }
            val onlineList = adapter.commonAdapterBeans.map { it.value as VideoCameraBean }.filter { it.status == "1" }
            if (index >= onlineList.size) {
                return
            }
            val open = data.getBooleanExtra("OPEN",false)
            val timeStart = data.getStringExtra("TIME_START")
            val timeEnd = data.getStringExtra("TIME_END")

            val value = onlineList[index]
            // Writes the player's open flag ("1" or "0") and time window back into the bean, so
            // later time checks use the new values.
            value.open = if (open) "1" else "0"
            value.btime = timeStart
            value.etime = timeEnd
            adapter.notifyDataSetChanged()
        }
    }

    override fun onListSuccess(data: VideoListBean) {
        //数据获取成功
        adapter.commonAdapterBeans.clear()
        adapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(data.list))
        adapter.notifyDataSetChanged()

        //成功布局
        layout_refresh.finishSuccess(rv_data,layout_empty,adapter.itemCount==0,data.list.isNullOrEmpty(),false)

        //开始音星
        supportFragmentManager.beginTransaction()
            .add(MivinoListFragment(),MivinoListFragment.getTag()).commit()
    }

    override fun onListFailure() {
        //展示失败布局
        layout_refresh.finishFailure(rv_data,layout_empty,rv_data.adapter!!.itemCount==0,false)
    }

    /**
     * Every camera without a channel takes the first channel whose parent model equals its sn. Its
     * status becomes "1" only when that parent is DEV_NORMAL. Cameras still without a channel are
     * forced to "0".
     */
    override fun mivinoData(cM_Channels: List<Channel>) {
        //数据获取成功
        for (i in 0 until adapter.commonAdapterBeans.size) {
            val groupItem = adapter.commonAdapterBeans[i]
            val data = groupItem.value as VideoCameraBean
            for (channel in cM_Channels) {
                // A camera that already has a channel skips the inner loop entirely, so it keeps
                // its status.
                if (data.cM_Channel != null) {
                    continue
                }
                if (TextUtils.equals(data.sn ,channel.parent.model)) {
                    data.cM_Channel = channel
                    data.status = if (channel.parent.status== SessionConfig.DeviceState.DEV_NORMAL) "1" else "0"
                    break
                }
            }

            if (data.cM_Channel == null) {
                data.status = "0"
            }
        }
        adapter.notifyDataSetChanged()
        // Redraws every row once after the matching, then removes the fragment added in
        // onListSuccess if it is still present.
        val beginTransaction = supportFragmentManager.beginTransaction()
        val fragmentByTag = FragmentUtil.findFragment(supportFragmentManager, 0, MivinoListFragment.getTag())
        if (fragmentByTag != null) {
            beginTransaction.remove(fragmentByTag).commit()
        }
    }

    /**
     * Builds the comma list of all camera sn values and requests the hk camera data for them.
     * Cameras with sn "A" and "B" give ",A,B", and dropping the first character leaves "A,B".
     */
    fun hkData() {
        var snStr=""
        val adapter = rv_data.adapter as CommonAdapter
        for (listBean in adapter.commonAdapterBeans) {
            val cameraBean = listBean.value as VideoCameraBean
            snStr += ","+cameraBean.sn
        }
        if (snStr.isNotEmpty()) {
            snStr = snStr.substring(1)
        }else{
            // With no cameras there is nothing to query, so no request is sent.
            return
        }
        //加载海康摄像头数据
        present.loadHkCameras(this,snStr)
    }

    /**
     * Matches each camera's sn against an hk camera's indexCode. On a match it stores indexCode
     * and sets status "1" when online is 1.
     */
    override fun onHkListSuccess(data: MutableList<HkCameraBean>) {
        val adapter = rv_data.adapter as CommonAdapter
        for (listBean in adapter.commonAdapterBeans) {
            val cameraBean = listBean.value as VideoCameraBean
            for (hkCameraBean in data) {
                if (TextUtils.equals(cameraBean.sn,hkCameraBean.indexCode)) {
                    cameraBean.indexCode = hkCameraBean.indexCode
                    cameraBean.status = if (hkCameraBean.online == 1) "1" else "0"
                    break
                }
            }

            // A camera that matched neither here nor earlier has no indexCode and is marked
            // offline.
            if (cameraBean.indexCode == null) {
                cameraBean.status = "0"
            }
        }
        adapter.notifyDataSetChanged()

        // Removes the same tagged fragment as mivinoData, so whichever result arrives closes it.
        val beginTransaction = supportFragmentManager.beginTransaction()
        val fragmentByTag = FragmentUtil.findFragment(supportFragmentManager, 0, MivinoListFragment.getTag())
        if (fragmentByTag != null) {
            beginTransaction.remove(fragmentByTag).commit()
        }
    }
}
