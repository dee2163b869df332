/*
 * Builds SpannableStringBuilder texts for praise lists, reply lines and labelled lines, marking
 * names with HighlightSpan and labels with a colour and bold style. Every builder works out its
 * span offsets from the exact string it assembles. Changing a prefix, separator or format string
 * means changing those offsets with it.
 */
package com.prinetra.kindergarten.component_album_teacher.span

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.blankj.utilcode.util.ColorUtils
import com.prinetra.kindergarten.component_album_teacher.R
import com.prinetra.kindergarten.component_album_teacher.bean.PraiseBean

object SpanTextFormatter {
    /**
     * Returns null for a null or empty list. Otherwise the text opens with two spaces and lists
     * the first component of each PraiseBean, with ", " between names and none after the last. For
     * "A" and "Bo" it yields "  A, Bo", with spans over [2,3) and [5,7).
     */
    fun buildPraiseText(context: Context, praises: List<PraiseBean>?): SpannableStringBuilder? {
        if (praises != null && praises.size > 0) {
            val sb = SpannableStringBuilder()
            sb.append("  ")
            val length = praises.size
            for (i in 0 until length) {
                val (user_name) = praises[i]
                // The start offset is read before appending, so the span covers the name alone and
                // never the separator that follows it.
                val start: Int = sb.length
                val end: Int = start + user_name!!.length
                sb.append(user_name)
                if (i != length - 1) {
                    sb.append(", ")
                }
                val highlight = HighlightSpan(context, user_name)
                sb.setSpan(highlight, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return sb
        }
        return null
    }

    fun buildReplyText(
        context: Context,
        userId: String,
        userName: String,
        replyText: String
    ): SpannableStringBuilder {
        val text: String = String.format("回复%s: %s", userName, replyText)
        val sb = SpannableStringBuilder(text)
        // An empty name gets no span. For userName "Ann" the span is [2,5), which stops before the
        // ": " separator.
        if (!TextUtils.isEmpty(userName)) {
            // The name follows the two-character reply prefix
            val end: Int = 2 + userName.length
            sb.setSpan(HighlightSpan(context, userName), 2, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return sb
    }

    fun buildLabelText(context: Context, label: String, content: String): SpannableStringBuilder {
        val text: String = String.format("%s %s", label, content)
        val sb = SpannableStringBuilder(text)
        // The label is the first format argument, so it fills [0, label.length). For label "Note"
        // and content "x" the text is "Note x", styled over [0,4). An empty label gets no spans.
        if (!TextUtils.isEmpty(label)) {
            sb.setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.color_6c6c80)), 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.setSpan(StyleSpan(Typeface.BOLD), 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return sb
    }

    fun buildPlainText(context: Context, label: String, content: String): SpannableStringBuilder {
        val text: String = String.format("%s", content)
        val sb = SpannableStringBuilder(text)
        return sb
    }
}
