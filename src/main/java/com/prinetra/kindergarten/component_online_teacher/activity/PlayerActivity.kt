/*
 * Plays one camera from a list of cameras and lets the user switch between them through a
 * horizontal strip of thumbnails. The list and starting index come from the launch intent, or from
 * saved state after re-creation, and `pos` and `videoCamera` always name the camera on show.
 * `updateView` is the single path after any change of camera: it refills the labels, redraws the
 * strip, scrolls to the camera and asks `TeacherSession` which player fragment to put into the
 * frame. A headless `MivinoListFragment` delivers channels through `mivinoData`, which attaches
 * them to cameras by serial number. A self-rescheduling `Runnable` refreshes the viewer count
 * until the activity is destroyed.
 */
package com.prinetra.kindergarten.component_online_teacher.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.account.security.PermissionController
import app.device.Channel
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.loadRoundedUrl
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.util.CommonUtil
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_online_teacher.R
import com.prinetra.kindergarten.component_online_teacher.bean.VideoCameraBean
import com.prinetra.kindergarten.component_online_teacher.presenter.VideoKanPresenter
import com.prinetra.kindergarten.component_online_teacher.video.HkVideoFragment
import com.prinetra.kindergarten.component_online_teacher.video.MivinoListFragment
import com.prinetra.kindergarten.component_online_teacher.video.MivinoVideoFragment
import com.prinetra.kindergarten.component_online_teacher.contract.VideoKanView
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.lanlanex.devicelist.callback.LoadErrorListener
import org.jetbrains.anko.internals.AnkoInternals
import java.io.Serializable
import java.util.Calendar

