/*
 * Builds a titled input row by inflating a fixed layout into itself and styling it from XML
 * attributes read once in init. The attributes are copied into fields first, and then initView
 * applies them to the inflated title (tv), input (et), arrow (iv_right_arrow) and container views.
 * With openEditStyle set, the container is hidden and the field is typed into directly. Otherwise
 * the container is shown and its taps are forwarded to clickListener. The text property reads and
 * writes the input field kept in editText.
 */
package com.prinetra.gardener.common_work_teacher.ccustomview

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.prinetra.kindergarten.common_work_teacher.R

class HtTabEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * This placeholder is replaced in init by the attribute value, which defaults to 32 pixels.
     */
    private var titleTextSize =1F
    /**
     * Whether the layout sets title_text_size; only then does it replace the title style's size.
     */
    private var hasTitleTextSize = false
    private var titleTextColor = Color.parseColor("#333333")
    private var textColor = Color.parseColor("#333333")
    private var hintTextSize =1F
    private var hintTextColor = Color.parseColor("#CCCCCC")
    private var title: String? = null
    private var hint : String? = null
    private var openEditStyle = false
    private var alignRight = false
    private var editPaddingRight = 0f

    /**
     * Codes read from XML: 0 plain text, 1 decimal number, 2 whole number; any other value keeps
     * the input type from the layout.
     */
    private var inputType = 0
    private var hideRightArrow = false

    var text: String
        get() = editText?.text.toString()
        set(text) {
            // An empty value clears the field and sets the hint again, so the placeholder shows
            // instead of old content.
            if (text.isNullOrEmpty()) {
                editText?.setText("")
                editText?.setHint(hint)
            } else {
                editText?.setText(text)
            }
        }

    private var clickListener: SimpleCallback? = null

    fun setClickListener(listener: SimpleCallback?) {
        clickListener = listener
    }


    private var editText : EditText?=null

    init {

        val array = context.obtainStyledAttributes(attrs, R.styleable.HtTabEditText)!!


        title = array.getString(R.styleable.HtTabEditText_title_text)

        // getDimension returns pixels, so the 32f default is 32 pixels whatever the screen
        // density.
        titleTextSize = array.getDimension(R.styleable.HtTabEditText_title_text_size, 32f)
        hasTitleTextSize = array.hasValue(R.styleable.HtTabEditText_title_text_size)
        titleTextColor = array.getColor(R.styleable.HtTabEditText_title_text_color, Color.parseColor("#333333"))

        hint = array.getString(R.styleable.HtTabEditText_title_hint_text)
        hintTextSize = array.getDimension(R.styleable.HtTabEditText_title_hint_text_size, 32f)
        //修改真实的输入属性
        openEditStyle = array.getBoolean(R.styleable.HtTabEditText_title_hint_open_edit_style, false)
        //修改内容是否靠右
        alignRight = array.getBoolean(R.styleable.HtTabEditText_edit_right, false)
        // Right padding in pixels, applied only when alignRight is set.
        editPaddingRight = array.getDimension(R.styleable.HtTabEditText_edit_padding_right, 0f)
        inputType = array.getInt(R.styleable.HtTabEditText_edit_input_type, 0)
        hideRightArrow = array.getBoolean(R.styleable.HtTabEditText_hide_right_arrow, false)
        hintTextColor = array.getColor(R.styleable.HtTabEditText_et_hint_text_color, Color.parseColor("#CCCCCC"))
        textColor = array.getColor(R.styleable.HtTabEditText_et_text_color, Color.parseColor("#333333"))
        array.recycle()

        initView()
    }

    private fun initView() {
        // Passing this as root attaches the layout to this view and returns it, so every lookup
        // below searches this view's own children.
        val view = LayoutInflater.from(context).inflate(R.layout.common_view_tab_edittext, this)
        view.findViewById<TextView>(R.id.tv).text= title
        // Kept in a field for the text property, while initView looks the field up again each time
        // it styles it.
        editText = view.findViewById(R.id.et)
        view.findViewById<TextView>(R.id.tv).setTextColor(titleTextColor)
        if (hasTitleTextSize) view.findViewById<TextView>(R.id.tv).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
        view.findViewById<EditText>(R.id.et).setTextColor(textColor)
        view.findViewById<EditText>(R.id.et).setHintTextColor(hintTextColor)
        view.findViewById<EditText>(R.id.et).clearFocus()
        // The cursor is shown only in the direct-edit style.
        view.findViewById<EditText>(R.id.et).isCursorVisible = openEditStyle
        when (inputType) {
            0 -> {
                view.findViewById<EditText>(R.id.et).inputType = (InputType.TYPE_CLASS_TEXT)
            }
            1 -> {
                view.findViewById<EditText>(R.id.et).inputType = (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            }
            2 -> {
                view.findViewById<EditText>(R.id.et).inputType = (InputType.TYPE_CLASS_NUMBER)
            }
            else -> {
            }
        }
        // The arrow is set explicitly in both cases, so the result does not depend on its
        // visibility in the layout.
        if (hideRightArrow) view.findViewById<ImageView>(R.id.iv_right_arrow).visibility = View.GONE
        else view.findViewById<ImageView>(R.id.iv_right_arrow).visibility = View.VISIBLE
        // Aligns the content to the right edge and applies editPaddingRight on that side; the
        // later gravity assignment is the one that holds.
        if (alignRight) {
            view.findViewById<EditText>(R.id.et).gravity= (Gravity.CENTER_VERTICAL)
            view.findViewById<EditText>(R.id.et).gravity = (Gravity.RIGHT)
            view.findViewById<EditText>(R.id.et).setPadding(0, 0, editPaddingRight.toInt(), 0)
        }
        view.findViewById<EditText>(R.id.et).hint = hint

        // In this style the container view is hidden, so taps reach the input field directly.
        if (openEditStyle) {
            view.findViewById<EditText>(R.id.et).isEnabled = true
            view.findViewById<TextView>(R.id.container).visibility = View.GONE
            view.findViewById<EditText>(R.id.et).setOnClickListener {
                LogUtils.d("===EEEE" + inputType + "=")
            }
        } else {
            view.findViewById<EditText>(R.id.et).isEnabled = true
            view.findViewById<TextView>(R.id.container).visibility = View.VISIBLE
            // Taps on the container go to clickListener, and nothing happens when no listener is
            // set.
            view.findViewById<TextView>(R.id.container).setOnClickListener{
                clickListener?.run()
            }
        }
    }

    fun clearCache(){
        viewCache?.clear()
    }

    /**
     * Caches findViewById results per id; a null result is looked up again on the next call.
     */
    fun getCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![Integer.valueOf(i)]
        if (view == null) {
            view = this.findViewById(i)
            viewCache!![Integer.valueOf(i)] = view
        }
        return view
    }

}
