/* Stand-in for Android-SpinKit's Style: the spinner animations. */
package com.github.ybq.android.spinkit;

public enum Style {
    DOUBLE_BOUNCE,
    FOLDING_CUBE
}
