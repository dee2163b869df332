/*
 * Builds a single styled "prefix：suffix" label. The prefix and colon get their own color and can
 * be bold. The suffix gets a second color, and the whole string is sized to the view's textSize.
 * Values come from XML attributes at construction; setContent and setHz_content replace them, and
 * each path ends in refreshText to rebuild the spans.
 */
package com.prinetra.gardener.common_work_teacher.ccustomview

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.widget.TextView
import com.prinetra.kindergarten.common_work_teacher.R

class HtCommentTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {

    /**
     * Reused across refreshes and cleared each time, so no earlier content leaks into the new
     * text.
     */
    private var builder: StringBuffer? = null

    private var prefix: String? = ""
    private var prefixColor: Int? = null
    private var suffix: String? = ""
    private var suffixColor: Int? = null

    private var bold: Boolean = true

    init {
        val attrArray = context.obtainStyledAttributes(attrs, R.styleable.HtCommentTextView)

        prefix = attrArray.getString(R.styleable.HtCommentTextView_qz_text)
        bold = attrArray.getBoolean(R.styleable.HtCommentTextView_qz_bold, true)
        suffix = attrArray.getString(R.styleable.HtCommentTextView_hz_content)
        // When the color attributes are absent, the suffix defaults to medium grey and the prefix
        // to dark grey.
        suffixColor = attrArray.getColor(R.styleable.HtCommentTextView_hz_color, Color.parseColor("#666666"))
        prefixColor = attrArray.getColor(R.styleable.HtCommentTextView_qz_color, Color.parseColor("#333333"))

        attrArray.recycle()
        refreshText()
    }

    private fun refreshText() {
        // getString gives null when the attribute is missing, so both parts are normalised to
        // empty before their lengths are used.
        if (prefix == null) {
            prefix = ""
        }
        if (suffix == null) {
            suffix = ""
        }
        // When both parts are empty the current text is left as it is, so setContent("", "") does
        // not clear the view.
        if (prefix!!.isEmpty() && suffix!!.isEmpty()) {
            return
        }
        if (builder == null) {
            builder = StringBuffer()
        }
        builder!!.setLength(0)
        builder!!.append(prefix)
            .append("：")
            .append(suffix)
            .toString()
        val spanBuilder = SpannableString(builder.toString())
        val prefixSpan = ForegroundColorSpan(prefixColor!!)
        // The length plus one also covers the full-width colon: prefix "年龄" with suffix "5" gives
        // "年龄：5", and this span covers indices 0 to 3.
        spanBuilder.setSpan(prefixSpan, 0, prefix!!.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        if (bold) {
            val fontSpan = StyleSpan(Typeface.BOLD)
            spanBuilder.setSpan(fontSpan, 0, prefix!!.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // textSize is in pixels, and AbsoluteSizeSpan's single-argument form takes pixels, so the
        // span keeps the view's size with the fraction truncated.
        spanBuilder.setSpan(AbsoluteSizeSpan(textSize.toInt()), 0, builder.toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val suffixSpan = ForegroundColorSpan(suffixColor!!)
        spanBuilder.setSpan(
            suffixSpan,
            prefix!!.length + 1,
            builder.toString().length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        text = spanBuilder
    }


    fun setContent(prefix: String, suffix: String) {
        this.prefix = prefix
        this.suffix = suffix
        refreshText()
    }

    /**
     * Only the suffix changes; the current prefix and colors are kept.
     */
    fun setHz_content(houZui: String) {
        this.suffix = houZui
        refreshText()
    }
}
