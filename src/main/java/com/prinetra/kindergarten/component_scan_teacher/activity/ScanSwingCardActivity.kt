/*
 * Lets a teacher take a photo for a device code and submit it as a check record. The code arrives
 * through launch as the "devcode" extra and is stored in initViews. Tapping tv_sure captures a
 * JPEG, center-crops it to the camera view's aspect ratio, shows it in place of the live preview
 * and uploads it through ScanRecordPresenter.addRecord. The CheckView callbacks then either open
 * the success screen or bring back the live camera.
 */
package com.prinetra.kindergarten.component_scan_teacher.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.renrerio.CameraKitView
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_scan_teacher.R
import com.prinetra.kindergarten.component_scan_teacher.presenter.ScanRecordPresenter
import com.prinetra.kindergarten.component_scan_teacher.scan.CheckView
import com.jpegkit.Jpeg
import com.jpegkit.JpegImageView

class ScanSwingCardActivity : TeacherMvpActivity<CheckView, ScanRecordPresenter>(), CheckView {
    /**
     * This stays empty if the activity was started without a "devcode" extra.
     */
    private var devCode = ""
    override fun getCreateViewLayoutId(): Int {
        return R.layout.scan_activity_scan_swing_card
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("扫一扫打卡")
    }

    public override fun initPresenter(): ScanRecordPresenter {
        return ScanRecordPresenter()
    }

