/*
 * Gathers device facts for identification and environment checks: two ways to derive a UUID-style
 * id, heuristics for emulators and Intel or AMD CPUs, and probes for Bluetooth and a light sensor.
 * The permission-dependent methods take an AppCompatActivity so they can request a missing
 * permission and return null or false at once. Callers must ask again after the grant arrives with
 * the matching request code.
 */
package com.prinetra.kindergarten.common_work.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

public class DeviceIdentity {
    private static final String TAG = "DeviceIdUtils";
    public static final int REQUEST_CODE_PHONE_STATE = 1;
    private static final int REQUEST_CODE_BLUETOOTH = 2;
    /**
     * 判断当前设备是否为Intel Amd架构cpu配置的设备
     */
    public static boolean isIntelOrAmdCpu() {
        String cpuInfo = readCpuInfo();
        // Matches substrings in the lowercased /proc/cpuinfo text; an empty read returns false.
        return cpuInfo.contains("intel") || cpuInfo.contains("amd");
    }

    public static String getDeviceId(AppCompatActivity context) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // 未授权时申请权限并返回 null
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PHONE_STATE);
            return null;
        }
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Prefixing with "" turns a null result into the text "null", so the hashCode calls below
        // never fail.
        tmDevice = "" + tm.getDeviceId();

        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The high 64 bits come from the Android id's hash; the low 64 bits put the device id's
        // hash in the top half and OR in the SIM serial's hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), (long) tmDevice.hashCode() << 32 | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

    public static String getPseudoDeviceId() {

        // "35" followed by seven digits, each a Build field's length mod 10; a BRAND of "google"
        // (6 letters) contributes 6.
        String dev_id = "35" +
                (Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) +
                (Build.DEVICE.length() % 10) +
                (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10);

        String serial = null;
        try {
            // Read by reflection; a missing field or a null value throws, is caught, and falls
            // back to the fixed text "serial".
            serial = Build.class.getField("SERIAL").get(null).toString();
            // 用前缀加上Serial如果存在的话, 构建一个唯一的deviceId
            return new UUID(dev_id.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            serial = "serial";
        }
        return new UUID(dev_id.hashCode(), serial.hashCode()).toString();
    }

    public static boolean isEmulator() {
        // True if any Build string matches a known emulator or test-build pattern.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static boolean isBluetoothUnavailable(AppCompatActivity activity) {
        // Without the permission this requests it and returns false, so a false result can mean
        // either available or not yet checked.
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            // 未授权时申请权限并返回 false
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH}, REQUEST_CODE_BLUETOOTH);
            return false;
        }
        // 获得蓝牙适配器
        BluetoothAdapter mBlueToothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 设备没有蓝牙
        if (mBlueToothAdapter == null) {
            return true;
        } else {
            // 蓝牙设备名字为空
            if (TextUtils.isEmpty(mBlueToothAdapter.getName())) {
                return true;
            }
            return false;
        }
    }

    /**
     * True when the system reports no default light sensor.
     */
    public static Boolean isLightSensorMissing(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor == null) {
            return true;
        } else {
            return false;
        }
    }

    private static String readCpuInfo() {
        String result = "";
        try {
            // Reads /proc/cpuinfo through a cat child process; lines are joined with no separator.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = null;
            try {
                responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine);
                }
            } finally {
                // Runs after the loop has reached end of stream, so destroying the process loses
                // no output; the reader is closed even if reading throws.
                process.destroy();
                if (responseReader != null) {
                    responseReader.close();
                }
            }
            // Lowercased so callers can match fixed lowercase words; any IOException leaves the
            // result empty.
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        }
        return result;
    }
}
