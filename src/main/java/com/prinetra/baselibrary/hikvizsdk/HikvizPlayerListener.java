/*
 * Callback pair reporting a PlayCallback.Status for playback and for talk, each with a message
 * string.
 */
package com.prinetra.baselibrary.hikvizsdk;

import com.hikvision.hatomplayer.PlayCallback;

public interface HikvizPlayerListener {
    public void onPlayerStatus(@g.e.b.e_2 PlayCallback.Status status, @g.e.b.f_2 String message);

    public void onTalkStatus(@g.e.b.e_2 PlayCallback.Status status, @g.e.b.f_2 String message);
}
