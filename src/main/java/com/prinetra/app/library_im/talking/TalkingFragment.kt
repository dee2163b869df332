/*
 * Hosts a one-to-one or group chat screen whose conversation and controls live in two child
 * containers, layout_chat and layout_operate. onAttach reads the target user from the arguments
 * that newArgs builds, and initData sends it with the group flag to TalkPresenter. The presenter
 * answers through showExtras with connection data that configures the conversation child. Later
 * callbacks for text, images, voice and video all look up that child in layout_chat and forward
 * content to it, so nothing is sent until showExtras has succeeded.
 */
package com.prinetra.app.library_im.talking

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.easefun.polyvsdk.interfaces.ResultCall
import com.easefun.polyvsdk.util.PolyvPublishFile
import com.easefun.polyvsdk.util.PolyvUtil
import com.prinetra.app.common_util.widget.InterceptViewGroup
import com.prinetra.app.common_util.widget.TouchStateTracker
import com.prinetra.app.library_im.R
import com.prinetra.app.library_im.api.ApiConfig
import com.prinetra.app.library_im.api.ImApi
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.app.library_im.listener.UserInfoView
import com.prinetra.app.library_im.presenter.TalkPresenter
import com.prinetra.app.library_im.view.ChatInputView
import com.prinetra.kindergarten.common_work.base.BasePresenterFragment
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.luck.picture.lib.entity.LocalMedia
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.common_fragment_talking.*
import java.io.IOException

class TalkingFragment : BasePresenterFragment<ChatInputView, TalkPresenter>(), ChatInputView {

    /**
     * Set in onAttach, before initData reads its guid; any access before attach throws an
     * uninitialized-property error.
     */
    private lateinit var toUser: IMUserInfo

