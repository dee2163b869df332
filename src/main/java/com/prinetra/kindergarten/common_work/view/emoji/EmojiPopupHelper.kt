/*
 * The emoji panel under a text input: a popup window along the bottom of the activity with a grid
 * of emoji (EmojiGridAdapter); tapping one inserts it at the input's cursor. The soft keyboard is
 * hidden while the panel shows. Touches outside the panel reach its touch interceptor, where the
 * callers use isTouchInside to tell their own buttons apart.
 */
package com.prinetra.kindergarten.common_work.view.emoji

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.PopupWindow
import com.blankj.utilcode.util.KeyboardUtils
import com.prinetra.kindergarten.common_work.view.adapter.EmojiGridAdapter

object EmojiPopupHelper {
    private const val COLUMNS = 7
    private val EMOJI = arrayOf(arrayOf(
        "😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉", "😊", "😋", "😎", "😍", "😘", "😗",
        "🙂", "🤗", "🤔", "😐", "😑", "😶", "🙄", "😏", "😣", "😥", "😮", "😯", "😪", "😫",
        "😴", "😌", "😛", "😜", "😝", "😒", "😓", "😔", "😕", "🙃", "😲", "😖", "😞", "😟",
        "😤", "😢", "😭", "😦", "😧", "😨", "😩", "😬", "😰", "😱", "😳", "😵", "😡", "😠",
        "👍", "👎", "👏", "🙏", "💪", "👌", "✌", "🌹", "🎉", "❤", "💔", "🌞", "⭐", "🍎"))

    /** Builds the panel for the input and shows it at the bottom of the activity. */
    @JvmStatic
    fun showPopup(activity: Activity, editText: EditText): PopupWindow {
        val grid = GridView(activity)
        grid.numColumns = COLUMNS
        grid.setBackgroundColor(Color.WHITE)
        val adapter = EmojiGridAdapter(activity, EMOJI[0].size)
        adapter.setData(EMOJI, 0)
        grid.adapter = adapter
        grid.setOnItemClickListener { _, _, position, _ ->
            val start = Math.max(editText.selectionStart, 0)
            editText.text.insert(start, EMOJI[0][position])
        }
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250f, activity.resources.displayMetrics).toInt()
        val popup = PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, height, false)
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popup.isOutsideTouchable = true
        KeyboardUtils.hideSoftInput(activity)
        popup.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        return popup
    }

    @JvmStatic
    fun createPopup(activity: Activity, editText: EditText): PopupWindow = showPopup(activity, editText)

    /** Whether the screen point (rawX, rawY) lies on the view. */
    @JvmStatic
    fun isTouchInside(view: View, rawX: Int, rawY: Int): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height).contains(rawX, rawY)
    }
}
