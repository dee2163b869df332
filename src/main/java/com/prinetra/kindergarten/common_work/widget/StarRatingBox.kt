/*
 * A labelled star-rating row built as a RelativeLayout that inflates star_rating_box and fills its
 * TextView and RatingBar from four stored values. The XML constructor reads those values from
 * attributes. Each setter stores its value and then rebuilds the whole child, so the row always
 * reflects the latest combination of values.
 */
package com.prinetra.kindergarten.common_work.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.prinetra.kindergarten2.R

class StarRatingBox : RelativeLayout {

    private var title: String? = null
    private var num = 3
    private var rating = 0
    /**
     * When false, the RatingBar is shown as an indicator only, so the user cannot change it.
     */
    private var edit = false

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val arr = getContext().obtainStyledAttributes(
                attrs, R.styleable.StarRatingBox, 0, 0)
        title = arr.getString(R.styleable.StarRatingBox_text)
        num = arr.getInt(R.styleable.StarRatingBox_num, 3)
        rating = arr.getInt(R.styleable.StarRatingBox_rating, 0)
        edit = arr.getBoolean(R.styleable.StarRatingBox_edit, false)
        arr.recycle()
        initView()
    }

    // Rebuilds the child layout from the current title, star count, rating and edit state
    private fun initView() {
        // Every setter calls this method, so the old row must be removed first; otherwise each
        // call would stack another row.
        removeAllViews()
        val rll = LayoutInflater.from(getContext())
                .inflate(R.layout.star_rating_box, null, false) as RelativeLayout
        val height = context.resources.getDimensionPixelSize(R.dimen.dimen_60)
        rll.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height)
        rll.gravity = Gravity.CENTER_VERTICAL
        val text = rll.findViewById<View>(R.id.text) as TextView
        val ratingBar = rll.findViewById<View>(R.id.rating_bar) as RatingBar
        text.text = title
        ratingBar.numStars = num
        ratingBar.rating = rating.toFloat()
        ratingBar.setIsIndicator(!edit)
        ratingBar.setOnRatingBarChangeListener { _, r, fromUser -> if (fromUser) rating = r.toInt() }
        addView(rll, 0)
    }

    fun setNum(num: Int) {
        this.num = num
        initView()
    }

    fun setRating(rating: Int) {
        // Caps the rating at the current star count; for example, with num 5, setRating(7) stores
        // 5.
        this.rating = if (rating > num) num else rating
        initView()
    }

    fun setTitle(title: String?) {
        this.title = title
        initView()
    }

}
