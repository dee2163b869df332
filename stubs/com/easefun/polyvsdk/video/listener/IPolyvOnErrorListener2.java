// Stand-in for the Polyv VOD SDK's player error listener (vendor video SDK, not served).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnErrorListener2 {

    /** True when the error is handled. */
    boolean onError();
}
