/*
 * Shows the observers' success and error messages as short toasts.
 */
package com.pridavio.common_http.utils;

import android.widget.Toast;

import com.pridavio.common_http.RxHttpUtils;

public class HttpToast {
    public static void showToast(String msg) {
        Toast.makeText(RxHttpUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
