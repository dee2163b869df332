package com.prinetra.kindergarten.morningcheck

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config2.ApiConfig
import app.config2.Backend
import app.config2.Backend.await
import com.clj.fastble.data.BleDevice
import com.google.gson.Gson
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.pridavio.common_http.factory.ApiFactory
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.morningcheck.activity.MorningCheckActivity
import com.prinetra.kindergarten.morningcheck.activity.MorningCheckDialog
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
        val gatt = connectThermometer()
        shadowOf(gatt.device).simulateGattConnectionChange(0, BluetoothProfile.STATE_CONNECTED)
        measure(gatt)
        shadowOf(gatt.device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED)
        await { events.size >= 3 }
        assertEquals(listOf("start", "SimpleType 36.5", "lost"), events)
    }

    @Test
    fun aThermometerReadingIsSavedAsTheChildsCheck() {
        Screens.login()
        val child = Gson().fromJson("{\"hid\":\"h2\",\"ybid\":\"c1\",\"name\":\"林二\"}", StudentInfo::class.java)
        val dialog = Robolectric.buildActivity(MorningCheckDialog::class.java,
                Intent(RuntimeEnvironment.getApplication(), MorningCheckDialog::class.java).putExtra("DATA", child)).setup().get()
        TempGunManager.get().init(RuntimeEnvironment.getApplication())
        measure(connectThermometer())
        await { dialog.findViewById<TextView>(R.id.tv_tem)!!.text.toString() == "36.5" }
        dialog.findViewById<View>(R.id.tv_sure)!!.performClick()
        await { dialog.isFinishing }
        val answer = ApiFactory.getInstance().okHttpClient.newCall(Request.Builder()
                .url(ApiConfig.overKey + "/ydxtl/teacher_morningcheck/checkCode?user_guid=h2").build()).execute().body()!!.string()
        assertTrue(answer, answer.contains("\"temperature\":\"36.5\""))
    }

    /** A thermometer link as the Zenridex linker makes it (GATT connected). */
    private fun connectThermometer(): BluetoothGatt {
        val app = RuntimeEnvironment.getApplication()
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        val linker = BluetoothLinker.getInstance(app)
        linker.release()
        linker.init()
        linker.connect("00:11:22:33:44:55")
        val gatts = shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55")).bluetoothGatts
        return gatts[gatts.size - 1]
    }

    /** 36.5 sent by the thermometer in one notification. */
    private fun measure(gatt: BluetoothGatt) {
        val reading = BluetoothGattCharacteristic(UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        reading.value = byteArrayOf(0xFE.toByte(), 0xFD.toByte(), 0x1A, 0x00, 0x00, 0x01, 0x6D, 0x0D, 0x0A)
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, reading)
    }
}
