/*
 * Hears whether an image was saved.
 */
package com.prinetra.baselibrary.widget.image.listener;

public interface SaveListener {
    void onSaveSuccess();

    void onSaveFailed();
}
