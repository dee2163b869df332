/*
 * Callback interface receiving an android.os.Message through one handleMessage method.
 */
package com.prinetra.baselibrary.ezvizsdk;

import android.os.Message;

public interface EzvizMessageListener {
    void handleMessage(@org.jetbrains.annotations.Nullable Message msg);
}
