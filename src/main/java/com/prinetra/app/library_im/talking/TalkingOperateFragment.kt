/*
 * Drives a chat input bar that switches between a text field and a hold-to-talk voice area, runs
 * an emoji popup and a panel of extra actions, and hands everything the user produces to a host
 * implementing ChatInputView. restoreState builds the permission helper and the AudioRecorder and
 * wires a TouchStateTracker so touch states start, stop or discard recordings, while recorder
 * callbacks report progress and the finished file back to the host. initView2 attaches the button
 * handlers; the gallery and camera paths both end in onActivityResult, which passes image paths or
 * a video path to the host. The host is resolved in onAttach, and the recorder is released in
 * onDestroy.
 */
package com.prinetra.app.library_im.talking

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.KeyboardUtils
import com.prinetra.app.common_util.proximity.AudioRecorder
import com.prinetra.app.common_util.widget.TouchStateTracker
import com.prinetra.app.library_im.R
import com.prinetra.app.library_im.permission.PermissionHelper
import com.prinetra.app.library_im.presenter.ChatInfoPresenter
import com.prinetra.app.library_im.view.GroupView
import com.prinetra.app.library_im.view.ChatInputView
import com.prinetra.kindergarten.common_work.base.BasePresenterFragment
import com.prinetra.kindergarten.common_work.view.emoji.EmojiPopupHelper
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.prinetra.library.picselector.GlideEngine
import com.tornetec.besttimer.cameracore.CameraMode
import com.tornetec.besttimer.cameracore.CameraResultCaller
import com.tornetec.besttimer.cameracore.activity.CameraMixActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

/**
 *
 * 聊天输入
 *
 */
class TalkingOperateFragment : BasePresenterFragment<GroupView, ChatInfoPresenter>(), GroupView {
    /**
     * Host callback for everything this input bar produces; assigned in onAttach, so every later
     * use relies on the fragment being attached first.
     */
    private lateinit var talkingView: ChatInputView
    /**
     * Request code for the camera activity; onActivityResult compares against this field to tell
     * camera results from gallery results.
     */
    private val cameraRequestCode = 10086

    override fun createPresenter(): ChatInfoPresenter {
        return ChatInfoPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_talking_operate
    }

