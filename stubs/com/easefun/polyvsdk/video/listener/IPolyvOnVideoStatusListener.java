// Stand-in for the Polyv VOD SDK's video status listener (vendor video SDK, not served).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnVideoStatusListener {

    void onStatus(int status);
}