    override fun initListener() {
        // These are one-element arrays so the touch lambda and the animator listener can change
        // values shared across taps.
        val rotation = intArrayOf(0)
        val lastTime = longArrayOf(0)
        findViewById<ImageView>(R.id.iv_turn_camera).setOnTouchListener { v: View, event: MotionEvent ->
            handleViewTouchFeedback(v, event)
            if (event.action == MotionEvent.ACTION_UP) {
                // The angle keeps growing (90, 180, 270, 360, ...) instead of wrapping. Each tap
                // therefore turns the icon another quarter turn in the same direction.
                rotation[0] = rotation[0] + 90
                findViewById<ImageView>(R.id.iv_turn_camera).animate()
                        .rotation(rotation[0].toFloat())
                        .setStartDelay(0)
                        .setDuration(300)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                val curTime = System.currentTimeMillis()
                                // ignore a switch within 500 ms of the previous one
                                if (curTime - lastTime[0] < 500) {
                                    return
                                }
                                // The camera side flips only after the rotate animation ends, so
                                // the icon turn finishes before the camera switches.
                                if (findViewById<CameraKitView>(R.id.cameraView).facing == 1) {
                                    findViewById<CameraKitView>(R.id.cameraView).facing = 0
                                } else {
                                    findViewById<CameraKitView>(R.id.cameraView).facing = 1
                                }
                                lastTime[0] = System.currentTimeMillis()
                                findViewById<ImageView>(R.id.iv_turn_camera).animate().cancel()
                            }
                        })
                        .start()
            }
            // Returning true claims the whole gesture, so this view receives the later UP event
            // that triggers the switch.
            true
        }
        findViewById<TextView>(R.id.tv_sure).setOnTouchListener { v: View, event: MotionEvent ->
            handleViewTouchFeedback(v, event)
            if (event.action == MotionEvent.ACTION_UP) {
                findViewById<CameraKitView>(R.id.cameraView).captureImage(object : CameraKitView.ImageCallback {
                    override fun onImage(cameraKitView: CameraKitView, jpegData: ByteArray) {
                        // Crop the photo around its center so it keeps the same width:height ratio
                        // as the on-screen camera view, comparing the two ratios by
                        // cross-multiplying.
                        val jpeg = Jpeg(jpegData)
                        //裁剪
                        if (cameraKitView.width * jpeg.height > jpeg.width * cameraKitView.height) {
                            val targetHeight: Int = jpeg.height - jpeg.width * cameraKitView.height / cameraKitView.width
                            val paddingTop: Int = targetHeight / 2
                            jpeg.crop(Rect(
                                    0,
                                    paddingTop,
                                    jpeg.width,
                                    jpeg.height - paddingTop
                            )
                            )
                        } else {
                            // Example for the left-and-right trim: view 1000x2000 and photo
                            // 3000x4000. targetWidth = 3000 - 2000 = 1000 and paddingLeft = 500,
                            // so the crop 500..2500 x 0..4000 gives 2000x4000 (1:2). Integer
                            // division can leave the result one pixel off the exact ratio.
                            val targetWidth: Int = jpeg.width - jpeg.height * cameraKitView.width / cameraKitView.height
                            val paddingLeft: Int = targetWidth / 2
                            jpeg.crop(Rect(
                                    paddingLeft,
                                    0,
                                    jpeg.width - paddingLeft,
                                    jpeg.height
                            )
                            )
                        }
                        // imageCaptured moves the work to the UI thread itself, so it can be
                        // called from this camera callback.
                        imageCaptured(jpeg)
                    }
                })
            }
            true
        }
    }

    //touch feedback
    internal fun handleViewTouchFeedback(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownAnimation(v)
                return true
            }
            MotionEvent.ACTION_UP -> {
                touchUpAnimation(v)
                return true
            }
            else -> {
            }
        }
        return true
    }

    private fun uploadJpeg(jpeg: Jpeg) {
        // The JPEG bytes go to the presenter as a Base64 string, together with the stored device
        // code and the fixed strings shown.
        present.addRecord(this, devCode, "yid", "hid", Base64.encodeToString(jpeg.jpegBytes, Base64.DEFAULT), "jpeg")
    }

    fun imageCaptured(b: Jpeg) {
        runOnUiThread {
            // The captured frame replaces the live camera until a CheckView callback runs.
            // onCheckFailure undoes this swap.
            findViewById<View>(R.id.iv_preview).visibility = View.VISIBLE
            findViewById<View>(R.id.cameraView).visibility = View.GONE
            findViewById<JpegImageView>(R.id.iv_preview).jpeg = b
            uploadJpeg(b)
        }
    }

    internal fun touchDownAnimation(v: View) {
        // The view shrinks to 88% while pressed. The overshoot interpolator makes it bounce a
        // little past the target.
        v.animate()
                .scaleX(0.88f)
                .scaleY(0.88f)
                .setDuration(300)
                .setInterpolator(OvershootInterpolator())
                .start()
    }

    internal fun touchUpAnimation(v: View) {
        v.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(300)
                .setInterpolator(OvershootInterpolator())
                .start()
    }

    /**
     * CameraKitView follows the activity lifecycle only through these forwarded calls. Each one
     * runs after the matching super call.
     */
    override fun onResume() {
        super.onResume()
        findViewById<CameraKitView>(R.id.cameraView).onResume()
    }

    override fun onStart() {
        super.onStart()
        findViewById<CameraKitView>(R.id.cameraView).onStart()
    }

    override fun onPause() {
        super.onPause()
        findViewById<CameraKitView>(R.id.cameraView).onPause()
    }

    override fun onStop() {
        super.onStop()
        findViewById<CameraKitView>(R.id.cameraView).onStop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera view also receives permission results, because it takes part in the camera
        // permission request.
        findViewById<CameraKitView>(R.id.cameraView).onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun initData() {}
    override fun initViews(savedInstanceState: Bundle?) {
        intent.getStringExtra("devcode")?.also { devCode = it }

    }

    /**
     * timeBySecond is passed through unchanged to the success screen, and this screen then closes.
     */
    override fun onCheckSuccess(timeBySecond: String) {
        ScanSwingCardSuccessActivity.Companion.start(this, timeBySecond)
        finishPost()
    }

    override fun onCheckFailure() {
        findViewById<View>(R.id.iv_preview).visibility = View.GONE
        findViewById<View>(R.id.cameraView).visibility = View.VISIBLE
    }

    companion object {
        /**
         * The extra key "devcode" must match the one read in initViews.
         */
        fun launch(context: Context, devCode: String) {
            val intent = Intent(context, ScanSwingCardActivity::class.java)
            intent.putExtra("devcode", devCode)
            context.startActivity(intent)
        }
    }
}
