/*
 * Single-method callback that hands back any result, which may be null.
 */
package com.prinetra.kindergarten.common_work.interfaces

interface AnyCallBack {
    fun onCallBack(bean: Any?)
}
