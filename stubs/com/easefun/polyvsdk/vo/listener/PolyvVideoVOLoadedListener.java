// Stand-in for the Polyv VOD SDK's video information listener (vendor video SDK, not served).
package com.easefun.polyvsdk.vo.listener;

import com.easefun.polyvsdk.Video;

public interface PolyvVideoVOLoadedListener {

    void onloaded(Video video);
}
