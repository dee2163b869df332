/*
 * Draws a spinner of twelve capsule-shaped marks spaced evenly around the centre, each more opaque
 * than the last, and turns the whole ring in 30-degree steps. start() registers this drawable as
 * the animator's update listener and starts it. Each update snaps the animated value to a multiple
 * of 30, stores it in rotationAngle and invalidates, so draw() rotates the canvas by that angle.
 * The capsule path is rebuilt only when the bounds size changes, and stop() detaches the listeners
 * and cancels the animator.
 */
package app.ui.progress;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

public class RotatingDotsDrawable extends BaseDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    protected ValueAnimator animator;

    protected int lastWidth = 0;

    protected int lastHeight = 0;

    protected int rotationAngle = 0;
    protected Path dotsPath = new Path();

    public RotatingDotsDrawable() {
        // The value runs from 30 to 12*12*25 = 3600, which is ten full turns over the 10000 ms
        // duration, or 360 degrees per second before snapping.
        animator = ValueAnimator.ofInt(30, (12 * 12) * 25);
        animator.setDuration(10000);
        // A null interpolator makes the animator use linear timing, so the angle advances at a
        // constant rate.
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = this.getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // The mark radius scales with width but never drops below 1; for example, a width of 220
        // gives radius 10, so the capsule spans x from 170 to 210 at the right edge.
        float radius = Math.max(1, width / 22f);

        // The path depends only on width and height, so it is rebuilt just when the size differs
        // from the last one drawn.
        if (lastWidth != width || lastHeight != height) {
            dotsPath.reset();
            dotsPath.addCircle(width - radius, height / 2f, radius, Path.Direction.CW);
            // This rectangle joins the two circles into one capsule running from width-5r to
            // width-r along the horizontal centre line.
            dotsPath.addRect(width - 5 * radius, (height / 2f) - radius, width - radius, (height / 2f) + radius, Path.Direction.CW);
            dotsPath.addCircle(width - 5 * radius, height / 2f, radius, Path.Direction.CW);

            lastWidth = width;
            lastHeight = height;
        }
        canvas.save();
        canvas.rotate(rotationAngle, (float) width / 2, (float) height / 2);

        for (int i = 0; i < 12; i++) {
            // Opacity rises by 17 per mark, starting at 68 for the first one drawn and reaching
            // 255 for the last, which gives the ring its fading tail.
            paint.setAlpha((i + 4) * 17);
            // Each pass adds another 30 degrees to the accumulated rotation, so twelve passes
            // place one mark at every 30-degree position around the centre.
            canvas.rotate(30, (float) width / 2, (float) height / 2);
            canvas.drawPath(dotsPath, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Snap the angle to 30-degree steps
        rotationAngle = ((Integer) animation.getAnimatedValue() / 30) * 30;
        // For example, a value of 3599 snaps to 119*30 = 3570, so the ring jumps between the
        // twelve mark positions instead of sliding.
        invalidateSelf();
    }

    @Override
    public void start() {
        // The guard keeps a second start() from adding this listener twice while the animator is
        // already running.
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            // Removing every listener here is what lets the next start() re-add this drawable as
            // the only update listener.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
