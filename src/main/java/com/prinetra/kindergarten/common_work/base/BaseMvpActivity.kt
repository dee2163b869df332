/*
 * Adds a presenter to BaseActivity and keeps it attached from before creation until after
 * destruction.
 */
package com.prinetra.kindergarten.common_work.base

import android.os.Bundle

abstract class BaseMvpActivity<V : BaseMarker, P : BasePresenter<V>> : BaseActivity() {

    lateinit var present: P

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is attached before super.onCreate, so initViews, initListener and initData
        // can already use it.
        present = initPresenter()
        present.attachView(this as V)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        present.detachView()
    }

    abstract fun initPresenter(): P
}
