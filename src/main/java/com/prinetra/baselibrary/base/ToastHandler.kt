/*
 * Shows a toast from a text or from a string resource.
 */
package com.prinetra.baselibrary.base

interface ToastHandler {
    fun showToast(text: String)

    fun showToast(resId: Int)
}
