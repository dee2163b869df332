/*
 * Pairs two strings, me and other, each empty by default; two instances are equal only when both
 * strings match.
 */
package com.prinetra.app.library_im.bean

data class IMWarnBean(val me :String= "", val other :String= ""){
    override fun equals(other : Any?): Boolean {
        var equls = this === other
        if (!equls) {
            if (other is IMWarnBean) {
                equls = this.me == other.me &&
                        this.other == other.other
            }
        }
        return equls
    }
}
