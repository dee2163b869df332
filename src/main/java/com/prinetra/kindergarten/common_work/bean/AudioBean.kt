/*
 * Audio item whose toString returns only url. duration defaults to -1.
 */
package com.prinetra.kindergarten.common_work.bean

class AudioBean(val vid: String = "", val url: String = "", val duration: Int = -1) {
    override fun toString(): String {
        return url
    }
}
