/* Stand-in for Android-SpinKit's SpinKitView: a ProgressBar that runs a Sprite in one colour. */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.ybq.android.spinkit.sprite.Sprite;

/**
 * Shows a DoubleBounce sprite, white unless setColor is called, started on attach and stopped on
 * detach; unlike SpinKit, it ignores the XML style and colour attributes.
 */
public class SpinKitView extends android.widget.ProgressBar {

    private int color = 0xFFFFFFFF;
    private Sprite sprite;

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminateDrawable(SpriteFactory.create(Style.DOUBLE_BOUNCE));
    }

    public void setColor(int color) {
        this.color = color;
        if (sprite != null) {
            sprite.setColor(color);
        }
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        super.setIndeterminateDrawable(d);
        if (d instanceof Sprite) {
            sprite = (Sprite) d;
            sprite.setColor(color);
            if (getVisibility() == VISIBLE) {
                sprite.start();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sprite != null) {
            sprite.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sprite != null) {
            sprite.stop();
        }
        super.onDetachedFromWindow();
    }
}
