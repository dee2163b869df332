// Stand-in for the Polyv player's preview (cover) view (vendor video player, not served): a plain view, no cover is fetched; a tap asks the callback to start.
package com.easefun.polyvsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PolyvPlayerPreviewView extends FrameLayout {

    private Callback callback;
    private boolean clickHide = true;

    public PolyvPlayerPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (clickHide) {
                setVisibility(GONE);
            }
            if (callback != null) {
                callback.onClickStart();
            }
        });
    }

    public void setClickHide(boolean clickHide) {
        this.clickHide = clickHide;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The cover of vid would come from the Polyv service, which this build has not. */
    public void show(String vid) {
        setVisibility(VISIBLE);
    }

    public interface Callback {
        void onClickStart();
    }
}
