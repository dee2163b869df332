/*
 * Gates an action on Android permissions. requestPermissions collects a Chinese display label for
 * each requested permission that is not yet granted. It fills the two static templates with those
 * labels, then either runs the callback at once or first shows an explaining dialog.
 * hasAllPermissions does the final check across all requested permissions. The dialog itself
 * requests nothing: tapping continue simply runs the callback, and close drops it.
 */
package com.prinetra.app.library_im.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class PermissionHelper {
    /**
     * Filled by String.format: the title template takes the label text once and the message
     * template takes it twice.
     */
    private static String requestTitleFormat = "申请%s权限";
    private static String requestMessageFormat = "该操作需要使用%s，请开启%s权限以继续使用此功能";

    /**
     * 通过传入的权限进行检查，有未获得的权限提示用户授权
     *
     * @param activity    Activity
     * @param permissions 权限列表
     */
    public static void requestPermissions(final Activity activity, PermissionCallback callback, String... permissions) {

        PackageManager pm = activity.getPackageManager();
        StringBuilder builder = new StringBuilder();
        // Each requested permission that PackageManager reports as not granted adds its label plus
        // a '、' separator. Permissions outside these four cases add nothing; for example, a
        // location permission gives no label.
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.CAMERA) && pm.checkPermission(Manifest.permission.CAMERA, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                builder.append("相机、");
            } else if ((permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    && (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED)
                    && !builder.toString().contains("存储")) {
                // Read and write storage share one label, checked only through
                // WRITE_EXTERNAL_STORAGE, and the contains test stops it being added twice when
                // both are requested.
                builder.append("存储、");
            } else if (permission.equals(Manifest.permission.RECORD_AUDIO) && pm.checkPermission(Manifest.permission.RECORD_AUDIO, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                builder.append("录音、");
            } else if (permission.equals(Manifest.permission.CALL_PHONE) && pm.checkPermission(Manifest.permission.CALL_PHONE, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                builder.append("电话、");
            }
        }

        String permissionText;
        String title;
        String message;

        if (!TextUtils.isEmpty(builder.toString())) {//存在未授权的权限
            // Drops the trailing separator; for example, '相机、存储、' becomes '相机、存储'.
            permissionText = builder.substring(0, builder.length() - 1);
            builder = new StringBuilder(permissionText);
        }

        permissionText = builder.toString();//最终 出现在弹窗上的权限的名词

        // The action runs with no dialog when no labels were collected, or below Android 6.0 (API
        // 23), where runtime permissions do not exist. No labels can mean that everything is
        // granted, or that only unlabeled permissions were requested.
        if (TextUtils.isEmpty(permissionText) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //无需提示，直接执行
            if (callback != null) {
                callback.action();
            }
            return;
        } else {
            title = String.format(requestTitleFormat, permissionText);
            message = String.format(requestMessageFormat, permissionText, permissionText);
        }

        // Checks every requested permission with ContextCompat, not just the labeled ones, and
        // runs the action without a dialog if all are granted.
        if (hasAllPermissions(activity, permissions)) {
            if (callback != null) {
                callback.action();
            }
        } else {
            // The dialog uses the formatted title and message. Only the positive button runs the
            // callback; the negative one only dismisses.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

            dialogBuilder.setTitle(title);
            dialogBuilder.setMessage(message);
            dialogBuilder.setPositiveButton("继续", (dialog, id) -> {
                dialog.dismiss();
                if (callback != null) {
                    callback.action();
                }
            });
            dialogBuilder.setNegativeButton("关闭", (dialog, id) -> dialog.dismiss());
            dialogBuilder.create().show();
        }
    }

    /**
     * Returns false at the first permission that is not granted; an empty array returns true.
     */
    private static boolean hasAllPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Action run once the flow allows it; requestPermissions accepts a null callback and checks
     * for it before every call.
     */
    public interface PermissionCallback {
        void action();
    }
}
