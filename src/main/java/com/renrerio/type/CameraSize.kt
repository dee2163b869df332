/*
 * A camera output size in pixels; sizes order by area, smallest first.
 */
package com.renrerio.type

data class CameraSize(val width: Int, val height: Int) : Comparable<CameraSize> {

    fun area(): Int = width * height

    override fun compareTo(other: CameraSize): Int = area().compareTo(other.area())
}
