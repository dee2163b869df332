/*
 * Fragment that inflates its data-bound layout (getLayoutId) into mBinding, gets its ViewModel
 * (the second type argument) scoped to itself into mViewModel, adds that ViewModel as an observer
 * of its lifecycle, then runs the init steps in order once the view exists.
 */
package com.prinetra.baselibrary.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.prinetra.baselibrary.viewmodel.getViewModelType

abstract class BaseMvvmFragment<B : ViewDataBinding, VM : BaseViewModel> : Fragment() {

    protected lateinit var mBinding: B
    protected lateinit var mViewModel: VM

    abstract fun getLayoutId(): Int

    abstract fun initBinding()

    abstract fun initData(bundle: Bundle?)

    abstract fun initViews(view: View?)

    abstract fun initListeners()

    abstract fun initObservers()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(this).get(getViewModelType<Class<VM>>(this))
        lifecycle.addObserver(mViewModel)
        initBinding()
        initData(arguments)
        initViews(view)
        initListeners()
        initObservers()
    }
}
