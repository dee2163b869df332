/*
 * Shows a read-only block of attached audio recordings and pictures: a vertical list of play bars
 * and a three-column picture grid, both inflated into this frame. Callers fill the lists through
 * updateVoices, updateImgs or setListImgs, and read them back through getAudioUrls, getAudios and
 * getImgs. Each audio row asks getAudioLen for its length through a cache keyed by path, then
 * shows the seconds and sizes its bar. Tapping a bar plays or stops it through one shared player,
 * whose progress callbacks drive every row's animation. Adapter observers keep the record and
 * picture buttons enabled only below their limits, and the cache is cleared on detach.
 */
package com.prinetra.kindergarten.common_work.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.fragment.KeyedRequestCache
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.proximity.AudioPlayer
import com.prinetra.app.common_util.proximity.HeadsetPlugManager
import com.prinetra.app.common_util.widget.recyclerview.CustomGridLayoutManager
import com.prinetra.app.common_util.widget.recyclerview.GridSpacingItemDecoration
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.bean.AudioBean
import com.prinetra.library.picselector.adapter.MediaArrangeAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

/**
 * The hosting context must be an RxAppCompatActivity, because construction and audio-length
 * lookups cast it to reach its fragment manager, and any other context throws ClassCastException.
 */
class HtCommonMediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in initImgs; any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var mPicAdapter: MediaArrangeAdapter
    var mediaRootView: View

    /**
     * Upper limits compared against the current item counts in checkImgSelect and
     * checkVoiceSelect.
     */
    var mMaxSelectNum_img: Int = 0
    var mMaxSelectNum_audio: Int = 0
    /**
     * Read each time an audio row is bound, so a change only shows on rows bound afterwards.
     */
    var showAudioDelete: Boolean = false
    /**
     * Used to open the picture preview only when no handleSave is set.
     */
    var canSavePic: Boolean = true
    /**
     * Its mediaPlayerHelper is the single player that all audio rows share, so starting one
     * recording stops whichever was playing.
     */
    private var mediaPlayerControlHelper: HeadsetPlugManager
    /**
     * Maps an audio path to its length in seconds and hands results to ResultForAudio callbacks.
     */
    private val workForAudio = KeyedRequestCache<String, Int, ResultForAudio>()


    /**
     * When set, a picture tap waits for this callback's answer before opening the preview.
     */
    private var handleSave: HandleSave? = null

    fun getHandleSave(): HandleSave? {
        return handleSave
    }

    fun setHandleSave(handleSave: HandleSave?) {
        this.handleSave = handleSave
    }

    /**
     * Receives the answer that decides whether the opened preview may save pictures.
     */
    interface HandleSaveResult {
        fun handleResult(canSave: Boolean)
    }

    /**
     * Implementations must call handleResult on the given object, or the tapped picture never
     * opens.
     */
    interface HandleSave {
        fun handleSave(handleSaveResult: HandleSaveResult)
    }

    /**
     * The limits must be set before initImgs reads mMaxSelectNum_img, and both init methods must
     * run before the check calls, which read adapters that would otherwise be null.
     */
    init {
        mediaRootView = LayoutInflater.from(context).inflate(R.layout.common_layout_ht_audio_picture_item, this, true)

        mMaxSelectNum_img = 20
        mMaxSelectNum_audio = 2
        showAudioDelete = true
        canSavePic = true
        // Built from the host activity's fragment manager, which is why the context cast is
        // required.
        mediaPlayerControlHelper = HeadsetPlugManager((getContext() as RxAppCompatActivity).supportFragmentManager)
        var view = mediaRootView.findViewById<LinearLayout>(R.id.layout_add)
        // Hides the add area, so the view only displays media.
        view.visibility = View.GONE

        initVoices()
        initImgs()

        // Turns delete buttons off for both lists after setup, so by default the view is
        // read-only.
        mPicAdapter.setShowDeleteButton(false)
        showAudioDelete = false
        checkVoiceSelect()
        checkImgSelect()
    }

    private fun checkImgSelect() {
        val ivImg = mediaRootView.findViewById<ImageView>(R.id.iv_img)
        val rvImgs: RecyclerView = mediaRootView.findViewById(R.id.rv_imgs)
        // With the limit of 20, the button stays enabled at 19 pictures and turns disabled at 20.
        ivImg.isEnabled = rvImgs.adapter!!.itemCount < mMaxSelectNum_img
    }

    fun setListImgs(picHandles: List<MediaArrangeAdapter.MediaArrangeItem>) {
        mPicAdapter.setItems(picHandles)
        mPicAdapter.notifyDataSetChanged()
    }

    fun updateImgs(localMedias: List<LocalMedia>) {
        mPicAdapter.items.clear()
        mPicAdapter.addMedia(localMedias)
        mPicAdapter.notifyDataSetChanged()
    }

    private fun checkVoiceSelect() {
        val ivAudioRecord: ImageView = mediaRootView.findViewById(R.id.iv_audio_record)
        val rv_voices: RecyclerView = mediaRootView.findViewById(R.id.rv_voices)
        ivAudioRecord.isEnabled = rv_voices.adapter!!.itemCount < mMaxSelectNum_audio
    }

    // Longer recordings get a wider play bar: a third, half or two thirds of the list width
    private fun changeWidth(view: View, result: Int) {
        val layoutRecord: FrameLayout = view.findViewById(R.id.layout_record)
        val params = layoutRecord.layoutParams
        when {
            // For a list 900 px wide: 5 s gives 300 px, 25 s gives 450 px and 60 s or more gives
            // 600 px.
            result < 10 -> params.width = mediaRootView.findViewById<RecyclerView>(R.id.rv_voices).width / 3
            result < 40 -> params.width = mediaRootView.findViewById<RecyclerView>(R.id.rv_voices).width / 2
            else -> params.width = mediaRootView.findViewById<RecyclerView>(R.id.rv_voices).width * 2 / 3
        }
        val layoutRecord2: FrameLayout = view.findViewById(R.id.layout_record)
        // Assigning the params back makes the new width take effect in layout.
        layoutRecord2.layoutParams = params
    }

    private fun initImgs() {
        val rvImgs: RecyclerView = mediaRootView.findViewById(R.id.rv_imgs)
        rvImgs.isNestedScrollingEnabled = false
        // The grid has three columns, matching the span count given to the spacing decoration.
        rvImgs.layoutManager = CustomGridLayoutManager(context, 3, true)
        rvImgs.addItemDecoration(GridSpacingItemDecoration.Builder(context)
                .setSpanCount(3)
                .setVerticalSpacing(22)
                .setHorizontalSpacing(22)
                .build())
        mPicAdapter = MediaArrangeAdapter(null)
        mPicAdapter.setShowAddButton(false)
        // Copied once, so later changes to mMaxSelectNum_img do not reach the adapter.
        mPicAdapter.setMaxCount(mMaxSelectNum_img)
        rvImgs.adapter = mPicAdapter
        //图片点击监听
        mPicAdapter.setOnItemClickListener(object : MediaArrangeAdapter.MediaArrangeItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                // If no handleSave is set, the run block after ?: opens the preview at once with
                // canSavePic.
                handleSave?.run {
                    handleSave(object : HandleSaveResult {
                        override fun handleResult(canSave: Boolean) {
                            // the fork's static "can save" flag is the served library's preview-download switch
                            PictureSelector.create(context as RxAppCompatActivity)
                                    .themeStyle(R.style.picture_theme_style)
                                    .isNotPreviewDownload(!canSave)
                                    .openExternalPreview(position, mPicAdapter.getSelectedMedia())
                        }

                    })
                } ?: run {
                    PictureSelector.create(context as RxAppCompatActivity)
                            .themeStyle(R.style.picture_theme_style)
                            .isNotPreviewDownload(!canSavePic)
                            .openExternalPreview(position, mPicAdapter.getSelectedMedia())
                }
            }
        })

        // Every kind of data change rechecks the limit, so the image button's enabled state
        // follows the item count.
        rvImgs.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                checkImgSelect()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                super.onItemRangeChanged(positionStart, itemCount, payload)
                checkImgSelect()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                checkImgSelect()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                checkImgSelect()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                checkImgSelect()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                checkImgSelect()
            }
        })
    }

    private fun initVoices() {
        val commonAdapter = CommonAdapter()
        commonAdapter.setResId(R.layout.item_audio)
        commonAdapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    /**
                     * One callback per holder, so a late result updates whatever row that holder
                     * shows at that moment.
                     */
                    private val resultForAudio = object : ResultForAudio {
                        override fun error(error: Any?) {
                            val tvTimeShow: TextView = view.findViewById(R.id.tv_timeShow)
                            tvTimeShow.text = "0”"
                            changeWidth(view, 0)
                        }

                        // Shows the length as whole seconds followed by a ” mark, then sizes the
                        // bar from the same number.
                        override fun result(result: Int) {
                            val tvTimeShow: TextView = view.findViewById<TextView>(R.id.tv_timeShow)
                            tvTimeShow.text = result.toString() + "”"
                            changeWidth(view, result)
                        }
                    }

                    override fun handle(list: List<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(list, item, position)
                        // The value is either an AudioBean or anything whose string form is used
                        // as the path.
                        val audioUrl = item.value.toString()
                        val tvDelete: TextView = view.findViewById<TextView>(R.id.tv_delete)
                        tvDelete.visibility = if (showAudioDelete) View.VISIBLE else View.INVISIBLE
                        val tvTimeShow: TextView = view.findViewById<TextView>(R.id.tv_timeShow)
                        // Reset before the async lookup so a recycled row does not briefly show
                        // the previous recording's length.
                        tvTimeShow.text = "0”"
                        // An AudioBean carries its own duration, which getAudioLen uses instead of
                        // probing the file.
                        if (item.value is AudioBean) {
                            getAudioLen(item.value as AudioBean, resultForAudio)
                        } else {
                            getAudioLen(audioUrl, resultForAudio)
                        }
                    }

                    override fun init(view: View) {
                        super.init(view)
                        view.findViewById<TextView>(R.id.tv_delete).setOnClickListener({
                            // Removes the row's bean and refreshes the whole list, which also
                            // rechecks the record button's limit.
                            commonAdapterBeans.removeAt(position)
                            commonAdapter.notifyDataSetChanged()
                        })
                        view.findViewById<FrameLayout>(R.id.layout_record).setOnClickListener({
                            //播放录音
                            val path = commonAdapterBean.value.toString()
                            // Tapping the playing row stops it; tapping another row stops the
                            // current sound and starts the new one.
                            if (mediaPlayerControlHelper.player.isPlaying) {
                                val playingPath = mediaPlayerControlHelper.player.currentPath
                                mediaPlayerControlHelper.player.stop()
                                if (!TextUtils.equals(path, playingPath))
                                    mediaPlayerControlHelper.player.play(path)
                            } else {
                                mediaPlayerControlHelper.player.play(path)
                            }
                        })
                        // Each holder adds its own listener. Every listener hears every progress
                        // tick and decides from its own bound value whether to animate.
                        mediaPlayerControlHelper.player.progressListeners.add(object : AudioPlayer.ProgressListener {
                            override fun call(playPath: String?, cur: Int, max: Int) {
                                val bindAudio = commonAdapterBean.value.toString()

                                // Animates only when the tick's path matches this row and playback
                                // has not reached the end, e.g. cur 5000 of max 5000 counts as
                                // stopped.
                                val bindPlaying = !TextUtils.isEmpty(playPath) && TextUtils.equals(playPath, bindAudio) && cur < max
                                val ivAudio = view.findViewById<ImageView>(R.id.iv_audio)
                                val anim = ivAudio.drawable as AnimationDrawable
                                if (bindPlaying) {
                                    if (!anim.isRunning)
                                        anim.start()
                                } else {
                                    // Going back to the first frame before stopping leaves the
                                    // icon in its idle pose.
                                    anim.selectDrawable(0)
                                    anim.stop()
                                }
                            }
                        })
                    }
                }
            }
        })
        val voices: RecyclerView = mediaRootView.findViewById(R.id.rv_voices)
        voices.isNestedScrollingEnabled = false
        voices.layoutManager = LinearLayoutManager(context)
        voices.addItemDecoration(SpaceItemDecoration(0, DensityUtil.dpToPx(context, 5f), 0, DensityUtil.dpToPx(context, 5f), DividerDrawable(0)))
        voices.adapter = commonAdapter
        // Mirrors the image observers: any change to the voice list rechecks mMaxSelectNum_audio.
        voices.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                checkVoiceSelect()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                super.onItemRangeChanged(positionStart, itemCount, payload)
                checkVoiceSelect()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                checkVoiceSelect()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                checkVoiceSelect()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                checkVoiceSelect()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                checkVoiceSelect()
            }
        })
    }

    /**
     * Replaces all voice entries. Values may be AudioBean objects or path-like values, and each is
     * wrapped by GroupItem.buildListDefault.
     */
    fun updateVoices(paths: List<Any?>) {
        var commonAdapter = mediaRootView.findViewById<RecyclerView>(R.id.rv_voices).adapter as CommonAdapter
        var beans = commonAdapter.getCommonAdapterBeans()
        beans.clear()
        beans.addAll(GroupItem.buildListDefault(paths as List<Any>))
        mediaRootView.findViewById<RecyclerView>(R.id.rv_voices).adapter?.run {
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the string form of each entry's value, in list order; for an AudioBean this is its
     * toString, not its url field.
     */
    fun getAudioUrls(): MutableList<String> {
        var result = arrayListOf<String>()
        var commonAdapter = mediaRootView.findViewById<RecyclerView>(R.id.rv_voices).adapter as CommonAdapter
        for (bean in commonAdapter.getCommonAdapterBeans()) {
            result.add(bean.value.toString())
        }
        return result
    }

    /**
     * Returns the raw values, so AudioBean entries come back as beans; every value must be
     * non-null here, or the !! throws.
     */
    fun getAudios(): List<Any> {
        var result = arrayListOf<Any>()
        var commonAdapter = mediaRootView.findViewById<RecyclerView>(R.id.rv_voices).adapter as CommonAdapter
        for (bean in commonAdapter.getCommonAdapterBeans()) {
            result.add(bean.value!!)
        }
        return result
    }

    /**
     * Comes straight from the picture adapter.
     */
    fun getImgs(): MutableList<LocalMedia> {
        return mPicAdapter.getSelectedMedia()
    }


    /**
     * Passes the bean's stored duration, so a non-negative value skips probing the file.
     */
    fun getAudioLen(audioBean: AudioBean, resultForAudio: ResultForAudio) {
        getAudioLen(audioBean.url, resultForAudio, audioBean.duration)
    }

    // A non-negative duration is used as is; otherwise the audio is probed for its length in seconds
    fun getAudioLen(path: String, resultForAudio: ResultForAudio, duration: Int = -1) {
        // The request is keyed by path and carries both the worker and the callback; results come
        // back through complete or fail for that same key.
        workForAudio.request((getContext() as RxAppCompatActivity).supportFragmentManager, path, object : KeyedRequestCache.Worker {
            override fun work() {
                Observable.just(path).map {
                    // Given a duration of 0 or more, that value is returned as is, so stored
                    // lengths must already be in seconds.
                    if (duration >= 0) {
                        duration
                    } else {
                        val player = MediaPlayer()
                        try {
                            // Preparing synchronously blocks, which is why this map runs on the
                            // scheduler passed to subscribeOn rather than the main thread.
                            player.setDataSource(it)
                            player.prepare()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            player.release()
                            // An unreadable source reports 0 seconds instead of an error, so the
                            // row shows 0” and the narrowest bar.
                            return@map 0
                        }
                        val duration = player.duration.toDouble()
                        var result = 0
                        try {
                            // Rounds milliseconds up to whole seconds, e.g. 2300 ms becomes 3 and
                            // 4000 ms stays 4.
                            result = Math.ceil(duration / 1000).toInt()
                            player.release()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        result
                    }
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Int> {
                            override fun onComplete() {

                            }

                            override fun onSubscribe(d: Disposable) {
                            }

                            // Delivered on the main thread, so the cache's callbacks can touch row
                            // views directly.
                            override fun onNext(t: Int) {
                                workForAudio.complete(path, t, null)
                            }

                            // Marks the path as failed, which reaches ResultForAudio.error for
                            // that request.
                            override fun onError(e: Throwable) {
                                workForAudio.fail(path, null)
                            }

                        })
            }
        }, resultForAudio)
    }

    /**
     * Clearing the cache on detach keeps results from arriving for rows that are no longer on
     * screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        workForAudio.clear()
    }


    /**
     * Receives an audio length in seconds, or an error, from KeyedRequestCache.
     */
    interface ResultForAudio : KeyedRequestCache.ResultCallback<Int>
}
