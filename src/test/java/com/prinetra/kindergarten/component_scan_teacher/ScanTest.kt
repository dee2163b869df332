/*
 * Robolectric tests for the scan component. Each test logs in and opens ScanActivity through
 * COMPONENT_SCAN with a callback that stores the returned CCResult in result. A code is then fed
 * in, either by calling onScanQRCodeSuccess or through the scan.code system property. A child's
 * code must answer the caller with that child's morning check, and a device code must lead through
 * the clock-in screen to its success screen. An unknown code must open the failed screen, whose
 * retry still answers the original caller.
 */
package com.prinetra.kindergarten.component_scan_teacher

import android.Manifest
import android.view.MotionEvent
import android.view.View
import app.config2.Backend
import app.config2.Backend.await
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.gardener.common_work_teacher.bean.MCheckQrBean
import com.prinetra.kindergarten.component_scan_teacher.activity.ScanActivity
import com.prinetra.kindergarten.component_scan_teacher.activity.ScanFailActivity
import com.prinetra.kindergarten.component_scan_teacher.activity.ScanSwingCardActivity
import com.prinetra.kindergarten.component_scan_teacher.activity.ScanSwingCardSuccessActivity
import com.prinetra.kindergarten.morningcheck.Screens
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class ScanTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = Backend.start()

        @AfterClass @JvmStatic
        fun stop() = Backend.server.stop()
    }

    /**
     * The component callback sets this field. JUnit creates a new test instance for each test, so
     * it starts as null every time.
     */
    private var result: CCResult? = null

    private fun scan(): ScanActivity {
        Screens.login()
        return Screens.open(ScanActivity::class.java, "COMPONENT_SCAN", null, IComponentCallback { _, r -> result = r })
    }

    @Test
    fun aScannedChildCodeAnswersTheCallerWithThatChildsMorningCheck() {
        // what the camera view hands on for a decoded code
        scan().onScanQRCodeSuccess("S:h1")
        // The answer arrives asynchronously, so the test waits for the callback before reading it.
        await { result != null }
        // The code "S:h1" must come back as a morning check whose first student has hid h1.
        assertEquals("h1", result!!.getDataItem<MCheckQrBean>("DATA").stu_info[0].hid)
    }

    @Test
    fun aDeviceCodeLeadsToAPostedPhotoClockIn() {
        // the camera pointed at the device's code
        System.setProperty("scan.code", "DEV001")
        // The finally block clears the property so later tests in the same JVM do not scan this
        // code.
        try {
            // The camera permission is granted before the screen opens. In unknownCodeScanned it
            // is not, and there the first started intent is the permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
            val activity = scan()
            await { shadowOf(activity).peekNextStartedActivity()?.component?.className == ScanSwingCardActivity::class.java.name }
            val clockIn = Robolectric.buildActivity(ScanSwingCardActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            // the shutter is pressed (a touch, as the screen listens for)
            val shutter = clockIn.findViewById<View>(R.id.tv_sure)!!
            // A down and an up at the same point, both at time 0, make one complete touch on the
            // shutter.
            shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
            await { shadowOf(clockIn).peekNextStartedActivity()?.component?.className == ScanSwingCardSuccessActivity::class.java.name }
        } finally {
            System.clearProperty("scan.code")
        }
    }

    @Test
    fun aRetryAfterAFailedScanStillAnswersTheCaller() {
        val activity = unknownCodeScanned()
        // The failed screen is built from the intent that the scan screen started.
        val failed = Robolectric.buildActivity(ScanFailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        failed.findViewById<View>(R.id.tv_retry)!!.performClick()
        // the second scan, opened by 重新扫描, reads a child's code
        val again = Robolectric.buildActivity(ScanActivity::class.java, shadowOf(failed).nextStartedActivity).setup().get()
        again.onScanQRCodeSuccess("S:h1")
        // The answer must still reach the callback registered by the first scan, even though the
        // failed screen started this one.
        await { result != null }
        assertEquals("h1", result!!.getDataItem<MCheckQrBean>("DATA").stu_info[0].hid)
    }

    @Test
    fun anUnknownCodeOpensTheFailedScreen() {
        unknownCodeScanned()
    }

    /** A scan screen that read a code nobody knows and has started the failed screen. */
    private fun unknownCodeScanned(): ScanActivity {
        val activity = scan()
        Backend.await { true }
        // the camera permission is asked for (and the camera has not failed)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).nextStartedActivity.action)
        activity.onScanQRCodeSuccess("no such code")
        await { shadowOf(activity).peekNextStartedActivity()?.component?.className == ScanFailActivity::class.java.name }
        return activity
    }
}
