// Stand-in for the Polyv VOD SDK's preload listener (vendor video SDK, not served).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreloadPlayListener {

    void onPlay();
}
