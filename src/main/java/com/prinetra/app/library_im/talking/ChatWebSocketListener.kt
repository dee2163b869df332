/*
 * OkHttp WebSocket listener whose open handler only forwards to the base implementation, so every
 * event keeps the default behaviour.
 */
package com.prinetra.app.library_im.talking

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class ChatWebSocketListener : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
    }

}
