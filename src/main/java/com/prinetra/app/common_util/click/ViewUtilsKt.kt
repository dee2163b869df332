/*
 * Kotlin extension helpers for Android views: click handling with throttling, timestamp text, and
 * clickable keyword highlighting. Throttled clicks keep their state in two view tags, tag_first
 * for the time of the last tap and tag_second for the interval. setThrottledClick or
 * withClickInterval writes the interval, and isClickAllowed reads and updates both tags on every
 * tap. The time setters take seconds, scale them to milliseconds and hand formatting to DateUtil
 * or TimeUtils. The highlight functions find every occurrence of each keyword with findAllIndices,
 * lay a ClickSpan and a ForegroundColorSpan over each one, then install LinkMovementMethod so the
 * spans receive taps.
 */
package com.prinetra.app.common_util.click

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.app.common_util.R
import com.prinetra.app.common_util.helper.DateUtil
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 判断是否可以点击
 */
fun <T : View> T.isClickAllowed(): Boolean {
    val now = System.currentTimeMillis()
    // A tap passes only when at least the interval has elapsed since the previous tap; e.g.
    // interval 600, last tap at 1000 and now 1500 gives 500 < 600, so it is rejected.
    val isAllowed = now - getLastClickTime() >= getClickInterval()
    // The time is stored even for rejected taps, so a burst of taps each under 600 ms apart stays
    // blocked until a gap of 600 ms occurs.
    setLastClickTime(now)
    return isAllowed
}

/**
 * 设置普通的点击事件
 */
fun <T : View> T.setClickAction(action: (T) -> Unit) {
    // The cast is unchecked, but the listener is set on this view, so the view it receives is the
    // receiver itself.
    setOnClickListener { view ->
        action(view as T)
    }
}

/**
 * 设置防止多次点击的点击事件
 * @param interval 点击事件的间隔
 * @param action 点击事件的执行
 */
fun <T : View> T.setThrottledClick(interval: Long = 600, action: (T) -> Unit) {
    // Overwrites any interval previously stored by withClickInterval.
    setClickInterval(interval)
    // Throttling is checked inside this listener, so replacing the listener elsewhere drops it.
    setOnClickListener { view ->
        if (isClickAllowed()) {
            action(view as T)
        }
    }
}

/**
 * Stores the interval on the view and returns the view for chaining; isClickAllowed reads this
 * value, but a later setThrottledClick call replaces it with its own argument.
 */
fun <T : View> T.withClickInterval(interval: Long = 600): T {
    this.setClickInterval(interval)
    return this
}

private fun <T : View> T.setClickInterval(interval: Long) {
    // Interval and last tap time share the view's tag storage under two resource IDs, so other
    // code using these IDs on the same view would overwrite them.
    setTag(R.id.tag_second, interval)
}

private fun <T : View> T.setLastClickTime(time: Long) {
    setTag(R.id.tag_first, time)
}

/**
 * Falls back to 600 ms when no interval tag is set.
 */
private fun <T : View> T.getClickInterval(): Long =
    if (getTag(R.id.tag_second) != null) getTag(R.id.tag_second) as Long else 600

/**
 * The default of -601 makes the first tap pass, because now minus -601 always exceeds the 600 ms
 * default.
 */
private fun <T : View> T.getLastClickTime(): Long =
    if (getTag(R.id.tag_first) != null) getTag(R.id.tag_first) as Long else -601

/**
 * @param time 时间戳（秒）
 */
fun <T : TextView> T.setRelativeTime(time: Long = System.currentTimeMillis() / 1000) {
    // The argument must be in seconds, because it is multiplied by 1000 before formatting; e.g.
    // 1700000000 becomes 1700000000000 ms.
    text = DateUtil.formatRelativeTime(time * 1000)
}

/**
 * @param time 时间戳（秒）
 */
fun <T : TextView> T.setFormattedDate(
    time: Long = System.currentTimeMillis() / 1000,
    format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
) {
    // Uses the same seconds-to-milliseconds scaling; the default pattern gives a zero-padded
    // year-month-day.
    text = TimeUtils.millis2String(time * 1000, format)
}

/**
 * Returns the start offset of every match, overlapping ones included, because the search resumes
 * one character after each hit; e.g. content "aaa" with keyword "aa" gives [0, 1]. Callers in this
 * file never pass an empty keyword.
 */
