/*
 * Holds one upload: the remark info JSON and the student hid array.
 */
package com.prinetra.kindergarten.remark

data class UpLoadRemarkBean(val info: String, val hidstr: String) {

}
