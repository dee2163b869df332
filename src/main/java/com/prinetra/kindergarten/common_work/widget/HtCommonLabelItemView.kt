/*
 * Builds one settings-style row from layout_ht_common_label_item. The row has an intro label and a
 * content shown either as an editable et_content or a read-only tv_content. It can also show left
 * and right icons, an arrow block, a red dot and a divider line. Every setter stores its value in
 * a field, updates the matching child view at once, and returns this so calls can be chained after
 * construction. A text watcher keeps contentText equal to what is typed into et_content. Assigning
 * the public properties directly changes only the field; the apply and set methods are what change
 * the display.
 */
package com.prinetra.kindergarten.common_work.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.kindergarten2.R

class HtCommonLabelItemView : RelativeLayout {
    private lateinit var view: View
    private var showPoint: Boolean = false
    private var showRight: Boolean = false
    private var showLine: Boolean = false
    var leftIcon: Int? = null
    var rightIcon: Any? = null
    var hintText: String? = null
    var introText: String = ""
    var contentText: String? = null
    var inputType: Int? = InputType.TYPE_CLASS_TEXT
    var introColor = R.color.color_333333
    /**
     * Copied from introColor when the view is created, so later intro colour changes do not affect
     * it; both hold colour resource ids.
     */
    var contentColor = introColor
    var introSize = 14f
    var contentSize = 14f
    private var boldIntro = false
    private var boldContent = false
    private var enableInput = true


    private lateinit var mContext: Context

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * All three constructors end here, so the layout is inflated and the watcher attached however
     * the view is created.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        mContext = context
        // Passing this as root attaches the inflated children to this RelativeLayout, which is why
        // findViewById on this view reaches them.
        view = inflate(context, R.layout.layout_ht_common_label_item, this)
        setIntroBold(false)
        setContentBold(false)