class PlayerActivity :
    TeacherMvpActivity<VideoKanView, VideoKanPresenter>(), VideoKanView, LoadErrorListener {
    /**
     * Cameras shown in the strip, in the order received; `mivinoData` fills in their `CM_Channel`
     * later.
     */
    private var cameraList = mutableListOf<VideoCameraBean>()
    /**
     * Index in `cameraList` of the camera on show, saved with the list so re-creation reopens the
     * same camera.
     */
    var pos = 0
    /**
     * Camera on show; every row compares its `sn` with this one to decide its markers.
     */
    private lateinit var videoCamera: VideoCameraBean
    lateinit var adapter: CommonAdapter

    override fun getCreateViewLayoutId(): Int {
        return R.layout.online_activity_player
    }

    override fun initPresenter(): VideoKanPresenter {
        return VideoKanPresenter()
    }

    override fun initData() {
        // Runs the first refresh at once; the task then keeps itself scheduled.
        handler.post(refreshTask)
    }

    override fun initListener() {}
    override fun onFailure() {

    }

    private val handler = Handler()

    // Reloads the viewer count now and every five minutes after
    private val refreshTask = object : Runnable {
        override fun run() {
            // Schedules the next run before loading, so a slow load never delays the schedule:
            // 1000 * 60 * 5 = 300000 ms.
            handler.postDelayed(this, 1000 * 60 * 5.toLong())
            present.loadKan(mActivity, videoCamera.device_id)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // In landscape the toolbar is hidden so the player gets the full screen.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) mBaseToolbar.visibility =
            View.GONE else mBaseToolbar.visibility = View.VISIBLE
        setupAdapter()
        // After re-creation `onCreate` has already filled the list from saved state, so the intent
        // extras are read only on a first start.
        if (cameraList.isEmpty()) {
            cameraList = intent.getSerializableExtra("DATA") as ArrayList<VideoCameraBean>
            pos = intent.getIntExtra("POSITION", 0)
            videoCamera = cameraList[pos]
        }
        adapter.commonAdapterBeans = GroupItem.buildListDefault(cameraList)
        val gratingListFragment = supportFragmentManager.findFragmentByTag(
            MivinoListFragment.getTag()
        )
        // The list fragment is looked up by tag first, so re-creation does not add a second one.
        if (gratingListFragment !is MivinoListFragment) {
            val fragment = MivinoListFragment()
            // In any orientation other than portrait the list fragment gets arguments built from
            // `false`.
            if (mActivity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) fragment.arguments =
                MivinoListFragment.createArguments(
                    false
                )
            // The new fragment is passed to `add` without a container, under
            // `MivinoListFragment.TAG`, which is how `showContentFragment` finds it later.
            supportFragmentManager.beginTransaction().add(fragment, MivinoListFragment.getTag()).commit()
        }
        updateView()
    }

    private fun setupAdapter() {
        adapter = CommonAdapter()
        adapter.resId = R.layout.online_item_video_2
        adapter.presenter = ItemPresenterFactory()
        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(
            this,
            RecyclerView.HORIZONTAL, false
        )
        // The same 10 dp spacing is used on all four sides, with a transparent divider.
        val space = DensityUtil.dp2px(this, 10f)
        findViewById<RecyclerView>(R.id.rv_data).addItemDecoration(
            SpaceItemDecoration(
                space,
                space,
                space,
                space,
                DividerDrawable(Color.TRANSPARENT)
            )
        )
        findViewById<RecyclerView>(R.id.rv_data).adapter = adapter
    }

    inner class ItemPresenterFactory : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return VideoItemHolder()
        }

        inner class VideoItemHolder : CommonAdapter.CommonAdapterHolder() {
            override fun init(itemView: View) {
                super.init(itemView)
                // Tapping the camera already on show does nothing. Otherwise, the tap fails with a
                // "not open at this time" dialog if the user lacks the `qxBabyOnlineSetTime`
                // permission and the current hour and minute fall outside the camera's range. It
                // also fails with a "cannot play" dialog if the camera has neither a channel nor
                // an index code. In any other case the camera becomes current.
                itemView.setThrottledClick {
                    val videoCameraBean = commonAdapterBean.value as VideoCameraBean
                    val time = Calendar.getInstance()
                    val hour = time[Calendar.HOUR_OF_DAY]
                    val minute = time[Calendar.MINUTE]
                    if (pos != position) if (!PermissionController.qxBabyOnlineSetTime(false) && !videoCameraBean.inTimeRange(
                            hour,
                            minute
                        )
                    ) showDialog(
                        "当前时间视频暂未开放！",
                        "确定"
                    ) else if (videoCameraBean.CM_Channel == null && videoCameraBean.indexCode == null) showDialog(
                        "无法播放，请稍后再试！",
                        "知道了"
                    ) else {
                        pos = position
                        videoCamera = videoCameraBean
                        updateView()
                    }
                }
            }

            override fun handle(
                adapterBeans: List<GroupItem>,
                currentBean: GroupItem,
                position: Int
            ) {
                super.handle(adapterBeans, currentBean, position)
                // Every marker depends on whether this row's `sn` matches the current camera, so
                // `updateView` must call `notifyDataSetChanged` after a switch.
                val `object` = currentBean.value as VideoCameraBean
                view.findViewById<View>(R.id.iv_arrow).visibility =
                    if (`object`.sn == videoCamera.sn) View.VISIBLE else View.GONE
                val ivVideo = view.findViewById<ImageView>(R.id.iv_video)
                loadRoundedUrl(
                    ivVideo, `object`.img,
                    DensityUtil.dp2px(view.context, 6f),
                    R.drawable.shape_rectangle_gradient_ccf88f_2cd77a_corner_4
                )
                (view.findViewById<View>(R.id.tv_name) as TextView).text =
                    `object`.device_name
                val textView = view.findViewById<TextView>(R.id.tv_status)
                // The status text reads "watching" for the current camera, "live" when `status` is
                // "1", and "offline" otherwise. The text view is visible only on the current
                // camera's row.
                textView.text = if (`object`.sn == videoCamera.sn) "观看中" else if (TextUtils.equals(
                        `object`.status,
                        "1"
                    )
                ) "直播中" else "离线"
                textView.visibility = if (`object`.sn == videoCamera.sn) View.VISIBLE else View.GONE
                val imageView = view.findViewById<ImageView>(R.id.iv_status)
                imageView.visibility = if (`object`.sn == videoCamera.sn) View.VISIBLE else View.GONE
                (view.findViewById<View>(R.id.iv_status) as ImageView).setImageResource(if (TextUtils.equals(
                        `object`.status,
                        "1"
                    ) || `object`.sn == videoCamera.sn
                ) R.drawable.shape_oval_solid_theme else R.drawable.shape_oval_solid_dddddd)
            }
        }
    }

    /**
     * Finds the layout positions of the first and last attached children. A target among them is
     * scrolled to by its child's `top` offset; any other target uses `smoothScrollToPosition`.
     */
    private fun scrollToPosition(position: Int) {
        val firstItemPosition =
            findViewById<RecyclerView>(R.id.rv_data).getChildLayoutPosition(
                findViewById<RecyclerView>(R.id.rv_data).getChildAt(
                    0
                )
            )
        val lastItemPosition =
            findViewById<RecyclerView>(R.id.rv_data).getChildLayoutPosition(
                findViewById<RecyclerView>(R.id.rv_data).getChildAt(
                    findViewById<RecyclerView>(R.id.rv_data).childCount - 1
                )
            )
        if (position in firstItemPosition..lastItemPosition) {
            findViewById<RecyclerView>(R.id.rv_data).smoothScrollBy(
                findViewById<RecyclerView>(R.id.rv_data).getChildAt(position - firstItemPosition).left,
                0
            )
        } else {
            findViewById<RecyclerView>(R.id.rv_data).smoothScrollToPosition(position)
        }
    }

    /**
     * Must run after every change to `videoCamera`. It refills both time labels: each shows
     * `joinPairs` of its begin and end times when its open flag is "1", and "not open" otherwise.
     * It then redraws the strip, scrolls to the first camera with a matching `sn`, and reloads the
     * player.
     */
    fun updateView() {
        (findViewById<View>(R.id.tv_name) as TextView).text = videoCamera.device_name
        (findViewById<View>(R.id.tv_p_time) as TextView).text =
            if (videoCamera.p_open == "1") CommonUtil.joinPairs(
                videoCamera.p_btime,
                videoCamera.p_etime
            ) else "不开放"
        (findViewById<View>(R.id.tv_t_time) as TextView).text =
            if (videoCamera.open == "1") CommonUtil.joinPairs(videoCamera.btime, videoCamera.etime) else "不开放"
        adapter.notifyDataSetChanged()
        for (i in cameraList.indices) {
            val item: VideoCameraBean = cameraList[i]
            if (item.sn == videoCamera.sn) {
                scrollToPosition(i)
                break
            }
        }
        showContentFragment()
    }

    private fun showContentFragment() {
        // The player type is fetched through `TeacherSession` on every call. An error is ignored,
        // so the frame then keeps whatever it held before.
        TeacherSession.getVideoType(supportFragmentManager, this, object :
            TeacherSession.TeacherApi.Callback<String> {
            override fun data(data: String) {
                // Video type "3" is played by index code, the others by channel
                if ("3" == data) {
                    // Index-code players get the camera's `indexCode` in a bundle under
                    // `HkVideoFragment.keyIndexCode`.
                    val bundle = Bundle()
                    bundle.putString(HkVideoFragment.keyIndexCode, videoCamera.indexCode)
                    supportFragmentManager.beginTransaction().replace(
                        R.id.layout_frame,
                        FragmentUtil.newInstance(HkVideoFragment::class.java, bundle),
                        fragmentTag
                    )
                        .commitAllowingStateLoss()
                } else {
                    // Every other type gets a fresh `MivinoVideoFragment`. It is given a channel
                    // only if one is already attached; otherwise `mivinoData` calls back here once
                    // the channel arrives.
                    supportFragmentManager.beginTransaction().replace(
                        R.id.layout_frame,
                        MivinoVideoFragment(), fragmentTag
                    ).commitAllowingStateLoss()
                    if (videoCamera.CM_Channel != null) {
                        val fragment = FragmentUtil.findFragment(
                            supportFragmentManager,
                            0,
                            MivinoListFragment.getTag()
                        )
                        if (fragment is MivinoListFragment) fragment.selectChannel(videoCamera.CM_Channel!!)
                    }
                }
            }

            override fun error(errorCode: ApiErrorCode) {}
        })

    }

    /**
     * Receives the viewer count from `loadKan` and shows it with a "people" suffix, so a null
     * count shows as "null" before the suffix.
     */
    override fun onSuccess(data: String?) {
        (findViewById<View>(R.id.tv_people) as TextView).text = "${data}人"
    }

    override fun mivinoData(channels: List<Channel>) {
        // When the current camera has no channel yet, each incoming channel goes to the first
        // camera without a channel whose `sn` equals the channel's `parent.model`. The `break`
        // binds each channel to at most one camera. The player is reloaded only when that camera
        // is the current one. For example, channels for cameras 2 and 0 with `pos` 0 reload the
        // player once, on the second channel.
        if (videoCamera.CM_Channel == null) {
            // Attach each channel to the camera whose serial number matches
            for (item in channels) {
                for (adapterBean in adapter.commonAdapterBeans) {
                    val bean = adapterBean.value as VideoCameraBean
                    if (bean.CM_Channel == null && TextUtils.equals(bean.sn, item.parent.model)) {
                        bean.CM_Channel = item
                        if (videoCamera.sn == bean.sn) {
                            showContentFragment()
                        }
                        break
                    }
                }
            }
            adapter.notifyDataSetChanged()
        } else {
            // The current camera already has a channel, so the player is only reloaded.
            showContentFragment()
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("宝贝在线").addRightImage(
            R.drawable.nav_icon_people,
            View.OnClickListener {
                // Both toolbar buttons pass the current camera under "BEAN". The time button also
                // passes request code 6001.
                AnkoInternals.internalStartActivity(
                    this,
                    PeopleActivity::class.java,
                    arrayOf("BEAN" to videoCamera)
                )
            }).addRightImage(
            R.drawable.nav_icon_time,
            View.OnClickListener {
                AnkoInternals.internalStartActivityForResult(
                    this,
                    TimeViewActivity::class.java,
                    6001,
                    arrayOf("BEAN" to videoCamera)
                )
            })
    }

    /**
     * Back goes first to the player in the frame: a `MivinoVideoFragment` gets
     * `onBackClick(null)`, and an `HkVideoFragment` leaves full screen. The activity closes only
     * when neither kind of player is present.
     */
    override fun onBackPressed() {
        val fragment = FragmentUtil.findFragment(
            supportFragmentManager, R.id.layout_frame,
            fragmentTag
        )
        if (fragment is MivinoVideoFragment) fragment.onBackClick(null) else if (fragment is HkVideoFragment) fragment.exitFullScreen() else super.onBackPressed()
    }

    /**
     * Called when the video framework cannot load: the message is passed to `ToastUtils.showLong` and the
     * activity ends.
     */
    override fun loadFailure() {
        ToastUtils.showLong("此系统不支持云视通框架")
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result with data is handled, whatever the request code. Its extras are merged
        // into this activity's own intent. The teacher time label is refilled from "OPEN",
        // "TIME_START" and "TIME_END". The merged intent is then returned as this activity's
        // result, so the caller receives the changed times.
        if (Activity.RESULT_OK == resultCode && data != null) {
            val extras = data.extras
            if (extras != null) {
                intent.putExtras(extras)
            }
            val isOpen = data.getBooleanExtra("OPEN", false)
            val timeStart = data.getStringExtra("TIME_START")
            val timeEnd = data.getStringExtra("TIME_END")
            (findViewById<View>(R.id.tv_t_time) as TextView).text =
                if (isOpen) CommonUtil.joinPairs(
                    timeStart,
                    timeEnd
                ) else "不开放"
            setResult(Activity.RESULT_OK, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Keeps the screen on while the video plays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // Restores the list and index before calling super, so `initViews` finds `cameraList`
        // already filled.
        if (savedInstanceState != null && savedInstanceState.containsKey("DATA")) {
            cameraList = savedInstanceState.getSerializable("DATA") as ArrayList<VideoCameraBean>
            pos = savedInstanceState.getInt("POSITION", 0)
            videoCamera = cameraList[pos]
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Stops the five-minute refresh; without this, the handler would keep calling the
        // presenter after the activity is gone.
        handler.removeCallbacks(refreshTask)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same "DATA" and "POSITION" keys as the launch intent and `onCreate`.
        outState.putSerializable("DATA", cameraList as Serializable)
        outState.putInt("POSITION", pos)
    }

    companion object {
        /**
         * Tag of the player fragment in `R.id.layout_frame`. `showContentFragment` uses it when
         * placing a player, and `onBackPressed` uses it to find that player.
         */
        var fragmentTag = "PlayerFragment"
    }
}
