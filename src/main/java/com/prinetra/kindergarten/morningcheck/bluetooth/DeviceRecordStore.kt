/*
 * Keeps a list of DetailItem as Gson JSON passed to SPUtils.getInstance().put under BLUETOOTH_DEVICE, and a single
 * item under LAST_CONNECTED_BLUETOOTH_DEVICE. Every lookup or update reloads the whole list,
 * changes that copy and writes it all back, so nothing is cached in memory. Entries are matched by
 * label. It also builds DetailItem lists from discovered GATT services and turns reading bytes
 * into a number.
 */
package com.prinetra.kindergarten.morningcheck.bluetooth

import android.bluetooth.BluetoothGatt
import android.text.TextUtils

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.inuker.bluetooth.library.model.BleGattProfile
import com.inuker.bluetooth.library.utils.ByteUtils

object DeviceRecordStore {

    /**
     * Scans a freshly loaded copy, and only when ObjectUtils.isNotEmpty accepts the list; true at the first equal
     * label.
     */
    private fun containsLabel(value: String): Boolean {
        val deviceList: ArrayList<DetailItem> = loadDevices()
        if (ObjectUtils.isNotEmpty(deviceList)) {
            for (detailItem in deviceList.indices) {
                if (value == deviceList[detailItem].label) return true
            }
        }
        return false
    }
    /**
     * Subclassing TypeToken keeps the generic type at runtime, so Gson can rebuild
     * ArrayList<DetailItem> and DetailItem.
     */
    class ListTypeToken : TypeToken<ArrayList<DetailItem?>?>()
    class ItemTypeToken : TypeToken<DetailItem?>()

    /**
     * Returns an empty list unless ObjectUtils.isNotEmpty accepts the loaded string. Each call returns a new list,
     * so edits stay local until saveDevices or addDevice writes them back.
     */
    fun loadDevices(): ArrayList<DetailItem> {
        val gson = Gson()
        val jsonLoad: String? = SPUtils.getInstance().getString("BLUETOOTH_DEVICE", "")
        var newDevices = ArrayList<DetailItem>()
        if (ObjectUtils.isNotEmpty(jsonLoad)) {
            newDevices = gson.fromJson(jsonLoad, ListTypeToken().type)
        }
        return newDevices
    }

    /**
     * Returns the first entry with an equal label, or null when none matches.
     */
    fun findByLabel(label: String): DetailItem? {
        val deviceList: ArrayList<DetailItem> = loadDevices()
        if (ObjectUtils.isNotEmpty(deviceList)) {
            for (detailItem in deviceList.indices) {
                if (label == deviceList[detailItem].label) return deviceList[detailItem]
            }
        }
        return null
    }

    /**
     * Keeps characteristics whose UUID string has fff7 or fff0 at characters 4 to 7: for
     * 0000fff7-0000-1000-8000-00805f9b34fb the slice is fff7. UUID.toString gives lowercase hex,
     * which matches the lowercase literals.
     */
    fun fromProfile(profile: BleGattProfile): List<DetailItem>{

        val mutableList = ArrayList<DetailItem>()
        for (service in profile.services) {   //遍历Services集合
            for (character in service.characters) {   //遍历每个Service的Characteristic
                val uuid = character.uuid.toString();
                val header: String = uuid.substring(4, 8);
                LogUtils.d("uuid:$header");
                if (header == "fff7" || header == "fff0") {
                    mutableList.add(DetailItem(DetailItem.getKindOne(), character.uuid, service.uuid));
                }
            }
        }
        return mutableList
    }

    /**
     * Same filter as fromProfile over platform BluetoothGatt services, which are filled only after
     * service discovery.
     */
    fun fromGatt(gatt: BluetoothGatt): List<DetailItem>{

        val mutableList = ArrayList<DetailItem>()
        for (service in gatt.services) {   //遍历Services集合
            for (characteristic in service.characteristics) {   //遍历每个Service的Characteristic
                val uuid = characteristic.uuid.toString();
                val header: String = uuid.substring(4, 8);
                LogUtils.d("uuid:$header");
                if (header == "fff7" || header == "fff0") {
                    mutableList.add(DetailItem(DetailItem.getKindOne(), characteristic.uuid, service.uuid));
                }
            }
        }
        return mutableList
    }

