package com.prinetra.app.library_im.bean

import java.io.Serializable

/**
 * Generic response wrapper whose data holds a payload of type T, and stays null until set.
 */
class IMRecieveBean<T> : Serializable {

    var data: T? = null
}
