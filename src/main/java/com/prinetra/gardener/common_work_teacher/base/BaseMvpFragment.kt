/*
 * Teacher-side base for MVP fragments over BasePresenterFragment. Once the activity is created it
 * runs initViews (with the saved state), then initListeners, then initData, whose default is
 * loadData. presenter is the presenter made by createPresenter.
 */
package com.prinetra.gardener.common_work_teacher.base

import android.os.Bundle
import com.prinetra.kindergarten.common_work.base.BaseMarker
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.base.BasePresenterFragment

abstract class BaseMvpFragment<V : BaseMarker, P : BasePresenter<V>> : BasePresenterFragment<V, P>() {
    private var savedState: Bundle? = null

    val presenter: P
        get() = present

    override fun restoreState(savedInstanceState: Bundle?) {
        savedState = savedInstanceState
    }

    override fun initView2() {
        initViews(savedState)
        initListeners()
    }

    open fun initViews(savedInstanceState: Bundle?) {}

    open fun initListeners() {}

    override fun initData() {
        loadData()
    }

    open fun loadData() {}
}
