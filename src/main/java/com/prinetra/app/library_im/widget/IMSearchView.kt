/*
 * Builds a search bar by inflating a replaceable layout into this LinearLayout and routing its
 * events to a SearchListener: text changes passed through a debounce and the keyboard's editor
 * action both call onSearch, and the cancel text calls onCancel. The listener starts as a no-op
 * and is read when each event fires, so it can be set before or after inflation. setCustomLayout
 * and setCustomHint rebuild the whole content through initView, which clears the old children
 * first, so getSearchText always reads the current field.
 */
package com.prinetra.app.library_im.widget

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
import com.prinetra.app.library_im.R

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class IMSearchView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    interface SearchListener {
       fun onSearch(key: CharSequence)
       fun onCancel()
    }

    class NoOpSearchListener : SearchListener {
        override fun onCancel() {}
        override fun onSearch(key: CharSequence) {}
    }

    private var searchListener: SearchListener = NoOpSearchListener()
    private var layoutId: Int = R.layout.im_layout_search_grey
    private var hintText = "搜索"

    fun getSearchListener(): SearchListener {
        return searchListener
    }

    fun setSearchListener(searchListener: SearchListener) {
        this.searchListener = searchListener
    }

    fun getSearchText(): String {
        return findViewById<EditText>(R.id.et_search).text.toString()
    }

    private fun initView() {
        // Clears the previous bar, so after a rebuild only one inflated layout remains, added at
        // index 0.
        removeAllViews()
        // Inflated without a parent, so the layout's own root params are dropped and replaced
        // below with full width and the dimen_88 height.
        val v = LayoutInflater.from(context).inflate(layoutId, null, false) as LinearLayout
        v.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.dimen_88))
        v.gravity = Gravity.CENTER_VERTICAL
        val et_search = v.findViewById<EditTextWithDel>(R.id.et_search)
        if (ObjectUtils.isNotEmpty(hintText)) {
            et_search.hint = hintText
        }
        val tv_cancel = v.findViewById<TextView>(R.id.tv_cancel)
        // The subscription forwards each value that passes the 500 ms debounce to onSearch; every
        // rebuild creates another subscription on the new field.
        Observable.create(TextChangeObservable<CharSequence>(et_search))
            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe({
                searchListener.onSearch(it)
            })
        // Any editor action searches with the current text and returns true to consume the action.
        et_search.setOnEditorActionListener { v, actionId, event ->
            searchListener.onSearch(v.text.toString())
            KeyboardUtils.hideSoftInput(v)
            true
        }
        tv_cancel.setOnClickListener {
            searchListener.onCancel()
            KeyboardUtils.hideSoftInput(it)
        }
        addView(v, 0)
    }


    /**
     * Each subscribe call registers one more TextWatcher on the wrapped EditTextWithDel.
     */
    class TextChangeObservable<T>(private val del: EditTextWithDel) :
        ObservableOnSubscribe<CharSequence> {
        override fun subscribe(emitter: ObservableEmitter<CharSequence>) {

            del.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    emitter.onNext(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            });

        }
    }

    /**
     * Rebuilding discards the previous views, so text typed into the old field is not carried
     * over.
     */
    fun setCustomLayout(layoutId: Int) {
        this.layoutId = layoutId
        initView()
    }

    fun setCustomHint(hint: String) {
        hintText = hint
        initView()
    }

}