    /**
     * Both lateinit fields are created only in restoreState; onDestroy reads mediaRecorderHelper,
     * so if restoreState never ran, Kotlin throws UninitializedPropertyAccessException there.
     */
    private lateinit var rxPermissions: RxPermissions
    private lateinit var mediaRecorderHelper: AudioRecorder
    override fun restoreState(savedInstanceState: Bundle?) {
        rxPermissions = RxPermissions(this)
        mediaRecorderHelper = AudioRecorder(context)
        // A ViewStub can be inflated only once because inflate() removes the stub from its parent,
        // so this method must run once per fragment view.
        val voiceView = requireView().findViewById<ViewStub>(R.id.vs_operate_audio).inflate()
        val stateTracker=TouchStateTracker(voiceView)
        // Each touch state sets the label and background of the voice area; only DO_START, DONE
        // and UNDO touch the recorder, while DO_IN and DO_OUT only tell the user whether releasing
        // will send or cancel.
        stateTracker.setListener(object : TouchStateTracker.StateListener {
            override fun onStateChanged(state: TouchStateTracker.TouchState) {
                when (state) {
                    TouchStateTracker.TouchState.IDLE -> {
                        voiceView.findViewById<TextView>(R.id.tv_state).setText("按住说话")
                        voiceView.setBackgroundResource(R.drawable.shape_rectangle_solid_white_corner_2)
                    }
                    TouchStateTracker.TouchState.DO_START -> {
                        // Recording begins when the press starts, not when the finger lifts.
                        mediaRecorderHelper.startRecording()
                        voiceView.findViewById<TextView>(R.id.tv_state).setText("松开结束")
                        voiceView.setBackgroundResource(R.drawable.shape_rectangle_solid_e3e6ea_corner_4dp)
                    }
                    TouchStateTracker.TouchState.DO_IN -> {
                        voiceView.findViewById<TextView>(R.id.tv_state).setText("松开结束")
                        voiceView.setBackgroundResource(R.drawable.shape_rectangle_solid_e3e6ea_corner_4dp)

                    }
                    TouchStateTracker.TouchState.DO_OUT -> {
                        voiceView.findViewById<TextView>(R.id.tv_state).setText("松开取消")
                        voiceView.setBackgroundResource(R.drawable.shape_rectangle_solid_white_corner_2)
                    }
                    TouchStateTracker.TouchState.DONE -> {
                        // A normal release stops the recorder and keeps its output file, which the
                        // onStop listener below then forwards to the host.
                        mediaRecorderHelper.stopRecording()
                        voiceView.setBackgroundResource(R.drawable.shape_rectangle_solid_white_corner_2)
                    }
                    TouchStateTracker.TouchState.UNDO -> {
                        // Clearing the output file before stopping means the onStop check of
                        // outputFile finds nothing, so a cancelled recording never reaches
                        // talkingView.showNotice.
                        mediaRecorderHelper.setOutputFile(null)
                        mediaRecorderHelper.stopRecording()
                        voiceView.setBackgroundResource(R.drawable.shape_rectangle_solid_white_corner_2)
                    }
                    else -> {
                    }
                }
                // Runs after the when block for every state, including ones matched by else, so
                // the host's bar always follows the tracker.
                talkingView.setBarState(state)
            }
        })
        // Setting IDLE explicitly runs the listener once, applying the initial label and
        // background and calling talkingView.setBarState, which needs talkingView already set by
        // onAttach.
        stateTracker.setState(TouchStateTracker.TouchState.IDLE)
        mediaRecorderHelper.listeners.add(object : AudioRecorder.RecordListener {
            override fun onStart() {
            }

            // Recorder progress is forwarded to talkingView.scrollTo unchanged, with progress and
            // duration in the recorder's units.
            override fun onProgress(progress: Int, duration: Int) {
                talkingView.scrollTo(progress, duration)
            }

            override fun onStop() {
                // Any stop, including those triggered by DONE and UNDO above, tells the tracker to
                // finish the current touch.
                stateTracker.finishTouch()
                val targetFile = mediaRecorderHelper.outputFile
                if (targetFile != null) {
                    talkingView.showNotice(targetFile.path)
                }
            }
        })
        // Starts in text mode without the focus step, so the keyboard call in showTextInput is
        // skipped during setup.
        showTextInput(false)
    }

