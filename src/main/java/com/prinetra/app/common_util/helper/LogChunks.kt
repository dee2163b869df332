/*
 * Walks a long message in fixed-size pieces by recursion, each call cutting off the first
 * maxLength characters.
 */
package com.prinetra.app.common_util.helper

import android.util.Log

/**
 * 将长文本按 maxLength 长度分段，并递归处理剩余部分。
 */
class LogChunks {

    companion object {
        private var maxLength = 2000

        fun printChunks(tag: String, msg: String) {
            val maxLogSize = maxLength
            // For example, 4500 characters recurse on 2500, then on 500, where this check fails
            // and the recursion stops.
            if (msg.length > maxLogSize) {
                val chunk = msg.substring(0, maxLogSize)
                Log.d(tag, chunk)
                printChunks(tag, msg.substring(maxLogSize))
            } else {
                Log.d(tag, msg)
            }
        }
    }
}
