// Stand-in for the Polyv player's media controller view (vendor video player, not served): shows and hides itself and turns the screen; there are no playback controls, as nothing plays.
package com.easefun.polyvsdk.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.util.PolyvScreenUtils;

public class PolyvPlayerMediaController extends FrameLayout {

    private ViewGroup playerLayout;
    private boolean fillForPortrait;
    private boolean disabled;

    public PolyvPlayerMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** playerLayout is the view that holds the player; it is resized when the screen turns. */
    public void initConfig(ViewGroup playerLayout) {
        this.playerLayout = playerLayout;
    }

    public void setFillForPortrait(boolean fillForPortrait) {
        this.fillForPortrait = fillForPortrait;
    }

    public void changeToLandscape() {
        turn(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    public void changeToPortrait() {
        int height = fillForPortrait ? ViewGroup.LayoutParams.MATCH_PARENT
                : PolyvScreenUtils.generateHeight16_9(getResources().getDisplayMetrics().widthPixels);
        turn(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, height, false);
    }

    private void turn(int orientation, int playerHeight, boolean fullScreen) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.setRequestedOrientation(orientation);
            if (PolyvScreenUtils.controlStatus) {
                if (fullScreen) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
        if (playerLayout != null && playerLayout.getLayoutParams() != null) {
            playerLayout.getLayoutParams().height = playerHeight;
            playerLayout.requestLayout();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        if (!disabled) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Hidden for good: the player is going away. */
    public void disable() {
        disabled = true;
        hide();
    }

    public void preparedView() {
        show();
    }

    // No playback controls or seek tips to pause, resume or hide.

    public void pause() {
    }

    public void resume() {
    }

    public void hideTickTips() {
    }
}
