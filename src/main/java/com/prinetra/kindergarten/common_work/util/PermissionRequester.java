/*
 * Builds a readable label of the missing runtime permissions, then either runs the callback at
 * once or first shows a two-button warning dialog through XPopup whose click runs it. Only camera,
 * storage, audio, phone, SMS and coarse location get labels, while the final grant check counts
 * every requested permission. A null callback is skipped on every path.
 */
package com.prinetra.kindergarten.common_work.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.prinetra.kindergarten.common_work.dialog.DialogWarmingTwoBtn;
import com.lxj.xpopup.XPopup;

/**
 * 文件描述: 动态权限申请
 */
public class PermissionRequester {

    /**
     * The message uses the label twice, once for the feature and once for the permission.
     */
    private static String requestTitleFormat = "申请%s权限";
    private static String requestMessageFormat = "该操作需要使用%s，请开启%s权限以继续使用此功能。你可以通过系统“设置”进行权限的管理";

    /**
     * 动态权限请求,只对6.0以上设备有效
     *
     * @param permissionCallback callback
     * @param permissions        需要请求的权限
     */
    public static void requestPermissions(final Activity activity,
                                          PermissionCallback permissionCallback,
                                          String... permissions) {
        PackageManager pm = activity.getPackageManager();
        StringBuilder stringBuilder = new StringBuilder();
        // Each missing permission appends its name and a 、; with CAMERA and RECORD_AUDIO both
        // denied, the builder holds 相机、录音、.
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.CAMERA)) {
                if (pm.checkPermission(Manifest.permission.CAMERA, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    stringBuilder.append("相机、");
                }
            } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // READ and WRITE storage are both judged by WRITE and share one 存储 entry, so
                // asking for both adds it only once.
                if (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    if (!stringBuilder.toString().contains("存储")) stringBuilder.append("存储、");
                }
            } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                if (pm.checkPermission(Manifest.permission.RECORD_AUDIO, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    stringBuilder.append("录音、");
                }
            } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
                if (pm.checkPermission(Manifest.permission.CALL_PHONE, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    stringBuilder.append("电话、");
                }
            } else if (permission.equals(Manifest.permission.SEND_SMS)) {
                if (pm.checkPermission(Manifest.permission.SEND_SMS, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    stringBuilder.append("短信、");
                }
            } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    stringBuilder.append("位置、");
                }
            }
        }
        StringBuilder result = stringBuilder;
        // Drops the trailing 、, turning the example into 相机、录音; the empty check avoids
        // substring(0, -1).
        if (!TextUtils.isEmpty(result.toString()))
            result = new StringBuilder(result.substring(0, result.length() - 1));
        // When nothing is missing, including for an empty permissions array, or below Android 6.0,
        // the callback runs directly.
        if (TextUtils.isEmpty(result) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (permissionCallback != null) {
                permissionCallback.action();
            }
        } else {
            String title = String.format(requestTitleFormat, result);
            String string = String.format(requestMessageFormat, result, result);

            // Checks every requested permission: if READ storage is granted but WRITE is denied,
            // the label reads 存储, yet this passes and no dialog appears.
            boolean isHasPermissions = hasPermissions(activity, permissions);
            if (!isHasPermissions) {
                DialogWarmingTwoBtn dialog = new DialogWarmingTwoBtn(activity, title, string);
                // A click runs the same callback; this class never asks the system for the
                // permissions itself.
                dialog.setAdapterClick(view -> {
                    if (permissionCallback != null) {
                        permissionCallback.action();
                    }
                });

                new XPopup.Builder(activity)
                        .dismissOnTouchOutside(true)
                        .dismissOnBackPressed(true)
                        .hasShadowBg(true)
                        .asCustom(dialog)
                        .show();
            } else {
                if (permissionCallback != null) {
                    permissionCallback.action();
                }
            }
        }
    }

    /**
     * Returns false at the first permission the activity has not been granted; an empty array
     * returns true.
     */
    private static boolean hasPermissions(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Single action, run directly when nothing is missing or later on the warning dialog's click.
     */
    public interface PermissionCallback {
        void action();

    }
}
