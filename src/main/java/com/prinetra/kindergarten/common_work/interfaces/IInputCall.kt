/*
 * Callback that delivers one non-null input string.
 */
package com.prinetra.kindergarten.common_work.interfaces

interface IInputCall {
    fun inputCall(input:String)
}
