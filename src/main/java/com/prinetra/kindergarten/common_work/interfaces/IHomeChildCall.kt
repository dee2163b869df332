/*
 * Single method that tells the implementer to change to the given position.
 */
package com.prinetra.kindergarten.common_work.interfaces

interface IHomeChildCall {
    fun changePos(pos: Int)
}
