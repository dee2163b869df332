/*
 * Single-method callback that delivers a non-null true or false result.
 */
package com.prinetra.kindergarten.common_work.interfaces

interface BooleanCallBack {
    fun onCallBack(bean: Boolean)
}
