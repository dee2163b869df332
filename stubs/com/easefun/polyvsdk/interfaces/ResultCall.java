// Stand-in for the Polyv VOD SDK's result callback (vendor video SDK, not served).
package com.easefun.polyvsdk.interfaces;

public interface ResultCall<T> {

    void onResult(T result);
}
