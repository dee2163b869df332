/*
 * The title bar of the screens: a Toolbar holding one row with a left area (back button and other
 * left actions), a centred title, a right area of text and image actions, a tab strip
 * (CampusTabLayout, shown instead of the title when asked for) and a bottom divider. Builder
 * collects what BaseActivity and a screen's setToolbar give and builds the bar; actions added
 * later go through the same add and remove methods. Each added action carries its text or its
 * drawable id as tag, which removeRightViewByTag matches.
 */
package com.prinetra.kindergarten.common_work.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinetra.kindergarten.common_work.widget.tablayout.CampusTabLayout

/**
 * Toolbar's built-in title and content insets are set aside: init zeroes the insets and padding
 * and adds a single row, and setTitle and getTitle go to that row's centred text.
 */
class HtToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {

    /**
     * The Toolbar's only child; the left and right areas, the title, the tab strip and the divider
     * are all placed in it by RelativeLayout rules.
     */
    private val rootLayout = object : RelativeLayout(context) {
        // a screen pads the row for the status bar (getmRootView): the bar grows by it, the row keeps 48dp
        override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
            super.setPadding(left, top, right, bottom)
            // The safe call skips the resize while the row has no params yet, which is before init
            // adds it. Example: a top padding of 24 px at density 2.0 gives 96 + 24 = 120 px.
            layoutParams?.height = dp(48f) + top + bottom
        }
    }
    val leftLayout = LinearLayout(context)
    val rightLayout = LinearLayout(context)
    private val titleView = TextView(context)
    val tabLayout = CampusTabLayout(context)
    private val bottomDivider = View(context)
    /**
     * Read when each text action is created, and once by init for the title; views created earlier
     * keep the colour they already have.
     */
    private var subTextColor = Color.parseColor("#42424D")

    var showTabLayout: Boolean = false
        @JvmName("showTabLayoutValue") get
        /**
         * The JvmName names keep the Java setter from clashing with setShowTabLayout below.
         * Setting the value swaps the title and the tab strip, which share the centre of the row,
         * so only one of them shows at a time.
         */
        @JvmName("applyShowTabLayout") set(value) {
            field = value
            tabLayout.visibility = if (value) View.VISIBLE else View.GONE
            titleView.visibility = if (value) View.GONE else View.VISIBLE
        }

    var isShowTabLayout: Boolean
        /**
         * A second name for showTabLayout; reads and writes reach the same field.
         */
        @JvmName("isShowTabLayoutValue") get() = showTabLayout
        @JvmName("applyIsShowTabLayout") set(value) {
            showTabLayout = value
        }

    init {
        // Toolbar can reserve start and end insets from its style; zeroing them and the padding
        // lets the row span the full width.
        setContentInsetsAbsolute(0, 0)
        setPadding(0, 0, 0, 0)
        minimumHeight = dp(48f)
        // The generated ids let the tab strip's END_OF and START_OF rules refer to the two action
        // areas.
        leftLayout.id = View.generateViewId()
        leftLayout.orientation = LinearLayout.HORIZONTAL
        leftLayout.gravity = Gravity.CENTER_VERTICAL
        rootLayout.addView(leftLayout, RelativeLayout.LayoutParams(WRAP, MATCH).apply {
            addRule(RelativeLayout.ALIGN_PARENT_START)
        })
        rightLayout.id = View.generateViewId()
        rightLayout.orientation = LinearLayout.HORIZONTAL
        rightLayout.gravity = Gravity.CENTER_VERTICAL
        rootLayout.addView(rightLayout, RelativeLayout.LayoutParams(WRAP, MATCH).apply {
            addRule(RelativeLayout.ALIGN_PARENT_END)
        })
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        titleView.setTextColor(subTextColor)
        titleView.gravity = Gravity.CENTER
        titleView.maxLines = 1
        rootLayout.addView(titleView, RelativeLayout.LayoutParams(WRAP, MATCH).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        })
        tabLayout.initView()
        // Starts hidden, so the title shows until showTabLayout is set to true.
        tabLayout.visibility = View.GONE
        // between the left and right actions, so it does not cover them
        rootLayout.addView(tabLayout, RelativeLayout.LayoutParams(WRAP, MATCH).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
            addRule(RelativeLayout.END_OF, leftLayout.id)
            addRule(RelativeLayout.START_OF, rightLayout.id)
        })
        bottomDivider.setBackgroundColor(Color.parseColor("#EEEEEE"))
        // A height of 1 is one pixel at every density; setBottomDivider also takes its height in
        // pixels.
        rootLayout.addView(bottomDivider, RelativeLayout.LayoutParams(MATCH, 1).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        })
        // These are the params that the row's setPadding override enlarges; the 48dp minimumHeight
        // above keeps the bar from shrinking below the row.
        addView(rootLayout, LayoutParams(MATCH, dp(48f)))
    }

    override fun setTitle(title: CharSequence?) {
        // Overrides Toolbar so the text goes to the centred titleView rather than Toolbar's own
        // title view; getTitle reads the same view back.
        titleView.text = title
    }

    override fun getTitle(): CharSequence? = titleView.text

    fun getmRootView(): View = rootLayout

    override fun setTitleTextColor(color: Int) {
        titleView.setTextColor(color)
    }

    fun setTitleIsBold(bold: Boolean) {
        titleView.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /** Colour of the texts of the left and right actions added from now on. */
    fun setSubTextColor(color: Int) {
        subTextColor = color
    }

    /** The back button: an image on the left that goes back in the hosting activity. */
    fun setBackButton(resId: Int) {
        // The context is the one the bar was created with; if that is not an Activity, the click
        // does nothing.
        addLeftImage(resId) { (context as? Activity)?.onBackPressed() }
    }

    fun setBottomDivider(color: Int, height: Int) {
        bottomDivider.setBackgroundColor(color)
        // Reassigning the changed params requests a new layout, so the new height, in pixels,
        // takes effect; the next line also shows the divider again after hideBottomDivider.
        bottomDivider.layoutParams = bottomDivider.layoutParams.apply { this.height = height }
        bottomDivider.visibility = View.VISIBLE
    }

    fun hideBottomDivider() {
        bottomDivider.visibility = View.GONE
    }

    fun addLeftImage(resId: Int, onClick: View.OnClickListener?) {
        // Appended after any existing left views, so a back button added first stays at the far
        // left.
        leftLayout.addView(imageAction(resId, 0, onClick))
    }

    fun addRightImage(resId: Int) = addRightImage(resId, null)

    fun addRightImage(resId: Int, listener: View.OnClickListener?) = addRightImage(resId, 0, listener)

    /** margin: extra space in px after the image. */
    fun addRightImage(resId: Int, margin: Int, listener: View.OnClickListener?) {
        // Appended at the end of the right area, so actions read left to right in the order they
        // were added.
        rightLayout.addView(imageAction(resId, margin, listener))
    }

    /**
     * The string is resolved now and becomes the tag, so removeRightViewByTag must be given the
     * text, not the resource id.
     */
    fun addRightText(textId: Int) = addRightText(context.getString(textId), null)

    fun addRightText(textId: Int, listener: View.OnClickListener?) = addRightText(context.getString(textId), listener)

    fun addRightText(text: String) = addRightText(text, null)

    fun addRightText(text: String, listener: View.OnClickListener?) {
        // Added without params, so the horizontal LinearLayout gives it wrap-content size; its
        // 12dp side paddings space it from its neighbours.
        rightLayout.addView(textAction(text, listener))
    }

    /** A text action on its own background; the paddings are given in pt. */
    fun addRightText(
        text: String, backgroundRes: Int, paddingLeft: Float, paddingTop: Float,
        paddingRight: Float, paddingBottom: Float, listener: View.OnClickListener?
    ) {
        val view = textAction(text, listener)
        view.setBackgroundResource(backgroundRes)
        // These replace the 12dp side paddings set by textAction. A point is 1/72 inch: 6 pt at
        // 160 dpi is 13.3, truncated to 13 px.
        view.setPadding(pt(paddingLeft), pt(paddingTop), pt(paddingRight), pt(paddingBottom))
        rightLayout.addView(view, LinearLayout.LayoutParams(WRAP, WRAP).apply { marginEnd = dp(12f) })
    }

    fun addRightView(view: View) {
        // No tag is set here, so removeRightViewByTag finds this view only through a tag the
        // caller gave it.
        rightLayout.addView(view)
    }

    /**
     * The index counts from the first right action added; an index out of range gives null.
     */
    fun getRightView(index: Int): View? = rightLayout.getChildAt(index)

    /** Removes the right actions whose tag (text or drawable id) equals the given one. */
    fun removeRightViewByTag(tag: Any) {
        // Walks backwards so that a removal does not shift the indices still to be visited. Tags
        // are compared with equals: an image's Int id matches the same Int, and a text matches its
        // String; a string resource id given here matches an image with that id, never the text.
        for (i in rightLayout.childCount - 1 downTo 0) {
            if (rightLayout.getChildAt(i).tag == tag) {
                rightLayout.removeViewAt(i)
            }
        }
    }

    fun removeAllRightView() {
        rightLayout.removeAllViews()
    }

    fun removeAllLeftView() {
        leftLayout.removeAllViews()
    }

    fun setShowTabLayout(show: Boolean) {
        showTabLayout = show
    }

    /** newTab: the tab strip replaces the title; animate: tabs scale when switched. */
    fun setNewTab(newTab: Boolean, animate: Boolean) {
        showTabLayout = newTab
        tabLayout.setHasAnimate(animate)
    }

    fun setTabMargin(margin: Int) {
        // The cast holds because init added the strip with RelativeLayout params, which are margin
        // params; reassigning them triggers a new layout.
        tabLayout.layoutParams = (tabLayout.layoutParams as MarginLayoutParams).apply {
            leftMargin = margin
            rightMargin = margin
        }
    }

    fun setTabListener(listener: OnTabSelectListener) {
        tabLayout.setTabSelectListener(listener)
    }

    fun setViewPager(
        viewPager: ViewPager?, titles: Array<String>?, activity: FragmentActivity,
        fragments: ArrayList<out Fragment?>, selectPosition: Int
    ) {
        tabLayout.setViewPager(viewPager, titles, activity, fragments, selectPosition)
    }

    private fun textAction(text: String, listener: View.OnClickListener?): TextView {
        val view = TextView(context)
        view.text = text
        view.tag = text
        view.gravity = Gravity.CENTER
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        view.setTextColor(subTextColor)
        // 12dp on each side makes the touch area wider than the text and spaces neighbouring
        // actions apart.
        view.setPadding(dp(12f), 0, dp(12f), 0)
        view.setOnClickListener(listener)
        return view
    }

    private fun imageAction(resId: Int, margin: Int, listener: View.OnClickListener?): ImageView {
        val view = ImageView(context)
        view.setImageResource(resId)
        view.tag = resId
        view.scaleType = ImageView.ScaleType.CENTER
        // margin widens only the end padding, so the extra space is still part of the tap area.
        // Example: a margin of 8 px at density 2.0 gives paddings of 24 px and 32 px.
        view.setPadding(dp(12f), 0, dp(12f) + margin, 0)
        view.setOnClickListener(listener)
        view.layoutParams = LinearLayout.LayoutParams(WRAP, MATCH)
        return view
    }

    /**
     * Converts to whole pixels by truncating: 48 dp at density 2.75 is 132 px, and 12 dp at
     * density 1.5 is 18 px.
     */
    private fun dp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    private fun pt(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, value, resources.displayMetrics).toInt()

    /**
     * Collects the bar's settings; build() makes the HtToolbar. Actions keep the order in which
     * they were added.
     */
    class Builder(private val context: Context) {
        // Each setter records a step rather than a value, so the steps replay in call order; two
        // setTitle calls leave the later title.
        private val steps = ArrayList<(HtToolbar) -> Unit>()

        fun setTitle(title: String?): Builder = step { it.title = title }

        // The string is looked up when build runs the step, not when this method is called.
        fun setTitle(titleId: Int): Builder = step { it.title = context.getString(titleId) }

        fun setBackButton(resId: Int): Builder = step { it.setBackButton(resId) }

        fun setBackgroundColor(color: Int): Builder = step { it.setBackgroundColor(color) }

        fun setTitleTextColor(color: Int): Builder = step { it.setTitleTextColor(color) }

        fun setTitleIsBold(bold: Boolean): Builder = step { it.setTitleIsBold(bold) }

        fun setSubTextColor(color: Int): Builder = step { it.setSubTextColor(color) }

        fun setBottomDivider(color: Int, height: Int): Builder = step { it.setBottomDivider(color, height) }

        fun addRightText(text: String): Builder = step { it.addRightText(text) }

        fun addRightText(text: String, listener: View.OnClickListener?): Builder = step { it.addRightText(text, listener) }

        fun addRightText(textId: Int): Builder = step { it.addRightText(textId) }

        fun addRightText(textId: Int, listener: View.OnClickListener?): Builder = step { it.addRightText(textId, listener) }

        fun addRightImage(resId: Int): Builder = step { it.addRightImage(resId) }

        fun addRightImage(resId: Int, listener: View.OnClickListener?): Builder = step { it.addRightImage(resId, listener) }

        fun addRightView(view: View): Builder = step { it.addRightView(view) }

        fun build(): HtToolbar {
            val toolbar = HtToolbar(context)
            // A wrap-content height lets the bar grow with the row when a screen pads it.
            toolbar.layoutParams = ViewGroup.LayoutParams(MATCH, WRAP)
            steps.forEach { it(toolbar) }
            return toolbar
        }

        private fun step(action: (HtToolbar) -> Unit): Builder {
            steps.add(action)
            return this
        }
    }

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
