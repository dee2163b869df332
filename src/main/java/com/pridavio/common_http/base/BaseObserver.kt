/*
 * Base RxJava observer that turns each raw callback into a do* hook for subclasses. On subscribe
 * it registers the Disposable with RxHttpManager under setTag(), then calls doOnSubscribe. Errors
 * are mapped by ApiException into a code and a message before doOnError runs. On completion,
 * doOnCompleted runs first and then the tag is cancelled.
 */
package com.pridavio.common_http.base

import com.pridavio.common_http.exception.ApiException
import com.pridavio.common_http.interfaces.ISubscriber
import com.pridavio.common_http.manage.RxHttpManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Describe: 所有观察者的基类
 */
abstract class BaseObserver<T> : Observer<T>, ISubscriber<T> {
    override fun onSubscribe(d: Disposable) {
        // Registration comes before the subclass hook, so the request is already tracked under its
        // tag when doOnSubscribe runs.
        RxHttpManager.get().add(setTag(), d)
        doOnSubscribe(d)
    }

    override fun onNext(t: T) {
        doOnNext(t)
    }

    /**
     * RxJava calls either onError or onComplete, never both, so the tag is not cancelled on this
     * path.
     */
    override fun onError(e1: Throwable) {
        e1.printStackTrace()
        val msg: String = ApiException.handleException(e1).message
        val errorCode = ApiException.handleException(e1).code
        setError(errorCode, msg)
    }

    private fun setError(code: Int, errorMsg: String) {
        doOnError(code, errorMsg)
    }

    override fun onComplete() {
        doOnCompleted()
        RxHttpManager.get().cancel(setTag())
    }

    protected open val isHideToast = false

    protected open fun setTag(): String? {
        return null
    }

    protected open fun showSuccess(): Boolean {
        return false
    }
}
