/*
 * Builds a labelled form row from an inflated layout: an intro label, a content area shown either
 * as an editable EditText or a read-only TextView, and an optional left icon, right image, arrow,
 * divider line and new badge. Every setter stores its value in a field, updates the matching child
 * found by id, and returns the view so calls can be chained. A watcher installed at inflation
 * keeps contentText in step with user typing, so reading it gives the latest edit. Several calls
 * toggle the same children's visibility, so the last call in a chain decides what shows.
 */
package com.prinetra.app.library_im.widget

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
import com.prinetra.app.library_im.R

class IMCommonLabelItemView : RelativeLayout {

    /**
     * Holds the latest content text, set by applyContentText or by the watcher on et_content; it
     * stays null until either runs.
     */
    var contentText: String? = null
    var leftIcon: Int? = null
    var hintText: String? = null
    var rightIcon: Any? = null
    var inputType: Int? = InputType.TYPE_CLASS_TEXT

    //可编辑
    private var editable = true
    //展示右箭头
    private var arrowVisible = false

    //展示底线
    private var lineVisible = false

    //是否展示new
    private var newVisible = false

    private var introBold = false

    private var contentBold = false

    /**
     * Stored styling values; these defaults are not pushed to the views at construction, and only
     * the matching apply methods change the children.
     */
    var introText: String = ""
    var introColor: Int = R.color.color_333333
    var contentColor: Int = R.color.color_333333

    var introSize: Float = 14.0f
    var contentSize: Float = 14.0f

    private var rootView: View? = null

    private var context: Context? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * All three constructors end here, so the layout is inflated exactly once however the view is
     * created.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        this.context = context
        // Inflating with this as root attaches the layout's children to this view, which every
        // later findViewById relies on; the bold resets below must run after this line.
        rootView = View.inflate(context, R.layout.im_layout_ht_common_label_item, this)
        applyIntroBold(false)
        setContentBold(false)
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Also fires when applyContentText calls setText, which writes the same value back
                // into the field.
                contentText = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * 是否可以编辑
     * true 展示 EditText
     * false 展示 TextView
     */
    fun setEditable(editable: Boolean): IMCommonLabelItemView {
        // Exactly one of the two content views is visible afterwards: true shows the EditText,
        // false shows the TextView.
        this.editable = editable
        val etContent = findViewById<EditText>(R.id.et_content)
        etContent.visibility = if (this.editable) View.VISIBLE else View.GONE
        val tvContent = findViewById<TextView>(R.id.tv_content)
        tvContent.visibility = if (this.editable) View.GONE else View.VISIBLE
        return this
    }

    fun setContentBold(isBold: Boolean): IMCommonLabelItemView {
        this.contentBold = isBold
        val tv = findViewById<TextView>(R.id.tv_content)
        // Fake bold draws a heavier stroke with the current typeface, so no bold font resource is
        // needed.
        tv.paint.isFakeBoldText = contentBold
        return this
    }

    fun applyContentColor(color: Int): IMCommonLabelItemView {
        this.contentColor = color
        val tv = findViewById<TextView>(R.id.tv_content)
        tv.setTextColor(ColorUtils.getColor(color))
        return this
    }

    fun applyContentSize(contentSize: Float): IMCommonLabelItemView {
        this.contentSize = contentSize
        val tvContent = findViewById<TextView>(R.id.tv_content)
        // dp2px converts the dp value and COMPLEX_UNIT_PX stops TextView from scaling it again;
        // e.g. if dp2px(14f) returns 28, the text is drawn at 28 px.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(this.contentSize).toFloat())
        return this
    }

    fun applyContentText(contentText: String): IMCommonLabelItemView {
        this.contentText = contentText
        // An empty string updates the field but leaves both views showing their previous text.
        if (!TextUtils.isEmpty(this.contentText)) {
            val etContent = findViewById<EditText>(R.id.et_content)
            etContent.setText(this.contentText)
            // Moves the cursor to the end; e.g. after setting "abc" it sits at index 3.
            etContent.setSelection(this.contentText!!.length)
            val tvContent = findViewById<TextView>(R.id.tv_content)
            // Both views get the same text, so switching with setEditable shows matching content.
            tvContent.setText(this.contentText)
        }
        return this
    }

    fun applyHintText(hintText: String): IMCommonLabelItemView {
        this.hintText = hintText
        if (this.hintText != null) {
            val etContent = findViewById<EditText>(R.id.et_content)
            etContent.hint = this.hintText
        }
        return this
    }

    fun applyInputType(inputType: Int): IMCommonLabelItemView {
        this.inputType = inputType
        if (this.inputType != null) {
            val etContent = findViewById<EditText>(R.id.et_content)
            etContent.inputType = this.inputType!!
        }
        return this
    }

    fun applyIntroBold(isBold: Boolean): IMCommonLabelItemView {
        this.introBold = isBold
        val tv = findViewById<TextView>(R.id.tv_intro)
        tv.paint.isFakeBoldText = introBold
        return this
    }