    /**
     * Removes and saves only the first match. Returning inside the loop stops iteration over the
     * list that just shrank. With no match, nothing is written and false is returned.
     */
    fun removeByLabel(label: String?): Boolean {
        val deviceList: ArrayList<DetailItem> = loadDevices()
        for (device in deviceList.indices) {
            if (deviceList[device].label == label) {
                deviceList.removeAt(device)
                saveDevices(deviceList)
                return true
            }
        }
        return false
    }

    /**
     * Parses the single saved item, or returns null when ObjectUtils.isNotEmpty rejects the loaded string.
     */
    fun lastConnected(): DetailItem? {
        val gson = Gson()
        val jsonLoad: String? = SPUtils.getInstance().getString("LAST_CONNECTED_BLUETOOTH_DEVICE", null)
        if (ObjectUtils.isNotEmpty(jsonLoad)) {
            return gson.fromJson(jsonLoad, ItemTypeToken().type)
        }
        return null
    }

    /**
     * True only for the exact name BF4030.
     */
    fun isBf4030(name: String?): Boolean{
        return !TextUtils.isEmpty(name) && name=="BF4030"
    }

    fun isStored(d: DetailItem): Boolean {
        return containsLabel(d.label)
    }

    fun isBloodPressure(name: String?): Boolean{
        return !TextUtils.isEmpty(name) && name=="Bluetooth BP" || name=="LXCWK" || name=="ZNCWK"
    }

    /**
     * Only rawData[1] and rawData[2] are read, so rawData needs at least three bytes. The string
     * ByteUtils.byteToString returns is summed as base-16 digits, each weighted by its position from the right:
     * "01F4" gives 4 + 15·16 + 1·256 = 500.0.
     */
    fun parseValue(rawData: ByteArray): Double {
        val resultArray = ByteArray(2)
        resultArray[0] = rawData[1]
        resultArray[1] = rawData[2]
        val valueString: String = ByteUtils.byteToString(resultArray)
        var resultValue = 0
        //loop through values
        val iterations: Int = valueString.length
        for (iterationValue in 0 until iterations) {
            val bit: Int = Character.digit(valueString[iterations - 1 - iterationValue], 16)
            resultValue += bit * (1 shl iterationValue * 4)
        }
        return resultValue.toDouble()
    }

    /**
     * Appends without checking labels, so a label can be stored twice unless isStored is called
     * first.
     */
    fun addDevice(item: DetailItem): Boolean {
        val deviceList: ArrayList<DetailItem> = loadDevices()

        deviceList.add(item)
        val gson = Gson()
        val jsonSave: String = gson.toJson(deviceList)
        SPUtils.getInstance().put("BLUETOOTH_DEVICE", jsonSave)
        return true
    }

    /**
     * Replaces the whole stored list with values.
     */
    fun saveDevices(values: ArrayList<DetailItem>): Boolean {
        val gson = Gson()
        val jsonSave: String = gson.toJson(values)
        SPUtils.getInstance().put("BLUETOOTH_DEVICE", jsonSave)
        return true
    }

    /**
     * Overwrites the single last-connected entry, separate from the device list.
     */
    fun saveLastConnected(item: DetailItem): Boolean {
        val gson = Gson()
        val jsonSave: String = gson.toJson(item)
        SPUtils.getInstance().put("LAST_CONNECTED_BLUETOOTH_DEVICE", jsonSave)
        return true
    }

    /**
     * False when no entry has the label. Otherwise it sets the alias on the first match in its own
     * loaded copy and saves that copy.
     */
    fun setAlias(label: String, alias: String): Boolean {
        val deviceList: ArrayList<DetailItem> = loadDevices()
        if (containsLabel(label)) {
            for (device in deviceList.indices) {
                if (deviceList[device].label == label) {
                    deviceList[device].alias = alias
                    saveDevices(deviceList)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Replaces every entry whose label matches item and always saves and returns true, even with
     * no match.
     */
    fun replaceDevice(item: DetailItem): Boolean {
        val deviceList: ArrayList<DetailItem> = loadDevices()
        for (device in deviceList.indices) {
            if (deviceList[device].label == item.label) {
                deviceList[device] = item
            }
        }
        saveDevices(deviceList)
        return true
    }

}
