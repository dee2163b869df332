// Stand-in for the Polyv VOD SDK's swipe-left gesture listener (vendor video SDK, not served).
package com.easefun.polyvsdk.video.listener;

public abstract class IPolyvOnGestureSwipeLeftListener {

    /** One step of a swipe: start on the first, end on the last; times counts the steps. */
    public void callback(boolean start, int times, boolean end) {
    }
}
