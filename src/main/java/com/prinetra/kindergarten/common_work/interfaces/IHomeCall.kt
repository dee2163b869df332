/*
 * Single method that shows or hides a dot at the given position.
 */
package com.prinetra.kindergarten.common_work.interfaces

interface IHomeCall {
    fun showDot(position: Int, show: Boolean)
}