    fun applyIntroColor(color: Int): IMCommonLabelItemView {
        this.introColor = color
        val tv = findViewById<TextView>(R.id.tv_intro)
        tv.setTextColor(ColorUtils.getColor(color))
        return this
    }

    fun applyIntroSize(introSize: Float): IMCommonLabelItemView {
        this.introSize = introSize
        val tvIntro = findViewById<TextView>(R.id.tv_intro)
        tvIntro.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(this.introSize).toFloat())
        return this
    }

    fun applyIntroText(introText: String): IMCommonLabelItemView {
        this.introText = introText
        val tvIntro = findViewById<TextView>(R.id.tv_intro)
        tvIntro.text = this.introText
        return this
    }

    fun applyLeftIcon(leftIcon: Int): IMCommonLabelItemView {
        this.leftIcon = leftIcon
        // Zero counts as no icon: the field is updated but layout_left keeps its inflated
        // visibility and image.
        if (this.leftIcon != null && this.leftIcon != 0) {
            val llLeft = findViewById<LinearLayout>(R.id.layout_left)
            llLeft.visibility = View.VISIBLE
            val ivLeft = findViewById<ImageView>(R.id.iv_left)
            ivLeft.setImageResource(this.leftIcon!!)
        }
        return this
    }

    /**
     * Switches to read-only text, hides the arrow and line, sets a 20 dp left margin on
     * layout_main, and clears rv_content's minimum height and the content's right margin; the
     * casts require layout_main to sit inside a LinearLayout and tv_content inside a
     * RelativeLayout.
     */
    fun resetLayout(): IMCommonLabelItemView {
        setEditable(false)
        setArrowVisible(false)
        setLineVisible(false)
        val leftMargin = DensityUtil.dp2px(20f)
        val llMain = findViewById<LinearLayout>(R.id.layout_main)
        val mainParams = llMain.layoutParams as LinearLayout.LayoutParams
        mainParams.leftMargin = leftMargin
        // Reassigning layoutParams makes the view request a new layout with the changed margin.
        llMain.layoutParams = mainParams
        val rvContent = findViewById<RelativeLayout>(R.id.rv_content)
        rvContent.minimumHeight = 0
        val tvContent = findViewById<TextView>(R.id.tv_content)
        val params = tvContent.layoutParams as RelativeLayout.LayoutParams
        params.rightMargin = 0
        tvContent.layoutParams = params
        return this
    }

    fun applyRightIcon(rightIcon: Any): IMCommonLabelItemView {
        this.rightIcon = rightIcon
        val rlRight = findViewById<LinearLayout>(R.id.layout_right)
        rlRight.visibility = View.VISIBLE
        // Hides both content views, so the right image takes their place until setEditable shows
        // one again.
        findViewById<EditText>(R.id.et_content).visibility = View.GONE
        findViewById<TextView>(R.id.tv_content).visibility = View.GONE

        // Types other than Int, Bitmap, Drawable and String leave iv_right's current image; a
        // String is passed to ImageLoader together with im_pic_default.
        when (rightIcon) {
            is Int -> findViewById<ImageView>(R.id.iv_right).setImageResource(rightIcon)
            is Bitmap -> findViewById<ImageView>(R.id.iv_right).setImageBitmap(rightIcon)
            is Drawable -> findViewById<ImageView>(R.id.iv_right).setImageDrawable(rightIcon)
            is String -> ImageLoader.loadImage(findViewById(R.id.iv_right), rightIcon, R.drawable.im_pic_default)
        }
        return this
    }

    fun setMainGravity(gravity: Int): IMCommonLabelItemView {
        val parent = findViewById<LinearLayout>(R.id.layout_main)
        parent.gravity = gravity
        return this
    }


    fun setRowClickListener(listener: View.OnClickListener): IMCommonLabelItemView {
        // The listener goes on rl_parent, so a click anywhere in that row container triggers it.
        findViewById<LinearLayout>(R.id.rl_parent).setOnClickListener(listener)
        return this
    }

    fun setLineVisible(lineVisible: Boolean): IMCommonLabelItemView {
        this.lineVisible = lineVisible
        if (this.lineVisible) {
            findViewById<View>(R.id.line).visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the line's space, so the row height does not change when it is
            // toggled; the badge and arrow setters below follow the same rule.
            findViewById<View>(R.id.line).visibility = View.INVISIBLE
        }
        return this
    }

    fun setNewVisible(newVisible: Boolean): IMCommonLabelItemView {
        this.newVisible = newVisible
        if (newVisible) {
            findViewById<ImageView>(R.id.iv_new).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_new).visibility = View.INVISIBLE
        }
        return this
    }

    fun setArrowVisible(arrowVisible: Boolean): IMCommonLabelItemView {
        this.arrowVisible = arrowVisible
        if (this.arrowVisible) {
            findViewById<LinearLayout>(R.id.layout_arrow_right).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layout_arrow_right).visibility = View.INVISIBLE
        }
        return this
    }

}
