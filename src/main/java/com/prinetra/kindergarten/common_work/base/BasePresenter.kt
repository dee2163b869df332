/*
 * Holds the view given to attachView, which also sets TAG to the runtime subclass name. Reading
 * view before that call throws.
 */
package com.prinetra.kindergarten.common_work.base

abstract class BasePresenter<V : BaseMarker> {
    lateinit var view: V
    protected lateinit var TAG: String

    fun attachView(view: V) {
        this.view = view
        TAG = javaClass.name
    }

    fun detachView() {
    }

}
