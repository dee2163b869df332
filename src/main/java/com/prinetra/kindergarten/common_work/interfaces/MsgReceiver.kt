/*
 * Result callback: data delivers a typed result, and error delivers an untyped failure that may be
 * null.
 */
package com.prinetra.kindergarten.common_work.interfaces

interface MsgReceiver<T> {
    fun error(error: Any?)
    fun data(t: T)
}
