/*
 * Hosts an HtCommonMediaView for picking images and recording audio, and exposes the selected
 * images and audio URLs to its owner. onAttach creates the RxPermissions helper. onCreateView
 * builds the media view and hands it to the base class. restoreState applies the limits and
 * visibility options from the arguments made by buildArgs, and initView2 connects the add
 * buttons. Results come back through onActivityResult: request code 188 appends picked images to
 * the view's image adapter. The recorder's request code appends a recorded file URL to the
 * rv_voices list.
 */
package com.prinetra.kindergarten.common_work.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BasePresenterFragment
import com.prinetra.kindergarten.common_work.module.presenter.MediaPresenter
import com.prinetra.kindergarten.common_work.module.view.MediaView
import com.prinetra.kindergarten.common_work.ui.activity.AudioRecorderActivity
import com.prinetra.kindergarten.common_work.util.PermissionRequester
import com.prinetra.kindergarten.common_work.widget.HtCommonMediaView
import com.prinetra.library.picselector.adapter.MediaArrangeAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.prinetra.library.picselector.GlideEngine

class MediaFragment : BasePresenterFragment<MediaView, MediaPresenter>(), MediaView
{

    override fun createPresenter(): MediaPresenter = MediaPresenter()

    // Returns 0 because the root view is not inflated from a layout; onCreateView builds it in
    // code and passes it through setRootView.
    override fun getLayoutId(): Int = 0

    override fun initData() {
    }

    // Forwards to the media view, which reports the length of the named audio through the given
    // callback.
    fun setAudioLength(audioName:String,resultForAudio:HtCommonMediaView.ResultForAudio){
        mediaRootView.getAudioLen(audioName, resultForAudio)
    }

    companion object{
        /**
         * The keys written here are read back in onCreateView (canSavePic) and restoreState (the
         * rest). Called without parameters, it allows 20 images and 2 audio clips, shows the audio
         * button and allows saving pictures.
         */
        fun buildArgs(showAudio:Boolean = true, maxNum_img:Int = 20, maxNum_audio:Int = 2, canSavePic:Boolean = true): Bundle {
            return Bundle().apply {
                putBoolean("showAudio",showAudio)
                putInt("maxNum_img",maxNum_img)
                putInt("maxNum_audio",maxNum_audio)
                putBoolean("canSavePic", canSavePic)
            }
        }
    }

    fun getAudioUrls():MutableList<String>{
        return mediaRootView.getAudioUrls()
    }

    fun getImgs(): MutableList<LocalMedia> {
        return mediaRootView.getImgs()
    }

    fun getMediaView(): HtCommonMediaView {
        return mediaRootView
    }

    // Assigned in onCreateView, so every accessor above throws
    // UninitializedPropertyAccessException if called before the view exists. rxPermissions is
    // assigned in onAttach.
    private lateinit var mediaRootView: HtCommonMediaView
    private lateinit var rxPermissions: RxPermissions

    fun setVoices(data:MutableList<String>){
        mediaRootView.updateVoices(data)
    }

    fun setMaxImgNum(max:Int){
        mediaRootView.mMaxSelectNum_img = max
    }

    fun setMaxAudioNum(max:Int){
        mediaRootView.mMaxSelectNum_audio = max
    }

