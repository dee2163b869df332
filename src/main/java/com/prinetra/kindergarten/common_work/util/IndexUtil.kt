/*
 * Finds the nth occurrence of substring by repeating indexOf from just past the previous hit. An n
 * of 1 or less returns the first occurrence.
 */
package com.prinetra.kindergarten.common_work.util

fun String.indexOfNth(substring: String, n: Int): Int {
    var index = this.indexOf(substring)
    repeat(n-1) {
        if (index != -1) index = this.indexOf(substring,index+1)
    }
    return index
}