fun findAllIndices(content: String, keyword: String): List<Int> {
    var startIndex = 0
    val indices = mutableListOf<Int>()

    while (true) {
        val index = content.indexOf(keyword, startIndex)
        if (index == -1) {
            break  // 如果没有找到更多的匹配项，跳出循环
        }
        indices.add(index)  // 将索引添加到列表
        startIndex = index + 1  // 从当前索引的下一个位置继续查找
    }

    return indices
}


/**
 * 给文本中所有的关键字设置颜色和点击事件
 */
fun setHighlightText(
    textView: TextView,
    text: String?,
    highlightText: String?,
    clickColor: Int,
    onHighlightClick: () -> Unit

) {

    // Null text becomes an empty span string, so the view is cleared rather than left unchanged.
    val content = text ?: ""
    val spannableString = SpannableString(content)
    // A null or empty keyword skips highlighting, but the text is still set and the movement
    // method still installed.
    if (!TextUtils.isEmpty(highlightText)) {
        val indexList = findAllIndices(content, requireNotNull(highlightText))
        if (indexList.isNotEmpty()) {
            for (i in indexList) {
                if (i != -1) {
                    // A click span and a colour span cover each match's exact range;
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps them from growing when text is inserted at
                    // their edges.
                    spannableString.setSpan(
                        ClickSpan(clickColor, onHighlightClick),
                        i,
                        i + requireNotNull(highlightText).length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(clickColor),
                        i,
                        i + requireNotNull(highlightText).length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    textView.text = spannableString

    // LinkMovementMethod routes touches on the text to clickable spans; without it the spans get
    // no taps.
    textView.movementMethod = LinkMovementMethod.getInstance()
    // A transparent highlight hides the background that is otherwise drawn while a span is
    // pressed.
    textView.highlightColor = Color.TRANSPARENT
}

/**
 * 给文本中三组关键字分别设置颜色和点击事件
 */
fun setHighlightTexts(
    textView: TextView,
    text: String?,
    highlightText1: String?,
    highlightText2: String?,
    highlightText3: String?,
    clickColor: Int,
    onHighlightClick1: () -> Unit,
    onHighlightClick2: () -> Unit,
    onHighlightClick3: () -> Unit

) {

    // Builds one span string and applies the three keywords in order, 1 then 2 then 3, each with
    // its own callback but the same colour.
    val content = text ?: ""
    val spannableString = SpannableString(content)
    if (!TextUtils.isEmpty(highlightText1)) {
        val indexList = findAllIndices(content, requireNotNull(highlightText1))
        if (indexList.isNotEmpty()) {
            for (i in indexList) {
                if (i != -1) {
                    spannableString.setSpan(
                        ClickSpan(clickColor, onHighlightClick1),
                        i,
                        i + requireNotNull(highlightText1).length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(clickColor),
                        i,
                        i + requireNotNull(highlightText1).length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }
    // Spans for this keyword are added on top of earlier ones, so where keywords overlap the text
    // carries more than one click span.
    if (!TextUtils.isEmpty(highlightText2)) {
        val indexList = findAllIndices(content, requireNotNull(highlightText2))
        if (indexList.isNotEmpty()) {
            for (i in indexList) {
                if (i != -1) {
                    spannableString.setSpan(
                        ClickSpan(clickColor, onHighlightClick2),
                        i,
                        i + requireNotNull(highlightText2).length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(clickColor),
                        i,
                        i + requireNotNull(highlightText2).length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }
    if (!TextUtils.isEmpty(highlightText3)) {
        val indexList = findAllIndices(content, requireNotNull(highlightText3))
        if (indexList.isNotEmpty()) {
            for (i in indexList) {
                if (i != -1) {
                    spannableString.setSpan(
                        ClickSpan(clickColor, onHighlightClick3),
                        i,
                        i + requireNotNull(highlightText3).length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(clickColor),
                        i,
                        i + requireNotNull(highlightText3).length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    // The text is set only after all three passes, so the view receives the fully spanned text in
    // one assignment.
    textView.text = spannableString

    textView.movementMethod = LinkMovementMethod.getInstance()
    textView.highlightColor = Color.TRANSPARENT
}