    // Handles results only when they came back with RESULT_OK. Cancelled pickers or recordings
    // change nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode ==PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                data?.let {
                    // Adds the selected media after the images already in the adapter, then
                    // redraws the whole list.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    mediaRootView.mPicAdapter.addMedia(selectList)
                    mediaRootView.mPicAdapter.notifyDataSetChanged()
                }

            }else if (requestCode ==AudioRecorderActivity.requestCode){
                data?.let {
                    // Reads the recorded file path from the "fileUrl" extra and wraps it in a
                    // GroupItem. The item is appended to the rv_voices adapter, which is assumed
                    // to be a CommonAdapter.
                    val audio = it.getStringExtra("fileUrl")
                    (mediaRootView.findViewById<RecyclerView>(R.id.rv_voices).adapter as CommonAdapter).commonAdapterBeans.add(
                            GroupItem.createDefault(audio)
                    )
                    (mediaRootView.findViewById<RecyclerView>(R.id.rv_voices).adapter)?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The helper is bound to the host activity. It is created before onCreateView, so
        // initView2 can use it.
        rxPermissions = RxPermissions(activity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the fragment has no arguments, saving pictures defaults to true. When arguments
        // exist but lack the key, Bundle.getBoolean returns false.
        mediaRootView = HtCommonMediaView(inflater.context,null,0)
        mediaRootView.canSavePic = arguments?.getBoolean("canSavePic")?:true
        setRootView(mediaRootView)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Opens the picture selector with a selection cap equal to the remaining room. For example, a
    // maximum of 20 with 5 images already added allows 15 more. The request code 188 at the end of
    // the chain is the one onActivityResult checks.
    private val picSelectListener: MediaArrangeAdapter.MediaArrangeAddListener = object : MediaArrangeAdapter.MediaArrangeAddListener {
        override fun onAddClick() {
            // 打开相册选择图片
            PictureSelector.create(this@MediaFragment)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.getInstance())
                    .theme(R.style.picture_theme_style)
                    .maxSelectNum(mediaRootView.mMaxSelectNum_img - mediaRootView.mPicAdapter.getItems().size)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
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
                    .forResult(PictureConfig.CHOOSE_REQUEST) // 结果回调onActivityResult
        }
    }

    // The iv_img button and the image adapter's own add tile both go through picSelectListener, so
    // they open the same picker with the same remaining-count cap.
    override fun initView2() {
        mediaRootView.findViewById<ImageView>(R.id.iv_audio_record).setOnClickListener {
            // Asks twice: PermissionRequester first, then RxPermissions for RECORD_AUDIO and
            // WRITE_EXTERNAL_STORAGE. The recorder opens only when RxPermissions reports them
            // granted; otherwise a toast is shown.
            PermissionRequester.requestPermissions(getContext() as Activity,
                    object : PermissionRequester.PermissionCallback {
                        override fun action() {
                            rxPermissions
                                    .request(Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe({
                                        if (it) {
                                            startActivityForResult(Intent(getContext(), AudioRecorderActivity::class.java), AudioRecorderActivity.requestCode)
                                        } else {
                                            ToastUtils.showShort("请开启语音相关权限")
                                        }
                                    })
                        }
                    }, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        mediaRootView.findViewById<ImageView>(R.id.iv_img)
                .setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        picSelectListener.onAddClick()
                    }
                })
        (mediaRootView.findViewById<RecyclerView>(R.id.rv_imgs).adapter as MediaArrangeAdapter).setOnAddClickListener(picSelectListener)
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        // Without arguments, it returns before anything is applied, so the limits, padding and
        // delete options keep the media view's own values.
        val showAudio = arguments?.getBoolean("showAudio") ?: return
        val maxNum_img = arguments?.getInt("maxNum_img") ?: 0
        val maxNum_audio = arguments?.getInt("maxNum_audio") ?: 0

        setMaxImgNum(maxNum_img)
        setMaxAudioNum(maxNum_audio)
        // Pads the main layout by 20dp on every side, converted to pixels for this device.
        val padding = DensityUtil.dip2px(getContext()!!,20f)
        mediaRootView.findViewById<LinearLayout>(R.id.layout_main).setPadding(padding,padding,padding,padding)

        mediaRootView.findViewById<LinearLayout>(R.id.layout_add).visibility = View.VISIBLE
        // The add area is always shown, but the record button appears only when showAudio is true.
        mediaRootView.findViewById<ImageView>(R.id.iv_audio_record).visibility = if(showAudio) View.VISIBLE else View.GONE

        // Turns on delete controls for both images and audio, so the user can remove items they
        // added.
        mediaRootView.mPicAdapter.setShowDeleteButton(true)
        mediaRootView.showAudioDelete = true
    }
}
