/*
 * Serializable holder of a title, empty by default, and a mutable list of time strings.
 */
package com.prinetra.kindergarten.common_work.bean

import java.io.Serializable

class Title :Serializable{
    var title = ""
    var time = mutableListOf<String>()
}
