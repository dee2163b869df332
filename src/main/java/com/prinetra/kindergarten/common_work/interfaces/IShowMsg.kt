/*
 * Serializable contract for objects that expose a display string through htjyMsg.
 */
package com.prinetra.kindergarten.common_work.interfaces

import java.io.Serializable

interface IShowMsg : Serializable {
    val htjyMsg: String

}
