/*
 * Draws a filled, anti-aliased circle as a small custom view. Its color and size can be changed at
 * runtime. setDotColor only triggers a redraw, while setDotSize triggers a re-measure because
 * dotSize feeds onMeasure. Under an AT_MOST spec each side measures dotSize; under any other mode
 * it takes the size the parent passes in.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.prinetra.kindergarten.component_remake_card_teacher.R;

public class Dot extends View {
    /**
     * Default fill comes from a theme color resource and is read when the view is constructed;
     * setDotColor replaces it.
     */
    private int dotColor = getResources().getColor(R.color.color_alpha30_theme);
    /**
     * Starting side length is SizeUtils.dp2px(7.0F); it is used only when a measure spec is AT_MOST.
     */
    private int dotSize = SizeUtils.dp2px(7.0F);
    private Paint dotPaint = new Paint();

    public Dot(Context context){
        super(context);
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setStyle(Paint.Style.FILL);
    }
    public void setDotColor(int color){
        dotColor = color;
        // Color affects only drawing, so invalidate is enough; the new value is applied in onDraw.
        invalidate();
    }
    public void setDotSize(int size){
        dotSize = size;
        // Size changes the measured dimensions, so a new layout pass is needed, not just a redraw.
        requestLayout();
    }
    private int measureHeight(int heightMeasureSpec){
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // With wrap-style sizing the dot picks its own size; EXACTLY and UNSPECIFIED both return
        // the spec's size unchanged.
        if(mode == MeasureSpec.AT_MOST){
            return dotSize;
        }else{
            return size;
        }
    }
    private int measureWidth(int widthMeasureSpec){
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if(mode == MeasureSpec.AT_MOST){
            return dotSize;
        }else{
            return size;
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The color is set on every draw so that the latest setDotColor value is used.
        dotPaint.setColor(dotColor);
        // Center and radius are all taken from the width with integer division; a width of 21
        // gives center (10,10) and radius 10.
        canvas.drawCircle(getWidth()/2, getWidth()/2, getWidth()/2, dotPaint);
    }

}
