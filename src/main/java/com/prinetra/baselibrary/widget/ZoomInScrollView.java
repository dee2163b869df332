/*
 * Gives a NestedScrollView an elastic overscroll: dragging down while scrolled to the top
 * stretches a header view's height, and dragging up while scrolled to the bottom shifts the first
 * child upward. onLayout records the header's resting height and the child's resting bounds,
 * onTouchEvent picks a pull mode once the drag passes the touch slop and applies it on each move,
 * and ACTION_UP starts an animator that eases the view back. The two animators repost themselves
 * on this view's message queue until the easing curve reaches zero, and cancel() stops any run
 * already queued.
 */
package com.prinetra.baselibrary.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

/**
 * The single child is expected to be a ViewGroup whose first child is the header; onFinishInflate
 * casts it without checking.
 */
public class ZoomInScrollView extends NestedScrollView {
    private final int STATE_PULLING_CONTENT = 1;
    private final int STATE_PULLING_HEADER = 2;
    private final int STATE_IDLE = 0;

    /**
     * Divides the finger travel during a content pull, and scales the header stretch rate in
     * pullHeader.
     */
    private final float PULL_RESISTANCE = 2.5f;

    private View headerContainer;

    private View contentView;
    private Rect originalContentRect;

    private int pullState = STATE_IDLE;
    private float lastTouchY;
    private float dragStartY;
    private float touchSlop;
    /**
     * Starts at -1 from init, meaning the resting header height has not been measured yet.
     */
    private int headerHeight = 0;

