/*
 * Draws date-range section headers for a RecyclerView backed by RemarkListAdapter and keeps the
 * current header pinned to the top while scrolling. getItemOffsets reserves space above each row:
 * a tall gap when the item's isShowDate is set, a small gap otherwise. onDraw paints a background
 * band with a centered "bdate~edate" label into each tall gap. onDrawOver then paints the pinned
 * header above all children. All three read the adapter's data list on every pass, so list changes
 * appear on the next layout or draw.
 */
package com.prinetra.gardener.component_remark_teacher

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.gardener.component_remark_teacher.adapter.RemarkListAdapter
import com.prinetra.gardener.component_remark_teacher.bean.RemarkCommonBean

class DateHeaderDecoration(
    var adapter: RemarkListAdapter,
    var context: Context
) : RecyclerView.ItemDecoration() {

    /**
     * Read once at construction; the header height is the reserved gap, the height of the drawn
     * band and the scroll distance that starts the push-up of the pinned header.
     */
    var dateHeaderHeight = context.resources.getDimension(R.dimen.dimen_64).toInt()
    var normalItemOffset = context.resources.getDimension(R.dimen.dimen_20).toInt()
    var textSize = context.resources.getDimension(R.dimen.dimen_24).toInt()

    /**
     * Assigned in init, so both paints exist before any draw call.
     */
    private lateinit var dividerPaint: Paint
    private lateinit var textPaint: Paint

    init {
        initPaints()
    }

    private fun initPaints() {
        dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#f1f4f2")
            style = Paint.Style.FILL
        }
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#999999")
            textSize = this@DateHeaderDecoration.textSize.toFloat()
        }
    }

    /**
     * Reads bdate and edate from the item's info and returns an empty label for an empty list or
     * an out-of-range position; a null info throws.
     */
    private fun getHeaderText(position: Int): String {
        return if (adapter.data == null || adapter.data.isEmpty()) {
            ""
        } else {
            if (position >= 0 && adapter.data.size > position) {
                val info = (adapter.data[position]).info
                val info2 = (adapter.data[position]).info
                "—— ${info!!.bdate}~${info2!!.edate} 评语 ——"
            } else {
                ""
            }
        }
    }

    //getItemOffsets --> onDraw --> onDrawOver
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // A view being removed can report -1 here; the range check below then leaves its offsets
        // at zero.
        val position = parent.getChildAdapterPosition(view)
        if (adapter.data == null || adapter.data.isEmpty()) {
            return
        }
        if (position >= 0 && position < adapter.data.size) {
            val info = (adapter.data[position])

            if (info.isShowDate) {//展示日期的情况
                outRect.top = dateHeaderHeight//设置日期head的高度
            } else {
                outRect.top = normalItemOffset//设置其他head的高度
            }
        }
    }


    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        //get children
        val childCount = parent.childCount
        for (index in 0 until childCount) {
            val child = parent.getChildAt(index)
            val position = parent.getChildAdapterPosition(child)

            if (adapter.data == null || adapter.data.isEmpty()) {
                return
            }

            //draw date header
            val top = child.top
            if (position >= 0 && position < adapter.data.size) {
                val info = (adapter.data[position])
                if (info.isShowDate) {//展示日期的情况
                    // The band fills the gap reserved above the child: a child top of 200 with a
                    // header height of 64 gives a band from 136 to 200.
                    val bottom = top - dateHeaderHeight
                    val rect = RectF(
                        0f, bottom.toFloat(),
                        child.width.toFloat(), top.toFloat()
                    )
                    //画背景
                    c.drawRect(rect, dividerPaint)
                    //画日期
                    val text = getHeaderText(position)
                    val textWidth = getTextWidth(text)
                    // Halving the sum below gives the band's vertical center: (200 + 136) / 2 =
                    // 168.
                    val cellHeight = top + bottom
                    // Ascent is negative, so this moves the baseline down to center the glyphs:
                    // ascent -22 and descent 6 give 168 + 8 = 176.
                    val baseLine = cellHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2
                    val textStartX = rect.centerX() - textWidth / 2
                    c.drawText(
                        text, textStartX,
                        baseLine, textPaint
                    )
                }
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // Only the first visible child decides which header is pinned and where.
        val firstChild = parent.getChildAt(0)
        if (firstChild != null) {
            val position = parent.getChildAdapterPosition(firstChild)
            val left = parent.paddingLeft.toFloat()
            val right = (firstChild.width - parent.paddingRight)
            val text: String?
            val rect: RectF
            val firstChildBottom = firstChild.bottom
            // Tests whether the next item starts a new date group, whose header pushes the pinned
            // one off the top.
            val isDateHeader = isDateHeaderAt(position + 1)
            // With a header height of 64 and a first child bottom of 40, the band shrinks to 0..40
            // with text centered at 20, so the pinned header slides upward.
            if (firstChildBottom <= dateHeaderHeight && isDateHeader) {//被吸顶
                rect = RectF(
                    left, 0f,
                    right.toFloat(), firstChild.bottom.toFloat()
                )
                c.drawRect(rect, dividerPaint)
                val cellHeight = firstChildBottom
                val baseLine = cellHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2
                text = getHeaderText(position)
                val textWidth = getTextWidth(text)
                val textStartX = rect.centerX() - textWidth / 2
                c.drawText(
                    text, textStartX,
                    baseLine, textPaint
                )
            } else {
                // Otherwise a full-height band sits at the top, labelled with the first child's
                // own dates even when that item has no isShowDate.
                text = getHeaderText(position)
                rect = RectF(
                    left, 0f,
                    right.toFloat(), dateHeaderHeight.toFloat()
                )
                c.drawRect(rect, dividerPaint)
                val cellHeight = dateHeaderHeight
                val baseLine = cellHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2
                val textWidth = getTextWidth(text)
                val textStartX = rect.centerX() - textWidth / 2
                c.drawText(
                    text, textStartX,
                    baseLine, textPaint
                )
            }
        }
    }


    /**
     * Returns false for -1 or past the end, so checking position + 1 on the last item gives false.
     */
    fun isDateHeaderAt(position: Int): Boolean {
        if (adapter.data == null || adapter.data.isEmpty()) {
            return false
        }
        return adapter.data.size > position && position >= 0 && (adapter.data[position]).isShowDate
    }

    /**
     * Pixel width under textPaint, used to center labels on rect.centerX().
     */
    fun getTextWidth(content: String): Float {
        return textPaint.measureText(content)
    }
}