        // Keeps contentText current after every edit; applyContentText also triggers it when it
        // sets et_content.
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                contentText = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Exactly one content view is visible: the EditText when input is enabled, the TextView
     * otherwise, whose text comes only from applyContentText.
     */
    fun canInput(canInput: Boolean): HtCommonLabelItemView {
        enableInput = canInput
        findViewById<EditText>(R.id.et_content).visibility = if (enableInput) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_content).visibility = if (enableInput) View.GONE else View.VISIBLE
        return this
    }

    /**
     * 內容加粒
     */
    fun setContentBold(boldContent: Boolean): HtCommonLabelItemView {
        this.boldContent = boldContent
        findViewById<TextView>(R.id.tv_content).paint.isFakeBoldText = boldContent
        return this
    }

    /**
     * 引题加粒
     */
    fun setIntroBold(boldIntro: Boolean): HtCommonLabelItemView {
        this.boldIntro = boldIntro
        findViewById<TextView>(R.id.tv_intro).paint.isFakeBoldText = boldIntro
        return this
    }

    /**
     * Switches the row to a compact read-only look: no arrow, no divider, a 20 dp left margin on
     * layout_main, no minimum height on rv_content and no right margin on tv_content. The casts
     * require layout_main to sit in a LinearLayout and tv_content in a RelativeLayout.
     */
    fun setPadding(): HtCommonLabelItemView {
        canInput(false)
        showRight(false)
        showLine(false)
        val m20 = DensityUtil.DensityUtils.dpToPx(20f)
        var layoutParams = findViewById<LinearLayout>(R.id.layout_main).layoutParams as LinearLayout.LayoutParams
        layoutParams.leftMargin = m20
        findViewById<LinearLayout>(R.id.layout_main).layoutParams = layoutParams
        findViewById<RelativeLayout>(R.id.rv_content).minimumHeight = 0
        var layoutParams1 = findViewById<TextView>(R.id.tv_content).layoutParams as RelativeLayout.LayoutParams
        layoutParams1.rightMargin = 0
        findViewById<TextView>(R.id.tv_content).layoutParams = layoutParams1
        return this
    }

    fun setTextGravity(gravity:Int):HtCommonLabelItemView{
        findViewById<LinearLayout>(R.id.layout_main).gravity = gravity
        return this
    }

    fun setViewOnClickListener(onClickListener: OnClickListener): HtCommonLabelItemView {
        findViewById<LinearLayout>(R.id.rl_parent).setOnClickListener(onClickListener)
        return this
    }

    /**
     * INVISIBLE keeps the line's space, so hiding it does not change the row height.
     */
    fun showLine(showLine: Boolean): HtCommonLabelItemView {
        this.showLine = showLine
        if (showLine)
            findViewById<View>(R.id.line).visibility = View.VISIBLE
        else
            findViewById<View>(R.id.line).visibility = View.INVISIBLE
        return this
    }

    /**
     * Same rule as showLine: a hidden dot still takes its space.
     */
    fun showRedPoint(showPoint: Boolean): HtCommonLabelItemView {
        this.showPoint = showPoint
        if (showPoint)
            findViewById<ImageView>(R.id.iv_new).visibility = View.VISIBLE
        else
            findViewById<ImageView>(R.id.iv_new).visibility = View.INVISIBLE
        return this
    }

    /**
     * The arrow block also stays laid out when hidden, so the content width does not shift.
     */
    fun showRight(showRight: Boolean): HtCommonLabelItemView {
        this.showRight = showRight
        if (showRight)
            findViewById<LinearLayout>(R.id.layout_arrow_right).visibility = View.VISIBLE
        else
            findViewById<LinearLayout>(R.id.layout_arrow_right).visibility = View.INVISIBLE
        return this
    }

    fun applyContentColor(color: Int): HtCommonLabelItemView {
        contentColor = color
        // color is a colour resource id resolved here; the field keeps the id, not the resolved
        // colour.
        findViewById<TextView>(R.id.tv_content).setTextColor(ColorUtils.getColor(contentColor))
        return this
    }

    fun applyContentSize(size: Float): HtCommonLabelItemView {
        contentSize = size
        // size is in dp and converted to pixels before use; at a density of 2, the default 14f
        // becomes 28 px.
        findViewById<TextView>(R.id.tv_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.DensityUtils.dpToPx(contentSize).toFloat())
        return this
    }

    fun applyContentText(content: String): HtCommonLabelItemView {
        contentText = content
        // An empty string updates contentText but leaves both views showing their previous text.
        if (!TextUtils.isEmpty(contentText)) {
            findViewById<EditText>(R.id.et_content).setText(contentText)
            val editText = findViewById<EditText>(R.id.et_content)
            // Moves the cursor to the end of the new text, e.g. position 5 for a five-character
            // string.
            editText.setSelection(contentText!!.length)
            findViewById<TextView>(R.id.tv_content).text = contentText
        }
        return this
    }

    fun applyHintText(hint: String): HtCommonLabelItemView {
        hintText = hint
        if (hintText != null) {
            findViewById<EditText>(R.id.et_content).hint = hintText
        }
        return this
    }

    /**
     * Applies only to et_content, so it has no visible effect while canInput(false) shows
     * tv_content.
     */
    fun setInputType(inputType: Int): HtCommonLabelItemView {
        this.inputType = inputType

        findViewById<EditText>(R.id.et_content).inputType = inputType
        return this
    }

    fun applyIntroColor(color: Int): HtCommonLabelItemView {
        introColor = color

        findViewById<TextView>(R.id.tv_intro).setTextColor(ColorUtils.getColor(color))
        return this
    }


    fun applyIntroSize(size: Float): HtCommonLabelItemView {
        this.introSize = size
        findViewById<TextView>(R.id.tv_intro).setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.DensityUtils.dpToPx(size).toFloat())
        return this
    }


    fun applyIntroText(content: String): HtCommonLabelItemView {
        introText = content
        findViewById<TextView>(R.id.tv_intro).text = introText
        return this
    }

    fun setLeftIcon(icon: Int): HtCommonLabelItemView {
        leftIcon = icon
        // Zero means no icon; in that case the left block's visibility is left as it was.
        if (leftIcon != 0) {
            findViewById<LinearLayout>(R.id.layout_left).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_left).setImageResource(leftIcon!!)
        }
        return this
    }

    fun applyRightIcon(obj: Any): HtCommonLabelItemView {
        rightIcon = obj
        findViewById<LinearLayout>(R.id.layout_right).visibility = View.VISIBLE
        // A right icon replaces the content: both content views are hidden, whichever one canInput
        // had chosen.
        findViewById<EditText>(R.id.et_content).visibility = View.GONE
        findViewById<TextView>(R.id.tv_content).visibility = View.GONE
        // An Int is taken as a drawable resource id, and a Bitmap or Drawable is set directly. A
        // String is loaded through ImageLoader with pic_default as placeholder. Any other type
        // leaves the image unchanged, while the visibility changes above still apply.
        if (obj is Int) {
            findViewById<ImageView>(R.id.iv_right).setImageResource(obj)
        } else if (obj is Bitmap) {
            findViewById<ImageView>(R.id.iv_right).setImageBitmap(obj)
        } else if (obj is Drawable) {
            findViewById<ImageView>(R.id.iv_right).setImageDrawable(obj)
        } else if (obj is String) {
            ImageLoader.loadImage(findViewById<ImageView>(R.id.iv_right), obj, R.drawable.pic_default)
        }
        return this
    }
}
