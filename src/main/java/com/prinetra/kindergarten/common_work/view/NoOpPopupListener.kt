/*
 * Subclass of h whose overrides ignore the popup passed in: a, c and e do nothing, and b always
 * returns false.
 */
package com.prinetra.kindergarten.common_work.view

import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.e.h

/**
 * 空白Popup回调，各回调均不做处理。
 */
class NoOpPopupListener : h() {
    override fun a(popupView: BasePopupView?) {
        // no-op
    }

    override fun b(popupView: BasePopupView?): Boolean {
        return false
    }

    override fun c(popupView: BasePopupView?) {
        // no-op
    }

    override fun e(popupView: BasePopupView?) {
        // no-op
    }
}
