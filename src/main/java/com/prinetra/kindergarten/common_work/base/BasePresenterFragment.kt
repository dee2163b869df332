/*
 * Adds a presenter to the lazy fragment. onAttach runs the base setup, creates the presenter with
 * createPresenter and attaches this fragment as its view, and onDetach calls detachView.
 */
package com.prinetra.kindergarten.common_work.base

import android.content.Context

/**
 * Fragment基类
 */
abstract class BasePresenterFragment<V : BaseMarker, P : BasePresenter<V>> :
    BaseLazyFragment() {
    lateinit var present: P
    abstract fun createPresenter(): P
    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        present = createPresenter()
        // Because of erasure this cast is not checked, so the subclass must implement V.
        present.attachView(this as V)
    }

    override fun onDetach() {
        super.onDetach()
        present.detachView()
    }
}
