/*
 * Base ViewModel that takes lifecycle callbacks through ViewModelLifecycleObserver, remembers the
 * most recent LifecycleOwner and exposes shared String and Boolean live data through state. The
 * holder behind state is built on first read, and each live data inside it is built lazily on its
 * own first read. Toast requests go to ToastUtils.
 */
package com.prinetra.baselibrary.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.baselibrary.livedata.generic.GenericLiveData

open class BaseViewModel : ViewModel(), ViewModelLifecycleObserver, ToastHandler {

    companion object {
        private const val TAG = "BaseViewModel"
    }

    /**
     * Stays null until the first onAny call, then is replaced on every later event; an ON_DESTROY
     * event clears it again.
     */
    private var owner: LifecycleOwner? = null
    private val stateHolder: Lazy<StateHolder> = lazy {
        StateHolder()
    }

    override fun showToast(text: String) {
        ToastUtils.showShort(text)
    }

    /**
     * Overload for a resource id, kept apart from the text version so an Int is never shown as
     * text.
     */
    override fun showToast(resId: Int) {
        ToastUtils.showShort(resId)
    }

    // Lifecycle callbacks only build a trace message; it is not output anywhere
    override fun onCreate() {
        val message = "onCreate: ${javaClass.name}"
    }

    override fun onStart() {
        val message = "onStart: ${javaClass.name}"
    }

    override fun onResume() {
        val message = "onResume: ${javaClass.name}"
    }

    override fun onPause() {
        val message = "onPause: ${javaClass.name}"
    }

    override fun onStop() {
        val message = "onStop: ${javaClass.name}"
    }

    override fun onDestroy() {
        val message = "onDestroy: ${javaClass.name}"
    }

    /**
     * Keeps the lifecycle owner that sent the latest event, and drops it once that owner is destroyed.
     */
    override fun onAny(owner: LifecycleOwner, event: Lifecycle.Event) {
        this.owner = if (event == Lifecycle.Event.ON_DESTROY) null else owner
    }

    /**
     * Every read returns the same holder instance, so observers and writers share one pair of live
     * data.
     */
    val state: StateHolder get() = stateHolder.value

    /**
     * Inner, so each holder keeps a reference to the ViewModel that created it.
     */
    inner class StateHolder {
        val stringState: GenericLiveData<String> by lazy {
            GenericLiveData<String>()
        }
        val booleanState: GenericLiveData<Boolean> by lazy {
            GenericLiveData<Boolean>()
        }
    }

}
