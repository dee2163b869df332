// Stand-in for the Polyv VOD SDK's tap gesture listener (vendor video SDK, not served).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureClickListener {

    void callback(boolean abandonGesture, boolean moveSuccess);
}
