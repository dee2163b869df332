/*
 * Subclass of SimpleCallback whose overrides ignore the popup passed in: onCreated, beforeShow and
 * onDismiss do nothing, and onBackPressed always returns false.
 */
package com.prinetra.kindergarten.common_work.view

import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

/**
 * 空白Popup回调，各回调均不做处理。
 */
class NoOpPopupListener : SimpleCallback() {
    override fun onCreated(popupView: BasePopupView?) {
        // no-op
    }

    override fun onBackPressed(popupView: BasePopupView?): Boolean {
        return false
    }

    override fun beforeShow(popupView: BasePopupView?) {
        // no-op
    }

    override fun onDismiss(popupView: BasePopupView?) {
        // no-op
    }
}
