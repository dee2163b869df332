/* Stand-in for Android-SpinKit's SpriteFactory: the Sprite of a Style. */
package com.github.ybq.android.spinkit;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

/**
 * Maps FOLDING_CUBE to a 2400 ms cube and any other style to a 2000 ms double bounce, whose two
 * circles at progress 0.5 have full and zero radius; each frame restores the paint alpha it
 * changed.
 */
public class SpriteFactory {

    private SpriteFactory() {
    }

    public static Sprite create(Style style) {
        return style == Style.FOLDING_CUBE ? new FoldingCube() : new DoubleBounce();
    }

    /** Two circles, one growing while the other shrinks. */
    private static class DoubleBounce extends Sprite {
        DoubleBounce() {
            super(2000);
        }

        @Override
        protected void drawFrame(Canvas canvas, Rect bounds, float progress) {
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            float scale = (float) Math.abs(Math.sin(Math.PI * progress));
            int alpha = paint.getAlpha();
            paint.setAlpha(alpha * 6 / 10);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * scale, paint);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * (1f - scale), paint);
            paint.setAlpha(alpha);
        }
    }

    /** Four squares of a rotated cube lighting up one after another. */
    private static class FoldingCube extends Sprite {
        FoldingCube() {
            super(2400);
        }

        @Override
        protected void drawFrame(Canvas canvas, Rect bounds, float progress) {
            float size = Math.min(bounds.width(), bounds.height()) / 2f * 0.7f;
            int alpha = paint.getAlpha();
            canvas.save();
            canvas.rotate(45, bounds.exactCenterX(), bounds.exactCenterY());
            for (int i = 0; i < 4; i++) {
                float phase = (progress * 4 - i + 4) % 4;
                paint.setAlpha(phase < 1 ? (int) (alpha * phase) : phase < 2 ? alpha : (int) (alpha * Math.max(0, 3 - phase)));
                float left = bounds.exactCenterX() + (i == 1 || i == 2 ? 0 : -size);
                float top = bounds.exactCenterY() + (i >= 2 ? 0 : -size);
                canvas.drawRect(left + 1, top + 1, left + size - 1, top + size - 1, paint);
            }
            canvas.restore();
            paint.setAlpha(alpha);
        }
    }
}
