/*
 * Holds numeric codes as companion properties. Each code's value matches the number in its name,
 * and code outside ImCodes can read them but not reassign them.
 */
package com.prinetra.app.library_im.constants

class ImCodes {
    companion object {
        var code9003 = 9003
            private set
        var code9004 = 9004
            private set
        var code9005 = 9005
            private set
        var code9010 = 9010
            private set
        var code9011 = 9011
            private set
        var code11 = 11
            private set
        var code13 = 13
            private set
        /**
         * Unlike its neighbours, code0 is a val and has no setter at all.
         */
        val code0 = 0
        var code1 = 1
            private set
        var code2 = 2
            private set
        var code3 = 3
            private set

        var code99 = 99
            private set
    }
}
