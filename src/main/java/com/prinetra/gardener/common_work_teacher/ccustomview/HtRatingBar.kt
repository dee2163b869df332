/*
 * Draws a horizontal row of a label followed by normalCount icons. The first selectCount icons
 * show the fill drawable and the rest show the empty one. The init block reads the XML attributes
 * and then adds the label before the icons, so the label is always the first child. When canClick
 * is true, a tap on an icon goes through the listener set in bindClickListeners to onStarClicked,
 * which recomputes selectCount, repaints every icon and reports the new count to selectCallBack.
 * update rebuilds all children only when the icon count changes; otherwise it repaints through
 * setSelectPrise, which never fires the callback.
 */
package com.prinetra.gardener.common_work_teacher.ccustomview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.easefun.polyvsdk.sub.auxilliary.LogUtil
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.kindergarten.common_work_teacher.R

class HtRatingBar @JvmOverloads constructor(
    contexts: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(contexts, attrs, defStyleAttr) {

    var contexts: Context = contexts

    /**
     * Icons are kept in display order, and a star's list index is the position that click handlers
     * and repaint loops use.
     */
    private val starViews: ArrayList<ImageView> = ArrayList<ImageView>()
    /**
     * Created lazily on the first getCachedView call, so clearCache does nothing before then.
     */
    private var viewCache: HashMap<Int, View?>? = null
    var textview: TextView? = null
    private var text: String? = null
    private var normalCount = 0
    /**
     * Nothing clamps this against normalCount: a value at or above normalCount fills every icon,
     * and zero or a negative value fills none.
     */
    private var selectCount = 0
    private var emptyDrawable: Drawable? = null
    private var fillDrawable: Drawable? = null
    /**
     * The value is in pixels from getDimension, and is 0 when the attribute is absent.
     */
    private val textSize: Float
    /**
     * Used for both width and height, so icons are square; a missing attribute gives 0-pixel
     * icons.
     */
    private val picWidth: Float
    /**
     * Checked at tap time rather than when listeners are bound, so changing it later takes effect
     * without rebinding.
     */
    var canClick: Boolean = false

    var selectCallBack: RatingSelectListener? = null

    interface RatingSelectListener {
        fun onRatingSelected(count: Int)
    }

    init {
        val array = getContext().obtainStyledAttributes(attrs, R.styleable.HtRatingBar)!!
        text = array.getString(R.styleable.HtRatingBar_text)
        normalCount = array.getInteger(R.styleable.HtRatingBar_praiseNormal, 5)
        selectCount = array.getInteger(R.styleable.HtRatingBar_praiseSelect, 0)
        emptyDrawable = array.getDrawable(R.styleable.HtRatingBar_praiseEmpty)
        fillDrawable = array.getDrawable(R.styleable.HtRatingBar_praiseFill)

        // Default drawables are used when the layout supplies none, so the repaint loops always
        // have a drawable to set.
        if (emptyDrawable == null) {
            emptyDrawable = resources.getDrawable(R.drawable.remark_icon_gray)
        }
        if (fillDrawable == null) {
            fillDrawable = resources.getDrawable(R.drawable.remark_icon_yellow)
        }

        textSize = array.getDimension(R.styleable.HtRatingBar_text_size, 0f)
        picWidth = array.getDimension(R.styleable.HtRatingBar_pic_width, 0f)
        canClick = array.getBoolean(R.styleable.HtRatingBar_is_click, false)

        // Recycled only after every attribute has been read, since the typed array must not be
        // used afterwards.
        array.recycle()
        gravity = Gravity.CENTER_VERTICAL
        // The label is added before the icons, so it sits at the left of the row.
        addTextView()
        buildIcons()
    }

    private fun createFirstIcon(): ImageView {
        val starView = ImageView(contexts)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.width = picWidth.toInt()
        params.height = picWidth.toInt()
        // The first icon gets a 20dp gap from the label, while later icons are spaced 11dp apart.
        params.leftMargin = DensityUtil.dp2px(getContext(), 20f)
        params.gravity = Gravity.CENTER
        starView.layoutParams = params
        return starView
    }

    private fun createIcon(): ImageView {
        val starView = ImageView(contexts)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.width = picWidth.toInt()
        params.height = picWidth.toInt()
        params.leftMargin = DensityUtil.dp2px(getContext(), 11f)
        params.gravity = Gravity.CENTER
        starView.layoutParams = params
        return starView
    }

    private fun buildIcons() {
        LogUtil.d("===KKK==" + (fillDrawable == null))
        starViews.clear()
        // For example, normalCount 5 and selectCount 2 give icons 0 and 1 filled and icons 2 to 4
        // empty.
        for (i in 0 until normalCount) {
            val starView: ImageView = if (i == 0) {
                createFirstIcon()
            } else {
                createIcon()
            }
            if (i < selectCount) {
                starView.setImageDrawable(fillDrawable)
            } else {
                starView.setImageDrawable(emptyDrawable)
            }
            starViews.add(starView)
            addView(starView)
            // Each call re-sets the listener on every icon added so far, so after the last
            // iteration each icon carries a listener bound to its own index.
            bindClickListeners()
        }
    }


    private fun addTextView() {
        textview = TextView(contexts)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL
        // Pixel units are used because textSize already comes from getDimension in pixels.
        textview!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textview!!.text = text
        textview!!.gravity = Gravity.CENTER
        textview!!.setTextColor(Color.parseColor("#666666"))
        textview!!.layoutParams = params
        addView(textview)
    }

    /**
     * A tap on the last lit icon turns it off, and any other tap lights icons up to the tapped
     * one. With selectCount 3, a tap on index 2 gives 2 and a tap on index 4 gives 5; with
     * selectCount 1, a tap on index 0 gives 0.
     */
    private fun onStarClicked(index: Int) {
        //再次点击最后一个点亮的图标则取消它,否则点亮到所点的位置
        if (index + 1 == selectCount) {
            selectCount--
        } else {
            selectCount = index + 1
        }
        var i = 0
        for (starView in starViews) {
            if (i < selectCount) {
                starView.setImageDrawable(fillDrawable)
            } else {
                starView.setImageDrawable(emptyDrawable)
            }
            i++
        }
        // The callback runs after the repaint, so the listener sees icons that already match the
        // count.
        selectCallBack?.onRatingSelected(selectCount)
    }

    private fun bindClickListeners() {
        var index = 0
        for (imageView in starViews) {
            // Each listener captures its own copy of the index rather than the loop variable.
            val finalIndex = index
            imageView.setOnClickListener {
                if (canClick) {
                    onStarClicked(finalIndex)
                }
            }
            index++

        }
    }

    //刷新进行重置
    fun update(text: String, select_praise: Int, normalCount: Int) {
        // The text is stored so that a label rebuilt by addTextView shows the new value.
        this.text = text
        //如果当前的输入参数和初始化数量不一致则需要重新生成
        if (this.normalCount != normalCount) {
            //初始化数量
            this.normalCount = normalCount
            //是否改变选中框参数.
            if (select_praise != this.selectCount) {
                // selectCount is set before the rebuild so that buildIcons paints the right number
                // of filled icons.
                this.selectCount = select_praise
            }

            // This removes the label as well as the icons, so both are re-added in the same order
            // as in init; buildIcons clears starViews itself.
            removeAllViews()
            addTextView()
            buildIcons()
        } else {//初始化数量相同
            textview?.text = text
            // This path only repaints and does not notify selectCallBack.
            this.setSelectPrise(select_praise)
        }
    }

    fun clearCache(){
        viewCache?.clear()
    }

    /**
     * The result of findViewById is remembered per id. A null result is stored but counts as a
     * miss, so it is looked up again on the next call.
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

    /**
     * Unlike onStarClicked, this sets the count directly and does not fire selectCallBack.
     */
    fun setSelectPrise(select_praise: Int) {
        this.selectCount = select_praise
        var i = 0
        for (starView in starViews) {
            if (i < select_praise) {
                starView.setImageDrawable(fillDrawable)
            } else {
                starView.setImageDrawable(emptyDrawable)
            }
            i++
        }
    }
}
