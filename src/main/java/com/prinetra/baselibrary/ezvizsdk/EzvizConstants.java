/*
 * Two int mode codes, 0 for live view and 1 for playback.
 */
package com.prinetra.baselibrary.ezvizsdk;

public class EzvizConstants {

    public static final int MODE_LIVE = 0;
    public static final int MODE_PLAYBACK = 1;

}
