// Stand-in for the Polyv VOD SDK's screen helpers (vendor video SDK, not served).
package com.easefun.polyvsdk.util;

import android.content.Context;
import android.content.res.Configuration;

public class PolyvScreenUtils {

    /** Whether the player's controller also hides and shows the status bar when it turns the screen. */
    public static boolean controlStatus = true;

    /** The height of a 16:9 picture of the given width. */
    public static int generateHeight16_9(int width) {
        return width * 9 / 16;
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
