/*
 * The field every chat socket frame carries: its command code. WebSocketManager sends one with the
 * heartbeat code and reads each incoming frame as one first, to tell chat messages from the rest.
 */
package com.prinetra.app.library_im.bean

import java.io.Serializable

class IMRecieveBaseBean : Serializable {
    var cmd: Int = 0
}
