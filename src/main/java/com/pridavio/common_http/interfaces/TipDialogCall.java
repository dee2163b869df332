/*
 * Shows a check tip raised by the HTTP layer (BaseApplication opens CommonCheckTipActivity).
 */
package com.pridavio.common_http.interfaces;

public interface TipDialogCall {
    void showCheckTip(String message);
}
