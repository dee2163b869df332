/*
 * The app as the tests and the start command run it (Robolectric picks a Test<Application> class
 * of the manifest's Application by itself): before the app starts, its base-URL settings (ApiConfig,
 * the domain preference of DialogModifyDomain) are pointed at the backend stand-in named by the
 * system property backend.url, and the device's media store is the stand-in holding the pictures
 * named by media.pictures. When the run names a thermometer's readings (system property
 * thermometer, read by the FastBle stand-in), the host's Bluetooth has that thermometer in range: on,
 * a BF4030 at 00:11:22:33:44:55 advertising its name, its GATT offering the reading characteristic
 * fff7 of service fff0 to a connection.
 */
package com.prinetra.gardener.common_work_teacher.application

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.provider.MediaStore
import app.config2.ApiConfig
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.prinetra.kindergarten.common_work.dialog.DialogModifyDomain
import media.MediaStoreProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.UUID

class TestTeacherApplication : TeacherApplication() {
    override fun onCreate() {
        Utils.init(this)
        System.getProperty("backend.url")?.let { url ->
            ApiConfig.appDomain = url
            ApiConfig.currentDomain = url
            ApiConfig.baseUrl = url
            ApiConfig.mediaBaseUrl = "$url/"
            ApiConfig.apiBaseUrl = "$url/"
            ApiConfig.webBaseUrl = "$url/"
            ApiConfig.initDefaults()
            SPUtils.getInstance(DialogModifyDomain.TEST_DOMAIN).put(DialogModifyDomain.CURR_DOMAINS, url)
        }
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        if (System.getProperty("thermometer") != null) thermometerInRange()
        super.onCreate()
    }

    private fun thermometerInRange() {
        val adapter = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("BF4030")
        val service = BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(BluetoothGattCharacteristic(UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ))
        shadowOf(device).setGattConnectionInterceptor { gatt -> shadowOf(gatt).addDiscoverableService(service) }
        val name = "BF4030".toByteArray()
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, ScanRecord.parseFromBytes(byteArrayOf((name.size + 1).toByte(), 0x09) + name), -50, 0))
    }
}
