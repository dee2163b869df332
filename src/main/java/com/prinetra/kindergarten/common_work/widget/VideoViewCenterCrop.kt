/*
 * Makes a VideoView cover its whole space, like center-crop. Super's measurement gives a size that
 * keeps the video's aspect ratio and fits inside the space. This code then enlarges that size
 * until both axes are filled, so the overflow on one axis lies outside the visible bounds.
 */
package com.prinetra.kindergarten.common_work.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

class VideoViewCenterCrop : VideoView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec).toFloat()
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec).toFloat()

        val viewWidth = measuredWidth.toFloat()
        val viewHeight = measuredHeight.toFloat()

        // With an unbounded axis there is no fixed area to fill, so the size from super is kept.
        if (widthMode == View.MeasureSpec.UNSPECIFIED || heightMode == View.MeasureSpec.UNSPECIFIED) {
            return
        }

        // Scale the video's aspect ratio up so it fills the available space on both axes
        if (widthSize / heightSize > viewWidth / viewHeight) {
            // The space is wider than the video, so the width is matched and the height grows; for
            // example, a 1000x500 space and a 666x500 fit give 1000x750.
            val width = widthSize.toInt()
            val height = (widthSize / (viewWidth / viewHeight)).toInt()
            setMeasuredDimension(width, height)
        } else {
            // The space is taller than the video, so the height is matched and the width grows;
            // for example, a 500x1000 space and a 500x375 fit give 1333x1000.
            val width = (heightSize * (viewWidth / viewHeight)).toInt()
            val height = heightSize.toInt()
            setMeasuredDimension(width, height)
        }
    }
}
