/*
 * Holds the TipDialogCall that the app installs at start and ResponseInterceptor calls.
 */
package com.pridavio.common_http.init;

import com.pridavio.common_http.interfaces.TipDialogCall;

public class OkHttpMsg {
    private static TipDialogCall tipDialogCall;

    public static TipDialogCall getTipDialogCall() {
        return tipDialogCall;
    }

    public static void setTipDialogCall(TipDialogCall call) {
        tipDialogCall = call;
    }
}
