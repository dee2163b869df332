// Stand-in for the Polyv VOD SDK's video play error listener (vendor video SDK, not served).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnVideoPlayErrorListener2 {

    /** True when the error is handled. */
    boolean onVideoPlayError(int errorType);
}
