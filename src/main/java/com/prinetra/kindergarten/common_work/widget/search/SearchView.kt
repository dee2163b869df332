/*
 * Builds a search bar by inflating a layout into this LinearLayout and wiring its input field and
 * cancel button to one replaceable SearchListener. initView does all the setup and runs again
 * whenever the layout or hint changes, so each change discards the old views and listeners and
 * builds new ones.
 */
package com.prinetra.kindergarten.common_work.widget.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ObjectUtils
import com.prinetra.app.common_util.widget.EditTextWithDel
import com.prinetra.kindergarten2.R
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SearchView : LinearLayout {
    private var layoutId = R.layout.layout_search_theme
    private var searchHint = "搜索"
    /**
     * Starts as a no-op object so the callbacks never hit null; the lambdas read this property at
     * call time, so a listener assigned later takes effect without re-running initView.
     */
    var searchListener = object : SearchListener {
        override fun onSearch(charSequence: CharSequence) {}

        override fun onCancel() {}
    }

    /**
     * Property initializers run before this body, so initView sees the default layout and hint.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        // Clearing first leaves exactly one child after repeated calls.
        removeAllViews()
        // Inflating with no parent drops the XML root's layout params, so width and height are set
        // here; a custom layout whose root is not a LinearLayout makes this cast throw.
        val rootLayout = (LayoutInflater.from(context).inflate(layoutId, null, false) as LinearLayout).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.dimen_88))
            gravity = Gravity.CENTER_VERTICAL
        }
        // The layout needs views with ids et_search and tv_cancel, because both are used below
        // without null checks.
        val input = rootLayout.findViewById<EditTextWithDel>(R.id.et_search).apply {
            if (ObjectUtils.isNotEmpty(searchHint)) {
                hint = searchHint
            }
        }
        val cancel = rootLayout.findViewById<TextView>(R.id.tv_cancel)
        val input1 = Observable.create(ObservableOnSubscribe<CharSequence> {
            input.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    it.onNext(s?.toString() ?: "")
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
        })
        input1.debounce(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe {
            searchListener.onSearch(it)
        }
        // Any action id triggers a search with the current text, and returning true marks the
        // action as handled.
        input.setOnEditorActionListener { v, actionId, event ->
            searchListener.onSearch(v.text.toString())
            KeyboardUtils.hideSoftInput(v)
            true
        }
        cancel.setOnClickListener { v ->
            searchListener.onCancel()
            KeyboardUtils.hideSoftInput(v)
        }
        addView(rootLayout, 0)
    }

    fun setCustomLayout(layoutId: Int) {
        this.layoutId = layoutId
        initView()
    }

    fun setCustomHint(hint: String) {
        searchHint = hint
        initView()
    }

    /**
     * The field is looked up on each call, so after re-inflation this reads the current field and
     * not a stale one.
     */
    fun getSearchText(): String {
        return findViewById<EditText>(R.id.et_search).text.toString()
    }

    interface SearchListener {
        fun onSearch(charSequence: CharSequence)
        fun onCancel()
    }
}
