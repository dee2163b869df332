package com.prinetra.kindergarten.morningcheck

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config2.Backend
import app.config2.Backend.await
import com.clj.fastble.data.BleDevice
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.morningcheck.activity.MorningCheckActivity
import com.prinetra.kindergarten.morningcheck.activity.MorningCheckTodayActivity
import com.prinetra.kindergarten.morningcheck.bean.MCheckTableInfoBean
import com.prinetra.kindergarten.morningcheck.bluetooth.MeasureCallback
import com.prinetra.kindergarten.morningcheck.bluetooth.MeasureType
import com.prinetra.kindergarten.morningcheck.bluetooth.TempGunManager
import com.prinetra.kindergarten.morningcheck.bluetooth.TempTypeData
import com.zenridex.ble.BluetoothLinker
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class MorningCheckTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = Backend.start()

        @AfterClass @JvmStatic
        fun stop() = Backend.server.stop()
    }

    @Test
    fun theDashboardShowsEachClassAndHandsItsRowsToTodaysChecks() {
        Screens.login()
        val board = Screens.open(MorningCheckActivity::class.java, "COMPONENT_MCHECK")
        val rows = board.findViewById<RecyclerView>(R.id.rv_data)!!
        await { rows.childCount == 3 }
        board.findViewById<View>(R.id.todayLayout)!!.performClick()
        val today = shadowOf(board).nextStartedActivity
        assertEquals(MorningCheckTodayActivity::class.java.name, today.component!!.className)
        @Suppress("UNCHECKED_CAST")
        assertEquals(3, (today.getSerializableExtra("DATA") as List<MCheckTableInfoBean>).size)
    }

    @Test
    fun theThermometerLinkStartsAReadingSessionAndReportsItsLoss() {
        val app = RuntimeEnvironment.getApplication()
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        val events = mutableListOf<String>()
        TempGunManager.get().init(app)
        TempGunManager.get().addListener(object : MeasureCallback {
            override fun onStart() { events.add("start") }
            override fun onConnected(bleDevice: BleDevice?, prompt: String) { events.add("connected") }
            override fun onMeasured(type: MeasureType, gunData: TempTypeData, temp: Double) { events.add("$type $temp") }
            override fun onConnectFailed(bleDevice: BleDevice?, prompt: String) { events.add("lost") }
            override fun onFinish() { events.add("finish") }
            override fun onError(error: String) { events.add("error") }
        })
        val linker = BluetoothLinker.getInstance(app)
        linker.release()
        linker.init()
        linker.connect("00:11:22:33:44:55")
        val gatts = shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55")).bluetoothGatts
        val gatt = gatts[gatts.size - 1]
        shadowOf(gatt.device).simulateGattConnectionChange(0, BluetoothProfile.STATE_CONNECTED)
        val reading = BluetoothGattCharacteristic(UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        reading.value = byteArrayOf(0xFE.toByte(), 0xFD.toByte(), 0x1A, 0x00, 0x00, 0x01, 0x6D, 0x0D, 0x0A)
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, reading)
        shadowOf(gatt.device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED)
        await { events.size >= 3 }
        assertEquals(listOf("start", "SimpleType 36.5", "lost"), events)
    }
}
