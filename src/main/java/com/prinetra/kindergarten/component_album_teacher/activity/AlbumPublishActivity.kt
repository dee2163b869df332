/*
 * Lets a teacher compose an album post: they type text, checked against a 300-character counter,
 * and attach either up to nine pictures or a single video, then publish it. Pictures come from the
 * media chooser or the camera and are held in picAdapter. The video path is stored in the
 * presenter with setContent and read back with getContent, and a non-empty path swaps the picture
 * grid for the video player. On publish, a video is uploaded through PolyvUploader and its vid is
 * sent; otherwise pictures go through AuthUploadHelper and their fids are joined. In both cases
 * submitPost passes the ids and the trimmed text to the presenter, and the upload listeners
 * register their UI jobs under TAG, which onDestroy removes.
 */
package com.prinetra.kindergarten.component_album_teacher.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.prinetra.kindergarten.common_work.util.PermissionRequester
import app.config2.AuthUploadHelper
import app.config2.UploadCallback
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ColorUtils
import com.easefun.polyvsdk.bean.PolyvUploadInfo
import com.easefun.polyvsdk.upload.PolyvUploader
import com.easefun.polyvsdk.upload.PolyvUploaderManager
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.widget.recyclerview.CustomGridLayoutManager
import com.prinetra.app.common_util.widget.recyclerview.GridSpacingItemDecoration
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.kindergarten.common_work.dialog.DialogBottomChoosePicTypePopup
import com.prinetra.kindergarten.common_work.dialog.OnChoosePicTypePopupListener
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_album_teacher.R
import com.prinetra.kindergarten.component_album_teacher.presenter.PublishPresenter
import com.prinetra.kindergarten.component_album_teacher.view.AlbumPublishView
import com.prinetra.library.picselector.adapter.MediaArrangeAdapter
import com.pridavio.rxutil2.rxjava.AsyncTaskRunner
import com.pridavio.rxutil2.rxjava.DisposablePool
import com.pridavio.rxutil2.rxjava.task.RxAsyncTask
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.compress.Luban
import com.prinetra.library.picselector.GlideEngine
import com.lxj.xpopup.XPopup
import com.tornetec.besttimer.cameracore.CameraResultCaller
import com.tornetec.besttimer.cameracore.activity.CameraMixActivity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.album_activity_album_publish.*
import java.io.File