    private Runnable headerAnimator;
    private Runnable contentAnimator;
    /**
     * Runs from 1 at t=0 down to 0 at t=1, and goes negative past t=1 because the power is odd;
     * for example t=0.5 gives about 0.002, so most of the return happens early.
     */
    private Interpolator easingInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float paramFloat) {
            return (float) Math.pow(1.0f - paramFloat, 9.0);
        }
    };

    public ZoomInScrollView(Context context) {
        super(context);
        init(context);
    }

    public ZoomInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A header pull is only allowed at scroll offset 0 and when the header is at least its
     * recorded resting height.
     */
    private boolean canPullDownHeader() {
        if (this.getScrollY() == 0 && headerContainer != null) {
            if (headerContainer.getHeight() >= this.headerHeight) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True once the visible bottom edge (height plus scroll offset) reaches the child's bottom,
     * i.e. scrolled to the end.
     */
    private boolean canPullUpContent() {
        if (contentView != null && contentView.getHeight() <= this.getHeight() + this.getScrollY()) {
            return true;
        } else {
            return false;
        }
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        headerHeight = -1;
        originalContentRect = new Rect();
    }

    /**
     * The delta is measured from dragStartY, so moving back above the start ends the pull and
     * returns control to normal scrolling.
     */
    private boolean pullHeader(float delta) {
        if (delta <= 0.0f) {
            pullState = STATE_IDLE;
            return false;
        } else {
            if (headerAnimator != null) {
                ((HeightAnimator) headerAnimator).cancel();
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContainer
                    .getLayoutParams();
            // Resistance grows as the header grows. With resting height 200 and current height
            // 200, rate is 2.5 and a 100px drag gives 240. At 240 the rate becomes 3, so a 120px
            // drag also gives 240.
            float deltaH = params.height * PULL_RESISTANCE;
            float rate = deltaH / headerHeight;
            params.height = headerHeight + (int) (delta / rate);
            headerContainer.setLayoutParams(params);
            return true;
        }
    }

    /**
     * The delta is negative for an upward drag, so the child is moved up by a fifth of it; for
     * example -100 shifts it 40px up.
     */
    private boolean pullContent(float delta) {
        if (delta >= 0.0f) {
            pullState = STATE_IDLE;
            return false;
        } else {
            if (contentAnimator != null)
                ((HeightAnimator) contentAnimator).cancel();
            int bottom = (int) (delta / PULL_RESISTANCE);

            // Positions the child directly rather than through layout params, so the next onLayout
            // pass restores its measured bounds.
            contentView.layout(originalContentRect.left,
                    originalContentRect.top + bottom,
                    originalContentRect.right,
                    originalContentRect.bottom + bottom);
            return true;
        }
    }

    /**
     * Reuses one animator and cancels it first, so a queued frame from an earlier return cannot
     * overwrite the new start point.
     */
    private void animateContentBack() {
        if (contentAnimator == null)
            contentAnimator = new OffsetAnimator(contentView);
        ((HeightAnimator) contentAnimator).cancel();
        ((HeightAnimator) contentAnimator).start(contentView.getTop(), originalContentRect.top);
    }

    private void animateHeaderBack() {
        if (headerAnimator == null)
            headerAnimator = new HeightAnimator(headerContainer);
        ((HeightAnimator) headerAnimator).cancel();
        ((HeightAnimator) headerAnimator).start(headerContainer.getHeight(), headerHeight);
    }

    /**
     * Takes the header from the content's first child only when setHeaderContainer has not already
     * supplied one.
     */
    protected void onFinishInflate() {
        View child = this.getChildAt(0);
        contentView = child;
        if (contentView != null && null == headerContainer) {
            ViewGroup vg = (ViewGroup) contentView;
            headerContainer = vg.getChildAt(0);
        }

        super.onFinishInflate();
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the press position here because a child may consume ACTION_DOWN, and then
        // onTouchEvent would never see it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() == 0) {

            float y = ev.getY();
            lastTouchY = y;
            dragStartY = y;
        }

        return super.onInterceptTouchEvent(ev);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Measured only once, so a header stretched during a pull is not mistaken for its resting
        // height.
        if (headerHeight == -1 && headerContainer != null) {
            headerHeight = headerContainer.getHeight();
        }

        if (null != contentView) {
            // Refreshed on every layout pass, since pullContent and OffsetAnimator position the
            // child relative to these bounds.
            originalContentRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
        }

    }

    public boolean onTouchEvent(MotionEvent ev) {
        int dy = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                dragStartY = lastTouchY;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                dy = (int) (y - dragStartY);
                // A mode is chosen only from idle and only after the move since the drag start
                // reaches the touch slop.
                if (pullState == STATE_IDLE
                        && Math.abs(dy) >= touchSlop) {
                    if (dy >= 1.0f && canPullDownHeader()) {
                        // 头部容器下拉
                        dragStartY = lastTouchY;
                        pullState = STATE_PULLING_HEADER;
                    } else if (dy <= -1.0f && canPullUpContent()) {
                        // 内容底部上拉
                        dragStartY = lastTouchY;
                        pullState = STATE_PULLING_CONTENT;
                    }
                }

                lastTouchY = y;
                // Returning true while pulling keeps super from also scrolling; when a pull ends
                // the event falls through to super.
                if (pullState == STATE_PULLING_HEADER && pullHeader(y - dragStartY)) {
                    return true;
                } else if (pullState == STATE_PULLING_CONTENT && pullContent(y - dragStartY)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (pullState == STATE_PULLING_HEADER) {
                    this.animateHeaderBack();
                } else if (pullState == STATE_PULLING_CONTENT) {
                    this.animateContentBack();
                }

                // Reset after scheduling the return, so the next drag has to pass the slop again.
                pullState = STATE_IDLE;
        }

        return super.onTouchEvent(ev);
    }

    public void setHeaderContainer(View headerContainer) {
        this.headerContainer = headerContainer;
    }

    /**
     * Linearly blends from startValue to endValue, weighted by the easing curve, using elapsed
     * time over 250ms.
     */
    class HeightAnimator implements Runnable {
        View target;
        boolean finished;
        int startValue;
        int endValue;
        long startTime;

        public static final long ANIMATION_DURATION_MS = 250L;

        public HeightAnimator(View view) {
            this.target = view;
        }

        public void start(int start, int end) {
            this.startValue = start;
            this.endValue = end;
            this.startTime = SystemClock.uptimeMillis();
            this.finished = false;
            ZoomInScrollView.this.post(this);
        }

        public void cancel() {
            ZoomInScrollView.this.removeCallbacks(this);
            // Marking it finished also stops a run that is already executing from posting itself
            // again.
            this.finished = true;
        }

        @Override
        public void run() {
            if (this.finished) {
                return;
            }

            long dt = SystemClock.uptimeMillis() - startTime;
            float interplt = easingInterpolator.getInterpolation(dt / (float) ANIMATION_DURATION_MS);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // The curve reaches zero or below once 250ms have passed, so the final height is
            // snapped to endValue and reposting stops.
            if (interplt <= 0) {
                if (params.height != endValue) {
                    params.height = endValue;
                    target.setLayoutParams(params);
                }

                finished = true;
            } else {
                params.height = (int) (endValue + interplt * (startValue - endValue));
                target.setLayoutParams(params);
                ZoomInScrollView.this.post(this);
            }
        }
    }

    /**
     * Reuses HeightAnimator's start and cancel, but start and end are top positions, and it moves
     * the child relative to the recorded resting bounds instead of changing its height.
     */
    class OffsetAnimator extends HeightAnimator {

        public OffsetAnimator(View view) {
            super(view);
        }

        @Override
        public void run() {
            if (this.finished) {
                return;
            }
            long dt = SystemClock.uptimeMillis() - startTime;
            float interplt = easingInterpolator.getInterpolation(dt / (float) ANIMATION_DURATION_MS);
            // For a child lifted 40px, startValue minus endValue is -40, so diff goes from -40
            // toward 0 as the curve falls.
            int diff = (int) (interplt * (startValue - endValue));
            if (interplt <= 0) {
                if (diff != 0) {
                    target.layout(originalContentRect.left,
                            originalContentRect.top,
                            originalContentRect.right,
                            originalContentRect.bottom);
                }

                finished = true;
            } else {
                target.layout(originalContentRect.left,
                        originalContentRect.top + diff,
                        originalContentRect.right,
                        originalContentRect.bottom + diff);

                ZoomInScrollView.this.post(this);
            }
        }
    }
}
