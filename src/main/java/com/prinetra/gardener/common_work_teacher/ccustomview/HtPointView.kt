/*
 * Draws a filled circle in one color. The color comes from an XML attribute, a status name, or a
 * one-based status number. colors and tagNames are parallel lists, so the name at index i uses
 * colors[i]. Both setColor overloads change the shared paint and call invalidate to redraw.
 */
package com.prinetra.gardener.common_work_teacher.ccustomview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.prinetra.kindergarten.common_work_teacher.R

class HtPointView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
 ) : View(context, attrs, defStyleAttr) {
    private var pointColor: Int = 0
    private lateinit var paint: Paint

    /**
     * The primary color resource is read as its string form so it can go through Color.parseColor
     * like the literal entries.
     */
    @SuppressLint("ResourceType")
    private val colors = arrayListOf<String>().apply {
        add(context.resources.getString(R.color.colorPrimary))
        add("#F96565")
        add("#22CDFB")
        add("#FFB000")
        add("#AAAAAA")
        add("#808BFF")
    }

    /**
     * Matched to colors by index, e.g. "请假" at index 3 uses "#FFB000".
     */
    private val tagNames = arrayListOf<String>().apply {
        add("正常")
        add("迟到")
        add("早退")
        add("请假")
        add("缺勤")
        add("不刷卡")
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HtPointView)
        // With no point_color attribute, the circle starts in colors[0].
        pointColor = typedArray.getColor(R.styleable.HtPointView_point_color, Color.parseColor(colors[0]))
        initPaint()
        typedArray.recycle()
    }

    private fun initPaint() {
        paint = Paint()
        paint.color = pointColor
        paint.style = Paint.Style.FILL
    }


    fun getColorByTag(tag: Int): String {
        // Tags are one-based: tag 1 gives colors[0] and tag 3 gives "#22CDFB"; tag 0 or below
        // returns white.
        val position = tag - 1
        return if (position >= 0) colors[position] else "#ffffff"
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The circle is centred, with a radius of half the width, so it spans the full width.
        canvas!!.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), (width / 2).toFloat(), paint)
    }

    fun setColor(tagName: String) {
        // The position comes from tagNames, e.g. "早退" gives 2 and so "#22CDFB".
        val position = tagNames.indexOf(tagName)
        if (position in colors.indices) {
            paint.color = Color.parseColor(colors[position])
        } else {
            paint.color = Color.parseColor(colors[0])
        }
        invalidate()
    }

    fun setColor(tagValue: Int) {
        paint.color = Color.parseColor(getColorByTag(tagValue))
        invalidate()
    }
}
