// Stand-in for the Polyv demo's permission-purpose notice (vendor video SDK, not served): tells what missing permissions are for before the callback asks for them.
package com.easefun.polyvsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class NoticePerPurUtil {

    public static void checkAndNotice(Activity activity, NoticeCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission.substring(permission.lastIndexOf('.') + 1));
            }
        }
        if (missing.isEmpty()) {
            callback.action();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限说明")
                .setMessage("此功能需要以下权限：" + String.join("、", missing))
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> callback.action())
                .show();
    }

    public interface NoticeCallback {
        void action();
    }
}
