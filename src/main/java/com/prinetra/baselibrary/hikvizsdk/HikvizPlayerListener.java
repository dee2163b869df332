/*
 * Callback pair reporting a PlayCallback.Status for playback and for talk, each with a message
 * string.
 */
package com.prinetra.baselibrary.hikvizsdk;

import com.hikvision.hatomplayer.PlayCallback;

public interface HikvizPlayerListener {
    public void onPlayerStatus(@org.jetbrains.annotations.NotNull PlayCallback.Status status, @org.jetbrains.annotations.Nullable String message);

    public void onTalkStatus(@org.jetbrains.annotations.NotNull PlayCallback.Status status, @org.jetbrains.annotations.Nullable String message);
}