class AlbumPublishActivity : TeacherMvpActivity<AlbumPublishView, PublishPresenter>(),
    AlbumPublishView {

    /**
     * Inflated only in setToolbar and cast to TextView by the text watcher; because it is
     * lateinit, a text change handled before setToolbar runs would throw.
     */
    private lateinit var publishIcon: View
    private lateinit var picAdapter: MediaArrangeAdapter
    /**
     * Request code for CameraMixActivity results; it has to stay different from 188, the code
     * onActivityResult handles for the chooser.
     */
    private val cameraRequestCode = 10086
    /**
     * Limits both the adapter's item count and the free-slot figure passed to the chooser chain.
     */
    private val maxPictureCount = 9
    private var isUploading = false
    private var videoUploader: PolyvUploader? = null

    override fun getCreateViewLayoutId(): Int =
        R.layout.album_activity_album_publish

    /**
     * The presenter's content is the attached video's path, so playback is stopped or restarted
     * only when a video is attached.
     */
    override fun onPause() {
        super.onPause()
        if (!TextUtils.isEmpty(present.content)) {
            vv_publishVideo.stopPlayback()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(present.content)) {
            vv_publishVideo.start()
        }
    }

    override fun initViews(bundle: Bundle?) {
        initPicList()
    }

    override fun initData() {
        picAdapter.setOnAddClickListener {
            DialogBottomChoosePicTypePopup(this, object : OnChoosePicTypePopupListener {
                override fun onChooseLocal() {
                    // The first .openGallery argument depends on whether picAdapter already holds media. .maxSelectNum
                    // receives the free slots, for example 9 minus 4 existing items gives 5. The
                    // chain ends with .forResult(188), the same code that onActivityResult matches.
                    PictureSelector.create(this@AlbumPublishActivity)
                        .openGallery(
                            if (picAdapter.selectedMedia.isEmpty()) PictureMimeType.ofAll() else PictureMimeType.ofImage()
                        )
                        .imageEngine(GlideEngine.getInstance())
                        .theme(R.style.picture_theme_style)
                        .maxSelectNum(maxPictureCount - picAdapter.getItems().size)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .previewVideo(true)
                        .enablePreviewAudio(true)
                        .isCamera(false)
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

                override fun onTakePic() {
                    // CameraMixActivity is started only from the permission callback's action,
                    // after asking for camera, audio and storage permissions.
                    PermissionRequester.requestPermissions(this@AlbumPublishActivity, object : PermissionRequester.PermissionCallback {
                        override fun action() {
                            startActivityForResult(
                                Intent(this@AlbumPublishActivity, CameraMixActivity::class.java),
                                cameraRequestCode
                            )
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }).apply {
                XPopup.Builder(this@AlbumPublishActivity)
                    .asCustom(this).show()
                KeyboardUtils.hideSoftInput(mActivity)
            }
        }
    }

    override fun initListener() {
        vg_vvClick.setThrottledClick {
            PictureSelector.create(this).externalPictureVideo(present.content)
        }

        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val count = s.toString().length
                val textViewPublish = publishIcon as TextView
                // The raw length drives the button, so whitespace-only text enables it, but
                // onPublishClick checks the trimmed length and rejects it. Alpha 76 dims the
                // background while the field is empty, and a length of 300 shows "300/300" and
                // marks the card selected.
                textViewPublish.isEnabled = count > 0
                textViewPublish.background.alpha = if (count > 0) 255 else 76
                tv_text_num.text = "$count/300"
                card_view_content.isSelected = count >= 300
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    if (data != null) {
                        val media = PictureSelector.obtainMultipleResult(data)
                        // Only the first item decides the type: a video in first place becomes the
                        // video path, otherwise the whole list is appended to the picture grid.
                        if (media.isNotEmpty()) {
                            val localMedia = media[0]
                            val mimeType = localMedia.mimeType
                            if (mimeType.startsWith("video")) {
                                // Traced by the flags from isCut() and isCompressed(): isCompressed() true gives
                                // compressPath, isCompressed() false with isCut() true gives cutPath, and both
                                // false gives path.
                                val path: String = if (localMedia.isCut() && !localMedia.isCompressed()) {
                                    localMedia.cutPath
                                } else if (!localMedia.isCompressed() && (!localMedia.isCut() || !localMedia.isCompressed())) {
                                    localMedia.path
                                } else {
                                    localMedia.compressPath
                                }
                                // Setting the content before refreshMediaViews is what switches
                                // the layout from the grid to the video player.
                                present.content = path
                                refreshMediaViews()
                            } else {
                                picAdapter.addMedia(media)
                                picAdapter.notifyDataSetChanged()
                                refreshMediaViews()
                            }
                        }
                    }
                }
                cameraRequestCode -> {
                    if (data == null) {
                        toast("数据为空")
                        return
                    }
                    val fileUrl = data.getStringExtra("fileUrl")
                    // resultType is cast without a null check, so the camera result has to carry
                    // it; pictures are compressed before joining the grid, while videos are used
                    // as returned.
                    val resultType = data.getSerializableExtra("resultType") as CameraResultCaller.ResultType
                    when (resultType) {
                        CameraResultCaller.ResultType.PICTURE -> addCompressedPicture(fileUrl ?: "")
                        CameraResultCaller.ResultType.VIDEO -> {
                            present.content = fileUrl ?: ""
                            refreshMediaViews()
                        }
                    }
                }
            }
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        // Its click runs onPublishClick, making this view the post's publish button.
        publishIcon = layoutInflater.inflate(R.layout.album_textview_publish, null, false).apply {
            setOnClickListener { onPublishClick() }
        }
        return builder.setTitle("")
            .setBackButton(R.drawable.nav_icon_close_black)
            .setBackgroundColor(ColorUtils.getColor(R.color.color_F5F6F5))
            .setBottomDivider(ColorUtils.getColor(R.color.color_F5F6F5), resources.getDimension(R.dimen.dimen_1).toInt())
            .addRightView(publishIcon)
    }

    override fun initPresenter(): PublishPresenter = PublishPresenter()

    override fun onPublishSuccess() {
        toast(getString(R.string.have_published))
        // The result is set before finishPost so the caller sees RESULT_OK.
        setResult(Activity.RESULT_OK)
        finishPost()
    }

    override fun onPublishError(errorMsg: String) {
    }

    override fun onDestroy() {
        // Stops the video upload and removes the UI jobs that its listeners registered under TAG.
        videoUploader?.pause()
        DisposablePool.getInstance().remove(TAG)
        super.onDestroy()
    }

    private fun initPicList() {
        // Three columns, with 22 used for both vertical and horizontal spacing.
        rv_add_pic.layoutManager = CustomGridLayoutManager(this, 3, true)
        rv_add_pic.addItemDecoration(
            GridSpacingItemDecoration.Builder(this)
                .setSpanCount(3)
                .setVerticalSpacing(22)
                .setHorizontalSpacing(22)
                .build()
        )
        picAdapter = MediaArrangeAdapter(null)
        picAdapter.setMaxCount(maxPictureCount)
        rv_add_pic.adapter = picAdapter
    }

    private fun onPublishClick() {
        val content = et_content.text.toString()
        val count = content.trim().length
        // The check uses the trimmed length, so blank or whitespace-only text never publishes.
        if (count == 0) {
            toast("请先输入内容！")
            return
        }
        // A tap while an upload is running does nothing.
        if (isUploading) {
            return
        }
        // A video path takes priority and any grid pictures are then not uploaded; with neither,
        // the text is posted with empty imageIds and videoId.
        if (present.content.isEmpty()) {
            if (picAdapter.selectedMedia.isEmpty()) {
                submitPost("", "")
            } else {
                isUploading = true
                uploadPictures()
            }
        } else {
            isUploading = true
            uploadVideo()
        }
    }

    private fun submitPost(imageIds: String, videoId: String) {
        // The upload is over; the publish request's own progress dialog covers the screen from here.
        isUploading = false
        // The text is read again at submit time, so edits made during an upload are included in
        // the post.
        val content = et_content.text.toString().trim()
        present.publish(this, imageIds, videoId, content)
    }

    private fun uploadVideo() {
        val info = buildUploadInfo(present.content)
        val title = info.title
        val desc = info.desc
        // The uploader is obtained for the video path, using the file name without its extension
        // as both title and description.
        val polyvUploader = PolyvUploaderManager.getPolyvUploader(present.content, title, desc)
        videoUploader = polyvUploader
        polyvUploader.setUploadListener(object : PolyvUploader.UploadListener {
            // Each callback does its view work inside an RxAsyncTask's onSuccess; doInBackground only
            // returns true.
            override fun success(fileSize: Long, vid: String) {
                DisposablePool.getInstance()
                    .add(TAG, AsyncTaskRunner.execute<String, Boolean>(object : RxAsyncTask<String, Boolean>("") {
                        override fun doInBackground(censorship: String): Boolean? = true

                        override fun onSuccess(t: Boolean?) {
                            progress_bar.setText("同步中")
                            // Only success submits, passing vid as videoId with empty imageIds.
                            submitPost("", vid)
                        }
                    }))
            }

            override fun upCount(progress: Long, total: Long) {
                DisposablePool.getInstance()
                    .add(TAG, AsyncTaskRunner.execute<String, Boolean>(object : RxAsyncTask<String, Boolean>("") {
                        override fun doInBackground(censorship: String): Boolean? = true

                        override fun onSuccess(t: Boolean?) {
                            // The first progress callback reveals the bar; max and progress are
                            // both narrowed from Long with toInt.
                            if (progress_bar.visibility == View.GONE) {
                                progress_bar.visibility = View.VISIBLE
                            }
                            progress_bar.max = total.toInt()
                            progress_bar.progress = progress.toInt()
                        }
                    }))
            }

            override fun fail(code: Int) {
                DisposablePool.getInstance()
                    .add(TAG, AsyncTaskRunner.execute<String, Boolean>(object : RxAsyncTask<String, Boolean>("") {
                        override fun doInBackground(censorship: String): Boolean? = true

                        override fun onSuccess(t: Boolean?) {
                            // Failure only hides the bar and submits nothing, so tapping publish
                            // again starts a new upload.
                            progress_bar.visibility = View.GONE
                            isUploading = false
                        }
                    }))
            }
        })
        polyvUploader.start()
    }

    private fun buildUploadInfo(path: String): PolyvUploadInfo {
        // For example, "/sdcard/clip.mp4" yields "clip" as title and description, plus its length
        // in bytes.
        val file = File(path)
        val name = file.name
        val suffixIndex = name.lastIndexOf(".")
        val tempName = if (suffixIndex >= 0) name.substring(0, suffixIndex) else name
        val length = file.length()
        return PolyvUploadInfo(tempName, tempName, length, path)
    }

    /**
     * An empty path shows the picture grid and hides the player; a set path does the reverse and
     * starts playback.
     */
    private fun refreshMediaViews() {
        val path = present.content
        val isEmptyPath = TextUtils.isEmpty(path)
        layout_add_pic.visibility = if (isEmptyPath) View.VISIBLE else View.GONE
        layout_publishVideo.visibility = if (isEmptyPath) View.GONE else View.VISIBLE

        if (!isEmptyPath) {
            vv_publishVideo.setVideoPath(path)
            vv_publishVideo.start()
        }
    }

    private fun addCompressedPicture(pathBeforeCompress: String) {
        // The original path is passed to setPath, setCutPath and setCompressPath with cut and
        // compressed set true, the same pattern used
        // below for the compressed result.
        val localMedia = LocalMedia()
        localMedia.setCut(true)
        localMedia.setCompressed(true)
        localMedia.setPath(pathBeforeCompress)
        localMedia.setCutPath(pathBeforeCompress)
        localMedia.setCompressPath(pathBeforeCompress)
        // The compression map runs on the scheduler given to subscribeOn and writes into the
        // original picture's directory; observeOn returns the result to the main thread for the
        // adapter update.
        Observable.just(localMedia).subscribeOn(Schedulers.io())
            .map { data ->
                // compress into the directory of the original picture
                val mediaList = Luban.with(this@AlbumPublishActivity)
                    .setTargetDir(File(pathBeforeCompress).parent)
                    .load(listOf(data))
                    .get()
                // An empty result maps to "", which onNext skips, so nothing is added to the grid.
                if (mediaList.isEmpty()) return@map ""
                val media = mediaList[0]
                return@map media.compressPath ?: ""
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) = Unit

                override fun onNext(t: String) {
                    // Only a non-empty compressed path is added to the grid, as a one-item list.
                    if (!TextUtils.isEmpty(t)) {
                        val media = LocalMedia()
                        media.setCut(true)
                        media.setCompressed(true)
                        media.setPath(t)
                        media.setCutPath(t)
                        media.setCompressPath(t)
                        val medias = ArrayList<LocalMedia>()
                        medias.add(media)
                        picAdapter.addMedia(medias)
                        picAdapter.notifyDataSetChanged()
                        refreshMediaViews()
                    }
                }

                override fun onError(e: Throwable) {
                    toast("图片压缩失败")
                }
                override fun onComplete() = Unit
            })
    }

    /**
     * 单独处理图片上传
     */
    private fun uploadPictures() {
        // Every media item in the grid is sent in one batch call tagged with the "album" string.
        val mediaList = picAdapter.selectedMedia
        AuthUploadHelper.uploadMediaBatch(this, mediaList, "album", object : UploadCallback {
            override fun onUploadSuccess(ids: MutableList<UploadResultBean>) {
                // An empty id list shows a toast and does not submit.
                if (ids.isEmpty()) {
                    isUploading = false
                    toast("图片id为空，请重试")
                    return
                }
                var idStr = ""
                // Each fid gets a leading comma and the first one is stripped afterwards, e.g.
                // fids a and b build ",a,b" and then "a,b".
                ids.forEach {
                    idStr += ("," + it.fid)
                }
                if (idStr.isNotEmpty()) {
                    idStr = idStr.substring(1)
                }
                submitPost(idStr, "")
            }

            override fun onError(msg: String) {
                isUploading = false
            }
        })
    }
}
