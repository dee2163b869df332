// Stand-in for the Polyv VOD SDK's prepared listener (vendor video SDK, not served).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreparedListener2 {

    void onPrepared();
}
