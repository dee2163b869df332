/*
 * Three-argument click callback; its contravariant types let a handler for supertypes be used.
 */
package com.prinetra.kindergarten.common_work.interfaces

interface Adapter3Click<in F, in S, in T> {
    fun onClick(first: F, second: S, third: T)
}
