/*
 * Holds a type and msg pair of nullable strings that default to null.
 */
package com.prinetra.kindergarten.common_work.bean

class CampusCheckBean {
    var type: String? = null
    var msg: String? = null
}
