/*
 * Callback that does nothing unless showErrorToast is set and result.r() is false, in which case
 * it passes result.toString() to j1.I.
 */
package com.prinetra.kindergarten.common_work.util

import com.billy.cc.core.component.m
import com.blankj.utilcode.util.j1

internal class ResultToastCallback(private val showErrorToast: Boolean) : m {

    override fun a(cc: com.billy.cc.core.component.c_2, result: com.billy.cc.core.component.e_2) {
        if (!result.r() && showErrorToast) {
            j1.I(result.toString())
        }
    }
}