    override fun initData() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement ChatInputView, either as the activity or as the parent fragment;
        // if neither does, the cast throws and attachment fails.
        talkingView = if (activity is ChatInputView) {
            activity as ChatInputView
        } else {
            parentFragment as ChatInputView
        }
    }

    override fun initView2() {
        requireView().findViewById<ImageView>(R.id.iv_inputtype).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The visibility of the voice area decides the toggle: visible means voice mode,
                // so the click returns to text; otherwise voice mode opens only after permissions
                // are granted.
                if (requireView().findViewById<FrameLayout>(R.id.layout_operate_audio)
                        .visibility == View.VISIBLE
                ) {
                    showTextInput()
                } else {
                    requestAudioAndShowVoice()
                }
            }
        })
        requireView().findViewById<EditText>(R.id.et_input)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // With empty text the more-operate button shows and send hides; typing one
                // character swaps them, and clearing the field swaps them back.
                override fun afterTextChanged(s: Editable?) {
                    if (null == s || s.isEmpty()) {
                        requireView().findViewById<ImageView>(R.id.iv_moreOperate)
                            .visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_send).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_moreOperate)
                            .visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_send).visibility =
                            View.VISIBLE
                    }
                }

            })
        // Local flag captured by both the click handler and the dismiss listener; true means the
        // next click opens the emoji popup.
        var showEmoji = true
        requireView().findViewById<ImageView>(R.id.iv_expression)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (showEmoji) {
                        val popupWindow = EmojiPopupHelper.showPopup(
                            context as Activity,
                            requireView().findViewById<EditText>(R.id.et_input)
                        )
                        // Dismissing the popup undoes the bottom padding added below, refocuses
                        // the input, restores the emoji icon and sets the flag to true. After an
                        // open followed by a dismiss, the next click therefore opens the popup
                        // again.
                        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
                            override fun onDismiss() {
                                (context as Activity).window.decorView.setPadding(0, 0, 0, 0)
                                requireView().findViewById<EditText>(R.id.et_input)
                                    .requestFocus()
                                requireView().findViewById<ImageView>(R.id.iv_expression)
                                    .setImageResource(R.drawable.im_chat_icon_emoji)
                                showEmoji = true
                            }
                        })
                        // A tap on the keyboard icon also closes the popup (as an outside touch)
                        // before its click arrives; the flag stays false so that click shows the
                        // keyboard rather than the popup again.
                        popupWindow.setTouchInterceptor(object : View.OnTouchListener {
                            override fun onTouch(v: View, event: MotionEvent): Boolean {
                                if (event.action == MotionEvent.ACTION_OUTSIDE && EmojiPopupHelper.isTouchInside(
                                        requireView().findViewById<ImageView>(R.id.iv_expression),
                                        event.rawX.toInt(), event.rawY.toInt())) {
                                    popupWindow.dismiss()
                                    showEmoji = false
                                    return true
                                }
                                return false
                            }
                        })
                        // Lift the window content above the emoji popup
                        (context as Activity).window.decorView.setPadding(
                            0,
                            0,
                            0,
                            popupWindow.height
                        )
                        // While the popup is open, the icon shows a keyboard and the extra-actions
                        // panel is hidden.
                        requireView().findViewById<ImageView>(R.id.iv_expression)
                            .setImageResource(R.drawable.im_chat_icon_keyboard)
                        requireView().findViewById<LinearLayout>(R.id.layout_moreOperate).visibility =
                            View.GONE
                    } else {
                        KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.et_input))
                    }
                    // Flipped after either branch, so opening the popup leaves the flag false
                    // until the dismiss listener or the next click changes it.
                    showEmoji = !showEmoji
                }

            })
        requireView().findViewById<ImageView>(R.id.iv_moreOperate)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The extra-actions panel toggles between GONE and VISIBLE on each click,
                    // after the keyboard utility call.
                    KeyboardUtils.hideSoftInput(context as Activity)
                    if (requireView().findViewById<LinearLayout>(R.id.layout_moreOperate).visibility == View.GONE) {
                        requireView().findViewById<LinearLayout>(R.id.layout_moreOperate).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layout_moreOperate).visibility =
                            View.GONE
                    }
                }

            })

        requireView().findViewById<TextView>(R.id.tv_send)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // TextUtils.isEmpty only checks length, so text of only spaces is still sent;
                    // an empty field sends nothing.
                    val content = requireView().findViewById<EditText>(R.id.et_input).text.toString()
                    if (!TextUtils.isEmpty(content)) {
                        // Clearing the field before sending fires afterTextChanged with empty
                        // text, which hides send and shows the more-operate button again.
                        requireView().findViewById<EditText>(R.id.et_input).setText("")
                        talkingView.sendText(content)
                    }
                }

            })
        requireView().findViewById<LinearLayout>(R.id.layout_gallery).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                openPictureSelector()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.layout_camera).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The camera activity starts only from the permission callback; its result comes
                // back under cameraRequestCode.
                PermissionHelper.requestPermissions(activity, object :
                    PermissionHelper.PermissionCallback {
                    override fun action() {
                        startActivityForResult(
                            Intent(context, CameraMixActivity::class.java).putExtras(
                                CameraMixActivity.getBundle(
                                    15000,
                                    CameraMode.ALL
                                )
                            ), cameraRequestCode
                        )
                    }
                }, Manifest.permission.CAMERA)
            }
        })

    }

    /**
     * Switches to voice mode through two permission layers: PermissionHelper for three
     * permissions, then RxPermissions for recording and storage. The layout changes only if
     * RxPermissions emits true; otherwise a short toast asks the user to enable the voice
     * permissions.
     */
    private fun requestAudioAndShowVoice() {
        PermissionHelper.requestPermissions(activity, object : PermissionHelper.PermissionCallback {
            override fun action() {
                rxPermissions.request(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean) {
                        if (aBoolean) {
                            requireView().findViewById<EditText>(R.id.et_input).visibility =
                                View.GONE
                            requireView().findViewById<FrameLayout>(R.id.layout_operate_audio).visibility =
                                View.VISIBLE
                            // Clearing the hidden field fires the text watcher, so the send button
                            // is hidden while in voice mode.
                            requireView().findViewById<EditText>(R.id.et_input).setText(null)
                            requireView().findViewById<LinearLayout>(R.id.layout_moreOperate).visibility =
                                View.GONE
                            KeyboardUtils.hideSoftInput(context as Activity)
                        } else {
                            Toast.makeText(context, "请开启语音相关权限", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }

        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Shows the text field and hides the voice area and extra panel; focus defaults to true, and
     * only then is the keyboard utility called on the input.
     */
    private fun showTextInput(focus: Boolean = true) {
        requireView().findViewById<EditText>(R.id.et_input).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.layout_operate_audio).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_moreOperate).visibility = View.GONE
        if (focus) {
            KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.et_input))
        }
    }

    /**
     * 图库图片
     */
    private fun openPictureSelector() {

        // The request code passed in the final call is the same value onActivityResult checks for
        // gallery results.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofAll())
            .imageEngine(GlideEngine.getInstance())
            .theme(R.style.picture_theme_style)
            .maxSelectNum(9)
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
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * When isScrollEnd is true, the extra-actions panel is closed after the base handling; false
     * leaves the panel as it is.
     */
    override fun setPositionAndFlag(isScrollEnd: Boolean, scrollPosition: Int) {
        super.setPositionAndFlag(isScrollEnd, scrollPosition)
        if (isScrollEnd) {
            requireView().findViewById<LinearLayout>(R.id.layout_moreOperate).visibility = View.GONE
        }
    }

    /**
     * Only RESULT_OK results are handled; cancelled picks and captures are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                if (null != data) {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (!selectList.isEmpty()) {
                        val local = selectList[0]
                        val mimeType = local.mimeType
                        // The first item's pictureType decides the branch: if it starts with
                        // "video", only that item's path goes to showTitle; otherwise each
                        // selected item's path is added to the list given to showImages.
                        if (mimeType.startsWith("video")) {
                            val filePath = local.getPath()
                            talkingView.showTitle(filePath)
                        } else {
                            val paths: MutableList<String> = ArrayList()
                            for (item: LocalMedia in selectList) {
                                paths.add(item.getCompressPath())
                            }
                            talkingView.showImages(paths)
                        }
                    }
                }
            } else if (requestCode == cameraRequestCode) {
                // The camera activity returns its file in the "fileUrl" extra and its kind in the
                // "resultType" extra; a missing fileUrl becomes an empty string.
                if (null != data) {
                    val fileUrl = data.getStringExtra("fileUrl")
                    // PICTURE becomes a one-element list for showImages and VIDEO goes to
                    // showTitle; any other result type is ignored.
                    val resultType = data.getSerializableExtra("resultType") as CameraResultCaller.ResultType
                    if (resultType == CameraResultCaller.ResultType.PICTURE) {
                        talkingView.showImages(listOf(fileUrl ?: ""))
                    } else if (resultType == CameraResultCaller.ResultType.VIDEO) {
                        talkingView.showTitle(fileUrl ?: "")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the recorder created in restoreState once the base fragment has been destroyed.
        mediaRecorderHelper.releaseRecorder()
    }
}