    companion object {
        /**
         * Arguments must be built here, because onAttach and initData read "toUser" and "isGroup"
         * with non-null assertions.
         */
        fun newArgs(isGroup: Boolean, info: IMUserInfo): Bundle {
            return Bundle().apply {
                putBoolean("isGroup", isGroup)
                putSerializable("toUser", info)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        toUser = arguments!!.getSerializable("toUser") as IMUserInfo
    }

    override fun initView2() {
    }

    override fun restoreState(bundle: Bundle?) {
        // Every call from layout_intercept passes the context to KeyboardUtils.hideSoftInput, so the host must
        // be an RxAppCompatActivity or the cast throws.
        layout_intercept.setInterceptCall(object : InterceptViewGroup.InterceptCall {
            override fun call() {
                KeyboardUtils.hideSoftInput(context as RxAppCompatActivity)
            }
        })
    }

    override fun initData() {
        // A missing guid is sent as an empty string rather than stopping the request.
        present.requestCallUsers(
            activity as RxAppCompatActivity, arguments!!.getBoolean("isGroup"),
            toUser.guid ?: ""
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_talking
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showExtras(map: Map<String, Any>) {
        // Each extra is converted with toString, so the values handed on below are always strings.
        val ip = map["ip"]?.toString() ?: ""
        val socket_dk = map["socket_dk"].toString()
        val data = map["data"].toString()
        val token = map["upload_token"].toString()
        // Only an empty ip rejects the data; the other three values are passed on unchecked, and
        // the failure branch shows a toast and leaves the screen.
        if (!TextUtils.isEmpty(ip)) {
            FragmentUtil.showFragment(
                childFragmentManager,
                R.id.layout_chat,
                TalkingContentFragment::class.java,
                TalkingContentFragment.buildArguments(
                    arguments!!.getBoolean("isGroup", false),
                    toUser, ip, socket_dk, data,
                    token
                ),
                null
            )
            // The operate fragment gets no arguments, since all connection data goes to the
            // content fragment.
            FragmentUtil.showFragment(
                childFragmentManager,
                R.id.layout_operate,
                TalkingOperateFragment::class.java,
                null,
                null
            )
        } else {
            ToastUtils.showShort("聊天数据异常")
            activity?.onBackPressed()
        }
    }

    /**
     * If layout_chat holds no TalkingContentFragment, the safe cast yields null and the text is
     * dropped silently.
     */
    override fun sendText(msg: String) {
        (FragmentUtil.findFragment(
            childFragmentManager,
            R.id.layout_chat, null
        ) as? TalkingContentFragment)?.sendText(msg)
    }

    override fun setEnabled(enabled: Boolean) {
        // Visibility runs opposite to the flag: enabled hides layout_operate_parent, and disabled
        // shows it.
        layout_operate_parent.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    override fun setBarState(state: TouchStateTracker.TouchState) {
        // Drives the recording overlay from the touch gesture. Start and in-bounds states show the
        // slide-up-to-cancel hint on a clear background, out-of-bounds shows the release-to-cancel
        // hint on a tinted background, and the three end states hide the overlay.
        when (state) {
            TouchStateTracker.TouchState.DO_START -> {
                layout_audio_status.visibility = View.VISIBLE
                tv_audio_status.setBackgroundResource(android.R.color.transparent)
                tv_audio_status.text = "手指上滑，取消发送"
            }
            TouchStateTracker.TouchState.DO_IN -> {
                layout_audio_status.visibility = View.VISIBLE
                tv_audio_status.setBackgroundResource(android.R.color.transparent)
                tv_audio_status.text = "手指上滑，取消发送"
            }
            TouchStateTracker.TouchState.DO_OUT -> {
                layout_audio_status.visibility = View.VISIBLE
                tv_audio_status.setBackgroundResource(R.drawable.shape_rectangle_solid_ff0000_corner_10dp_alpha_40)
                tv_audio_status.text = "松开手指，取消发送"
            }
            TouchStateTracker.TouchState.DONE -> {
                layout_audio_status.visibility = View.GONE
            }
            TouchStateTracker.TouchState.IDLE -> {
                layout_audio_status.visibility = View.GONE
            }
            TouchStateTracker.TouchState.UNDO -> {
                layout_audio_status.visibility = View.GONE
            }
        }
    }

    /**
     * Seven levels, indexed 0 to 6 by the clamp in scrollTo.
     */
    private val volumeIcons = intArrayOf(
        R.drawable.toast_vol_1, R.drawable.toast_vol_2
        , R.drawable.toast_vol_3, R.drawable.toast_vol_4
        , R.drawable.toast_vol_5, R.drawable.toast_vol_6
        , R.drawable.toast_vol_7
    )

    override fun showImages(imgs: MutableList<String>) {
        val list = mutableListOf<LocalMedia>()
        for (img in imgs) {
            val localMedia = LocalMedia()
            // Each path is wrapped in a LocalMedia so that the list fits the type updateImg takes.
            localMedia.setPath(img)
            list.add(localMedia)
        }
        // For every string in the returned list, a separate getUrl request is made. Each success
        // sends one image, so a failed request skips only its own image, and an empty list sends
        // nothing.
        present.iTalkingCall.updateImg(list, object : OnAdapterClickListener<List<String>> {
            override fun onClick(data: List<String>) {
                if (data.isNotEmpty()) {

                    for (img in data) {
                        RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                            .getUrl(img).compose(Transformer.switchSchedulers(context as RxAppCompatActivity))
                            .subscribe(object : ProgressDataObserver<MutableMap<String, String>>(context as RxAppCompatActivity){
                                override fun onError(errorCode: Int, msg: String) {

                                }

                                override fun onSuccess(t: MutableMap<String, String>?) {
                                    // Only a response that has a "file_url" entry produces an
                                    // image message.
                                    val url = t!!["file_url"]
                                    if (url != null) {
                                        (FragmentUtil.findFragment(
                                            childFragmentManager,
                                            R.id.layout_chat, null
                                        ) as? TalkingContentFragment)?.sendImage(url)
                                    }
                                }

                            })

                    }

                }
            }
        })
    }

    /**
     * When flag is true, layout_operate becomes the only entry in vipViews; otherwise the list is
     * left empty.
     */
    override fun setPositionAndFlag(flag: Boolean, position: Int) {
        super.setPositionAndFlag(flag, position)
        if (flag){
            (layout_intercept.getVipViews() as MutableList<View>).clear()
            (layout_intercept.getVipViews() as MutableList<View>).add(layout_operate)
        } else{
            (layout_intercept.getVipViews() as MutableList<View>).clear()
        }
    }

    /**
     * The clip is prepared once only to read its length, then released, before it is published as
     * a voice message.
     */
    override fun showNotice(voiceUrl: String) {
        var mp = MediaPlayer()
        var duration: Int = 0
        try {
            mp.setDataSource(voiceUrl)

            mp.prepare()
            duration = mp.duration // 获取播放时长
        } catch (e: IOException) {
            e.printStackTrace()
            mp.release()
            return
        }
        var second: Int = 0
        // The length is rounded up to whole seconds, so 1500 ms gives 2 and 400 ms gives 1. Only a
        // reported duration of 0 leaves second at 0 and hits the too-short toast.
        if (duration != 0) {
            var duration = (duration / 1000.0)
            second = Math.ceil(duration).toInt()
        }
        mp.release()
        if (second<1){
            ToastUtils.showShort("说话时间太短")
            return
        }

        // After upload, a non-empty vid is turned into a URL and sent with the rounded seconds; an
        // empty vid sends nothing.
        PolyvPublishFile.publishFile(context!!, voiceUrl, object : ResultCall<String> {
            override fun onResult(vid: String) {
                if (!TextUtils.isEmpty(vid)) {
                    val videoUrl = PolyvUtil.vid2Url(vid)
                    (FragmentUtil.findFragment(
                        childFragmentManager,
                        R.id.layout_chat, null
                    ) as? TalkingContentFragment)?.sendVoice(videoUrl, second)
                }
            }
        })
    }

    /**
     * Follows the same path as showNotice, but ends in sendVideo and shows its own too-short
     * message.
     */
    override fun showTitle(voiceUrl: String) {
        var mp = MediaPlayer()
        var duration: Int = 0
        try {
            mp.setDataSource(voiceUrl)

            mp.prepare()
            duration = mp.duration // 获取播放时长
        } catch (e: IOException) {
            e.printStackTrace()
            mp.release()
            return
        }
        var second: Int = 0
        if (duration != 0) {
            var duration = (duration / 1000.0)
            second = Math.ceil(duration).toInt()
        }
        mp.release()
        if (second<1){
            ToastUtils.showShort("视频时间太短")
            return
        }

        PolyvPublishFile.publishFile(context!!, voiceUrl, object : ResultCall<String> {
            override fun onResult(vid: String) {
                if (!TextUtils.isEmpty(vid)) {
                    val videoUrl = PolyvUtil.vid2Url(vid)
                    (FragmentUtil.findFragment(
                        childFragmentManager,
                        R.id.layout_chat, null
                    ) as? TalkingContentFragment)?.sendVideo(videoUrl, second)
                }
            }
        })
    }

    override fun scrollTo(volume: Int, maxValue: Int) {

        // Scales the volume onto 0..6. For example, 50 of 100 gives 3.0, which rounds to 3 and
        // shows toast_vol_4.
        var value = 1.0f * volume / maxValue * 6
        val round = Math.round(value)
        // The clamp keeps the index inside volumeIcons. A volume above maxValue caps at 6, and a
        // zero maxValue gives NaN or Infinity, which round to 0 or Int.MAX_VALUE and clamp to 0 or
        // 6.
        val index = Math.max(0, Math.min(round, 6))
        iv_audio_level.setImageResource(volumeIcons[index])
    }

    override fun createPresenter(): TalkPresenter {
        val presenter = TalkPresenter()
        // The hosting activity wins if it implements UserInfoView. Otherwise the parent fragment
        // is cast unchecked and must implement it, or presenter creation throws.
        if (activity is UserInfoView)
            presenter.iTalkingCall = activity as UserInfoView
        else presenter.iTalkingCall = parentFragment as UserInfoView
        return presenter
    }
}
