// Stand-in for the Polyv VOD SDK's PolyvVideoView (vendor video player, not served): a plain view with no player, so every video it is given is reported as not playable.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.player.PolyvPlayerMediaController;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreloadPlayListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener;

public class PolyvVideoView extends FrameLayout {

    /** onVideoPlayError type: this build has no player. */
    public static final int ERROR_NO_PLAYER = -1;

    private PolyvPlayerMediaController mediaController;
    private View bufferingIndicator;
    private IPolyvOnVideoPlayErrorListener2 videoPlayErrorListener;
    private IPolyvOnErrorListener2 errorListener;
    private boolean hasSource;
    private boolean exceptionCompleted;

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVid(String vid, int bitrate, boolean mute) {
        openSource();
    }

    public void setVideoPath(String path) {
        openSource();
    }

    public void start() {
        if (hasSource) {
            openSource();
        }
    }

    private void openSource() {
        hasSource = true;
        post(() -> {
            exceptionCompleted = true;
            if (bufferingIndicator != null) {
                bufferingIndicator.setVisibility(GONE);
            }
            if (videoPlayErrorListener != null) {
                videoPlayErrorListener.onVideoPlayError(ERROR_NO_PLAYER);
            } else if (errorListener != null) {
                errorListener.onError();
            }
        });
    }

    public void release() {
        hasSource = false;
        exceptionCompleted = false;
    }

    public void destroy() {
        release();
        videoPlayErrorListener = null;
        errorListener = null;
    }

    /** Whether it was playing when the activity stopped: it never plays. */
    public boolean onActivityStop() {
        return false;
    }

    public void onActivityResume() {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public void seekTo(int msec) {
    }

    public boolean isInPlaybackState() {
        return false;
    }

    public boolean isCompletedState() {
        return false;
    }

    /** True once a video was reported as not playable, until the next release. */
    public boolean isExceptionCompleted() {
        return exceptionCompleted;
    }

    public PolyvPlayerMediaController getMediaController() {
        return mediaController;
    }

    public void setMediaController(PolyvPlayerMediaController mediaController) {
        this.mediaController = mediaController;
    }

    public void setPlayerBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    public void setOnVideoPlayErrorListener(IPolyvOnVideoPlayErrorListener2 listener) {
        videoPlayErrorListener = listener;
    }

    public void setOnErrorListener(IPolyvOnErrorListener2 listener) {
        errorListener = listener;
    }

    /** A tap on the view: no gesture was abandoned, nothing was moved. */
    public void setOnGestureClickListener(IPolyvOnGestureClickListener listener) {
        setOnClickListener(listener == null ? null : v -> listener.callback(false, false));
    }

    // The settings and listeners below belong to a player engine, which this build has not:
    // nothing plays, so none of them ever applies or fires.

    public void setAuxiliaryVideoView(PolyvAuxiliaryVideoView view) {
    }

    public void setOpenAd(boolean open) {
    }

    public void setOpenTeaser(boolean open) {
    }

    public void setOpenQuestion(boolean open) {
    }

    public void setOpenSRT(boolean open) {
    }

    public void setOpenPreload(boolean open, int count) {
    }

    public void setOpenMarquee(boolean open) {
    }

    public void setAutoContinue(boolean autoContinue) {
    }

    public void setNeedGestureDetector(boolean need) {
    }

    public void clearGestureInfo() {
    }

    public void setOnPreloadPlayListener(IPolyvOnPreloadPlayListener listener) {
    }

    public void setOnPreparedListener(IPolyvOnPreparedListener2 listener) {
    }

    public void setOnVideoStatusListener(IPolyvOnVideoStatusListener listener) {
    }

    public void setOnGestureSwipeLeftListener(IPolyvOnGestureSwipeLeftListener listener) {
    }

    public void setOnGestureSwipeRightListener(IPolyvOnGestureSwipeRightListener listener) {
    }

}
