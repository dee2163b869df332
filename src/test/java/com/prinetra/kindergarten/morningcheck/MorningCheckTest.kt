/*
 * Tests the morning check screens and the thermometer link against a Backend started once for the
 * class. The "thermometer" system property is set before that start and cleared after the last
 * test. The TempGunManager singleton and DeviceRecordStore are shared by every test. lastConnected
 * stores GUN as the last connected device, which the connection test and the dialog test both rely
 * on before they link. The tests cover the class dashboard handing its rows to today's checks, the
 * order of link events, a check saved with a tag and a reading, and deleting thermometers from the
 * saved list.
 */
package com.prinetra.kindergarten.morningcheck

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config2.Backend
import app.config2.Backend.await
import com.clj.fastble.data.BleDevice
import com.google.gson.Gson
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.morningcheck.activity.MorningCheckActivity
import com.prinetra.kindergarten.morningcheck.activity.MorningCheckDialog
import com.prinetra.kindergarten.morningcheck.activity.MorningCheckGunActivity
import com.prinetra.kindergarten.morningcheck.activity.MorningCheckRecordActivity
import com.prinetra.kindergarten.morningcheck.activity.MorningCheckTodayActivity
import com.prinetra.kindergarten.morningcheck.bean.MCheckTableInfoBean
import com.prinetra.kindergarten.morningcheck.bluetooth.DetailItem
import com.prinetra.kindergarten.morningcheck.bluetooth.DeviceRecordStore
import com.prinetra.kindergarten.morningcheck.bluetooth.MeasureCallback
import com.prinetra.kindergarten.morningcheck.bluetooth.MeasureType
import com.prinetra.kindergarten.morningcheck.bluetooth.TempGunManager
import com.prinetra.kindergarten.morningcheck.bluetooth.TempTypeData
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class MorningCheckTest {
    companion object {
        /** The mac of the thermometer TestTeacherApplication puts in range when the run names its reading (36.5 here). */
        const val GUN = "00:11:22:33:44:55"

        @BeforeClass @JvmStatic
        fun start() {
            // Set before the backend starts and before any test's application is created, so each
            // run sees the reading 36.5.
            System.setProperty("thermometer", "36.5")
            Backend.start()
        }

        @AfterClass @JvmStatic
        fun stop() {
            // Cleared so that test classes run later in the same JVM do not see the reading.
            System.clearProperty("thermometer")
            Backend.server.stop()
        }
    }

    @Test
    fun theDashboardShowsEachClassAndHandsItsRowsToTodaysChecks() {
        Screens.login()
        val board = Screens.open(MorningCheckActivity::class.java, "COMPONENT_MCHECK")
        val rows = board.findViewById<RecyclerView>(R.id.rv_data)!!
        // Three rows on the dashboard. The same count of 3 is checked in the list handed to
        // today's screen below.
        await { rows.childCount == 3 }
        board.findViewById<View>(R.id.todayLayout)!!.performClick()
        // performClick starts the activity at once, so the intent is already queued and no wait is
        // needed.
        val today = shadowOf(board).nextStartedActivity
        assertEquals(MorningCheckTodayActivity::class.java.name, today.component!!.className)
        // DATA carries the dashboard's rows as a serialized List<MCheckTableInfoBean>, and its
        // size must match the 3 rows shown.
        @Suppress("UNCHECKED_CAST")
        assertEquals(3, (today.getSerializableExtra("DATA") as List<MCheckTableInfoBean>).size)
    }

    @Test
    fun theThermometerLinkStartsAReadingSessionAndReportsItsLoss() {
        val app = RuntimeEnvironment.getApplication()
        val events = mutableListOf<String>()
        // init must come before addListener and startConnect, which use the manager it sets up.
        TempGunManager.get().init(app)
        TempGunManager.get().addListener(object : MeasureCallback {
            override fun onStart() { events.add("start") }
            override fun onConnected(bleDevice: BleDevice?, prompt: String) { events.add("connected") }
            override fun onMeasured(type: MeasureType, gunData: TempTypeData, temp: Double) { events.add("$type $temp") }
            override fun onConnectFailed(bleDevice: BleDevice?, prompt: String) { events.add("lost") }
            override fun onFinish() { events.add("finish") }
            override fun onError(error: String) { events.add("error") }
        })
        // Saves GUN as the last connected device before startConnect is called.
        lastConnected()
        TempGunManager.get().startConnect()
        // The first three events are start, connected and the reading. The fourth, the loss, comes
        // only after disconnectDevice(GUN).
        await { events.size >= 3 }
        TempGunManager.get().disconnectDevice(GUN)
        await { events.size >= 4 }
        // An exact list fixes the order of the events and also fails if any extra finish or error
        // event arrives. "SimpleType 36.5" is the MeasureType followed by the temperature.
        assertEquals(listOf("start", "connected", "SimpleType 36.5", "lost"), events)
    }

    @Test
    fun aCheckWithATagAndAReadingIsSavedAndShownInTheRecords() {
        Screens.login()
        TempGunManager.get().init(RuntimeEnvironment.getApplication())
        lastConnected()
        // The child is parsed from JSON with hid, ybid and name. The name "林二" is what the records
        // screen must show later.
        val child = Gson().fromJson("{\"hid\":\"h2\",\"ybid\":\"c1\",\"name\":\"林二\"}", StudentInfo::class.java)
        val dialog = Robolectric.buildActivity(MorningCheckDialog::class.java,
                Intent(RuntimeEnvironment.getApplication(), MorningCheckDialog::class.java).putExtra("DATA", child)).setup().get()
        val tags = dialog.findViewById<RecyclerView>(R.id.rv_tag)!!
        await { tags.childCount == 3 }
        // The tags in their order. Index 1, "咳嗽", is the tag clicked below and then looked for in
        // the records.
        assertEquals(listOf("正常", "咳嗽", "发热"), Screens.texts(tags))
        // the dialog's own link to the saved thermometer: connect, notify, the reading
        await { dialog.findViewById<TextView>(R.id.tv_tem)!!.text.toString() == "36.5" }
        tags.getChildAt(1).performClick()
        dialog.findViewById<View>(R.id.tv_sure)!!.performClick()
        // The dialog finishes once the check has been saved, and only then is the dashboard opened
        // again.
        await { dialog.isFinishing }
        val board = Screens.open(MorningCheckActivity::class.java, "COMPONENT_MCHECK")
        board.findViewById<View>(R.id.recordLayout)!!.performClick()
        // The records screen is built from the intent that the record button's click queued on the
        // dashboard.
        val records = Robolectric.buildActivity(MorningCheckRecordActivity::class.java, shadowOf(board).nextStartedActivity).setup().get()
        await { Screens.shows(records, "林二") }
        assertTrue(Screens.shows(records, "咳嗽"))
    }

    @Test
    fun deletingTheFirstGunAndThenTheLastLeavesTheMiddleOne() {
        Screens.login()
        val app = RuntimeEnvironment.getApplication()
        // Location permissions are granted before the thermometer screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        TempGunManager.get().init(app)
        val macs = listOf("00:11:22:33:44:01", "00:11:22:33:44:02", "00:11:22:33:44:03")
        for (mac in macs) {
            val gun = DetailItem(0, UUID.randomUUID(), UUID.randomUUID())
            gun.label = mac
            gun.displayName = "BF4030"
            DeviceRecordStore.addDevice(gun)
        }
        val guns = Robolectric.buildActivity(MorningCheckGunActivity::class.java).setup().get()
        val rows = guns.findViewById<RecyclerView>(R.id.rv_data)!!
        // Without an item animator, a removed row stops being a child at once instead of staying
        // during its animation, so childCount matches the rows left.
        rows.itemAnimator = null
        await { rows.childCount == 3 }
        // Each pair is (adapter position, rows left). Deleting position 0 removes 01 and leaves 02
        // and 03. Deleting position 1 then removes 03 and leaves 02.
        for ((position, left) in listOf(0 to 2, 1 to 1)) {
            rows.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
            // The long click opens a confirm dialog, and "确定" is clicked inside that latest
            // dialog's decor view.
            Screens.click(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
            await { rows.childCount == left }
        }
        // Only the middle mac, 00:11:22:33:44:02, should be left in the list.
        assertTrue(Screens.texts(rows).contains(macs[1]))
    }

    /** The thermometer as the connect screen saves it once added: the last one connected. */
    private fun lastConnected() {
        // The record uses two random UUIDs. Only the label, which holds the mac GUN, and the
        // display name are set.
        val gun = DetailItem(0, UUID.randomUUID(), UUID.randomUUID())
        gun.label = GUN
        gun.displayName = "BF4030"
        DeviceRecordStore.saveLastConnected(gun)
    }
}
