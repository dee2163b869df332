/*
 * Stand-in for wheelview's WheelView (com.contrarywind.view.WheelView): a vertical wheel of text
 * items. The item between the two divider lines is the current one; dragging or flinging turns the
 * wheel, which then settles on the nearest item and reports it to the OnItemSelectedListener.
 */
package com.contrarywind.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    private static final int VISIBLE_ITEMS = 7;

    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private final float density;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private String label;
    private boolean centerLabel = true;
    private boolean cyclic;
    private boolean alphaGradient;
    private float lineSpacing = 1.6f;
    private int textXOffset;
    private int gravity = Gravity.CENTER;
    private DividerType dividerType = DividerType.FILL;

    /** The wheel position in items; the current item is the nearest whole number. */
    private float position;
    private float lastY;
    private boolean dragging;
    private VelocityTracker velocity;
    private ValueAnimator settle;
    private boolean flinging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
        maxFling = config.getScaledMaximumFlingVelocity();
        setTextSize(18);
        outPaint.setColor(0xFFA8A8A8);
        centerPaint.setColor(0xFF2A2A2A);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(Math.max(1f, density));
        dividerPaint.setStyle(Paint.Style.STROKE);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int currentItem) {
        stopMotion();
        position = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        int count = itemCount();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(position);
        return cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** True: the label is drawn on the current item only; false: on every item. */
    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        if (size > 0) {
            outPaint.setTextSize(density * size);
            centerPaint.setTextSize(density * size);
            requestLayout();
            invalidate();
        }
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        outPaint.setColor(color);
        invalidate();
    }

    public void setTextXOffset(int textXOffset) {
        this.textXOffset = textXOffset;
        invalidate();
    }

    public void setTypeface(Typeface font) {
        outPaint.setTypeface(font);
        centerPaint.setTypeface(font);
        requestLayout();
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        if (dividerType != null) {
            this.dividerType = dividerType;
            invalidate();
        }
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier > 0) {
            lineSpacing = lineSpacingMultiplier;
            requestLayout();
            invalidate();
        }
    }

    /** Kept for the options pickers; the wheels draw the same either way. */
    public void setIsOptions(boolean options) {
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    /** Items fade the farther they are from the centre. */
    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
        invalidate();
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        return (fm.descent - fm.ascent) * lineSpacing;
    }

    private String textAt(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        int width = getPaddingLeft() + getPaddingRight() + (int) (centerPaint.getTextSize() * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemCount();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        drawDividers(canvas, top, bottom, count);
        if (count == 0) {
            return;
        }
        int center = (int) Math.floor(position);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = center - half; i <= center + half + 1; i++) {
            int index = i;
            if (cyclic) {
                index = Math.floorMod(i, count);
            } else if (i < 0 || i >= count) {
                continue;
            }
            // Items are spaced flat, one itemHeight apart, whereas wheelview draws them curved and
            // squeezed as on a turning drum.
            float offset = (i - position) * itemHeight;
            float y = centerY + offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean isCenter = Math.abs(offset) < itemHeight / 2f;
            Paint paint = isCenter ? centerPaint : outPaint;
            String text = textAt(index);
            if (label != null && (isCenter || !centerLabel)) {
                text = text + label;
            }
            int alpha = 255;
            if (alphaGradient && !isCenter) {
                float distance = Math.min(1f, Math.abs(offset) / (itemHeight * (VISIBLE_ITEMS / 2f)));
                alpha = (int) (255 * (1f - 0.8f * distance));
            }
            int oldAlpha = paint.getAlpha();
            paint.setAlpha(Math.min(oldAlpha, alpha));
            float textWidth = paint.measureText(text);
            float x;
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
                x = getPaddingLeft();
            } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
                x = getWidth() - getPaddingRight() - textWidth;
            } else {
                x = (getWidth() - textWidth) / 2f;
            }
            // the x offset leans the outer items only, more the farther they are (the current item stays centred)
            float lean = isCenter ? 0f : (float) Math.pow(Math.min(1f, Math.abs(offset) / (itemHeight * (VISIBLE_ITEMS / 2f))), 2.2);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, x + textXOffset * lean, y - (fm.ascent + fm.descent) / 2f, paint);
            paint.setAlpha(oldAlpha);
        }
    }

    private void drawDividers(Canvas canvas, float top, float bottom, int count) {
        if (dividerType == DividerType.CIRCLE) {
            float radius = (bottom - top) / 2f;
            canvas.drawCircle(getWidth() / 2f, (top + bottom) / 2f, radius, dividerPaint);
            return;
        }
        float start = 0;
        float end = getWidth();
        if (dividerType == DividerType.WRAP && count > 0) {
            float width = centerPaint.measureText(textAt(getCurrentItem())) + 2 * density * 8;
            start = (getWidth() - width) / 2f + textXOffset;
            end = start + width;
        }
        canvas.drawLine(start, top, end, top, dividerPaint);
        canvas.drawLine(start, bottom, end, bottom, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemCount() == 0) {
            return false;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopMotion();
                lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - lastY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    position = clamp(position - dy / itemHeight, 0.5f);
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                velocity.computeCurrentVelocity(1000, maxFling);
                float vy = velocity.getYVelocity();
                if (dragging && Math.abs(vy) > minFling) {
                    fling(vy, itemHeight);
                } else if (dragging) {
                    settle();
                } else {
                    // a tap moves the tapped item to the centre
                    float offsetItems = (event.getY() - getHeight() / 2f) / itemHeight;
                    position = clamp(Math.round(position + offsetItems), 0f);
                    settle();
                }
                recycleVelocity();
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocity();
                settle();
                return true;
            default:
                return true;
        }
    }

    private void recycleVelocity() {
        if (velocity != null) {
            velocity.recycle();
            velocity = null;
        }
    }

    private float clamp(float value, float overshoot) {
        if (cyclic) {
            return value;
        }
        return Math.max(-overshoot, Math.min(value, itemCount() - 1 + overshoot));
    }

    private void fling(float vy, float itemHeight) {
        int start = (int) (position * itemHeight);
        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
        int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((itemCount() - 1) * itemHeight);
        scroller.fling(0, start, 0, (int) -vy, 0, 0, min, max);
        flinging = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!flinging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            position = scroller.getCurrY() / itemHeight();
            postInvalidateOnAnimation();
        } else {
            flinging = false;
            settle();
        }
    }

    private void settle() {
        final float target = clamp(Math.round(position), 0f);
        if (settle != null) {
            settle.cancel();
        }
        settle = ValueAnimator.ofFloat(position, target);
        settle.setDuration(150);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
                if (animation.getAnimatedFraction() >= 1f) {
                    settled();
                }
            }
        });
        settle.start();
    }

    private void settled() {
        int count = itemCount();
        if (cyclic && count > 0) {
            position = Math.floorMod(Math.round(position), count);
        }
        settle = null;
        invalidate();
        if (listener != null) {
            // Called at once when the settle ends; wheelview posts this listener call after a
            // short delay.
            listener.onItemSelected(getCurrentItem());
        }
    }

    private void stopMotion() {
        if (settle != null) {
            settle.cancel();
            settle = null;
        }
        if (flinging) {
            scroller.forceFinished(true);
            flinging = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMotion();
        super.onDetachedFromWindow();
    }
}
