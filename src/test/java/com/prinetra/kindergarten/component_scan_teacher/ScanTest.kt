package com.prinetra.kindergarten.component_scan_teacher

import app.config2.Backend
import app.config2.Backend.await
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.gardener.common_work_teacher.bean.MCheckQrBean
import com.prinetra.kindergarten.component_scan_teacher.activity.ScanActivity
import com.prinetra.kindergarten.component_scan_teacher.activity.ScanFailActivity
import com.prinetra.kindergarten.morningcheck.Screens
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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

    private var result: CCResult? = null

    private fun scan(): ScanActivity {
        Screens.login()
        return Screens.open(ScanActivity::class.java, "COMPONENT_SCAN", null, IComponentCallback { _, r -> result = r })
    }

    @Test
    fun aScannedChildCodeAnswersTheCallerWithThatChildsMorningCheck() {
        // what the camera view hands on for a decoded code
        scan().onScanQRCodeSuccess("S:h1")
        await { result != null }
        assertEquals("h1", result!!.getDataItem<MCheckQrBean>("DATA").stu_info[0].hid)
    }

    @Test
    fun anUnknownCodeOpensTheFailedScreen() {
        val activity = scan()
        Backend.await { true }
        // the camera permission is asked for (and the camera has not failed)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).nextStartedActivity.action)
        activity.onScanQRCodeSuccess("no such code")
        await { shadowOf(activity).peekNextStartedActivity()?.component?.className == ScanFailActivity::class.java.name }
    }
}
