/*
 * A serializable, mutable pair of nullable strings, built empty or from a key and a value.
 */
package com.prinetra.kindergarten.common_work.bean

import java.io.Serializable

class KeyValueBean : Serializable {
    var key: String? = null
    var value: String? = null

    constructor(key: String, value: String) {
        this.key = key
        this.value = value
    }

    constructor()

    companion object {
        // This fixed value stops Java serialization from rejecting stored instances after the
        // class is recompiled.
        private const val serialVersionUID = -3935828387967614730L
    }
}
