/*
 * Two-argument click callback; its contravariant types let a handler for supertypes be used.
 */
package com.prinetra.kindergarten.common_work.interfaces

interface Adapter2Click<in F, in S> {
    fun onClick(first: F, second: S)
}
