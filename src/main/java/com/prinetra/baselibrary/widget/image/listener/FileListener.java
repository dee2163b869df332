/*
 * Receives the local path of a fetched file, or hears that the fetch failed.
 */
package com.prinetra.baselibrary.widget.image.listener;

public interface FileListener {
    void onSuccess(String path);

    void onFailure();
}
