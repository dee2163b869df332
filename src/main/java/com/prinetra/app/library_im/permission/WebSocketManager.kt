/*
 * Keeps one OkHttp WebSocket for instant messaging: it builds message beans, sends them as JSON
 * and hands incoming chat messages to a callback on the main thread. connect() builds a URL from
 * the host, port, user id and token, with a type parameter chosen by roleFlag, and opens it on the
 * shared OkHttp client with the inner SocketListener. SocketListener holds the open socket and
 * runs a heartbeat timer. It forwards each event to an optional external listener, and after a
 * failure it reconnects up to five times in a row; the count resets on every successful open. The
 * closed flag and the host Activity's finishing state together decide whether reconnects,
 * heartbeats and new connections go ahead. close() sets that flag and nothing clears it, so a
 * closed manager never connects again.
 */
package com.prinetra.app.library_im.permission

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinetra.app.library_im.bean.IMCustomBean
import com.prinetra.app.library_im.bean.IMMsgBean
import com.prinetra.app.library_im.bean.IMRecieveBaseBean
import com.prinetra.app.library_im.bean.IMRecieveBean
import com.prinetra.app.library_im.constants.ImCodes
import com.pridavio.common_http.factory.ApiFactory
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class WebSocketManager(
        private val context: Context,
        private val roleFlag: Boolean?,
        private val host: String,
        private val port: String,
        private val token: String,
        private var userId: String,
        private val platform: String,
        private val appVersion: String
) {
    companion object {
        /**
         * Shared by all instances and writable only inside the companion; every new manager starts
         * its sessionType from this value.
         */
        var defaultMsgType = "1"
            private set
    }

    private var listener: WebSocketListener? = null
    private val connectionListener = SocketListener()

    private var callback: MessageCallback? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val maxRetries = 5
    /**
     * Counts reconnect attempts since the last successful open; onOpen sets it back to zero.
     */
    private var retryCount = 0
    private var sessionType = defaultMsgType
    private var closed = false

    /**
     * After five failures in a row retryCount is 5, so a sixth failure makes no new attempt.
     */
    private fun retry() {
        if (retryCount < maxRetries) {
            retryCount++
            connect()
        }
    }

    // Reconnects after a failure unless the manager is closed or its activity is finishing
    private fun retryIfActive() {
        if (!isDestroyed()) {
            retry()
        }
    }

    /**
     * The flag is set before the socket closes, so the onClosing or onFailure that the close may
     * cause sees isDestroyed() and does not reconnect. If no socket is open yet, only the flag and
     * timer change; a connection that opens later is closed in onOpen. Code 1000 is the WebSocket
     * normal-closure code.
     */
    @Synchronized
    fun close() {
        closed = true
        connectionListener.cancelHeartbeat()
        connectionListener.getSocket()?.close(1000, "normal close")
    }

    fun createMsgBean(text: String, coverImg: String, msgTypeFlag: Int): IMMsgBean {
        // The role field is 1 only when roleFlag is true, and 2 for false or null. The timestamp
        // is whole seconds: 1234567890 ms becomes "1234567".
        return IMMsgBean(null, userId, platform, appVersion, text, coverImg, if (roleFlag == true) 1 else 2, msgTypeFlag, ImCodes.code11, (Date().time / 1000).toString())
    }

    fun createCustomBean(bean: IMCustomBean, coverImg: String): IMMsgBean {
        // The custom bean travels as JSON inside the text field, and the code99 type tells
        // receivers how to read it.
        val customBean = Gson().toJson(bean)
        return createMsgBean(customBean, coverImg, ImCodes.code99)
    }

    fun getAppVersion(): String {
        return appVersion
    }

    fun getSessionType(): String {
        return sessionType
    }

    fun getPlatform(): String {
        return platform
    }

    fun getListener(): WebSocketListener? {
        return listener
    }

    fun getUserId(): String {
        return userId
    }

    fun getRoleFlag(): Boolean? {
        return roleFlag
    }

    fun isUserId(toUserId: String?): Boolean {
        // userId is never null, so this is true only when toUserId is the same string.
        return TextUtils.equals(userId, toUserId)
    }

    /**
     * Opening is asynchronous and the outcome arrives through SocketListener. An exception while
     * building the request is only printed, and no retry follows, because retries start only from
     * onFailure.
     */
    fun connect() {
        if (isDestroyed()) {
            close()
            return
        }
        try {
            // roleFlag true adds type=1, false adds type=2, and null adds no type parameter.
            val url =
                    if (roleFlag == true) {
                        "ws:$host:$port?userId=$userId&token=$token&type=1"
                    } else if (roleFlag == false) {
                        "ws:$host:$port?userId=$userId&token=$token&type=2"
                    } else {
                        "ws:$host:$port?userId=$userId&token=$token"
                    }
            val request: Request = Request.Builder().url(url).build()
            ApiFactory.getInstance().getOkHttpClient().newWebSocket(request, connectionListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps a local bean the same way as a received one and posts it to the main thread, so the UI
     * callback never runs on a socket thread.
     */
    fun notifyReceived(bean: IMMsgBean) {
        val response = IMRecieveBean<IMMsgBean>()
        response.data = bean
        mainHandler.post { callback?.onReceive(response) }
    }

    fun send(bean: IMMsgBean, isUpdate: Boolean) {
        // With isUpdate the callback sees the bean marked SENDING before it is written; while no
        // socket is open, sendJson does nothing and the message is not sent.
        if (isUpdate) {
            bean.status = IMMsgBean.STATUS.SENDING
            notifyReceived(bean)
        }
        connectionListener.sendJson(bean)
    }

    fun sendCustom(bean: IMCustomBean, coverImg: String) {
        val im = createCustomBean(bean, coverImg)
        // false: custom messages are not echoed to the callback before sending.
        send(im, false)
    }

    fun setCallback(callback: MessageCallback) {
        this.callback = callback
    }

    fun setSessionType(sessionType: String) {
        this.sessionType = sessionType
    }

    fun setListener(listener: WebSocketListener?) {
        this.listener = listener
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }

    fun isDestroyed(): Boolean {
        return closed || ((context is Activity) && context.isFinishing)
    }

    interface MessageCallback {
        fun onReceive(bean: IMRecieveBean<*>)
    }

    /**
     * OkHttp calls these methods on its own threads, which is why results are posted through
     * mainHandler.
     */
    inner class SocketListener : WebSocketListener() {
        private var socket: WebSocket? = null
        /**
         * Replaced in onOpen because a cancelled Timer cannot be scheduled again.
         */
        private var heartbeatTimer = Timer()
        fun getSocket(): WebSocket? {
            return socket
        }

        private fun sendHeartbeat() {
            sendJson(IMRecieveBaseBean().apply { cmd = ImCodes.code13 })
        }

        fun sendJson(value: Any) {
            socket?.send(Gson().toJson(value))
        }

        fun cancelHeartbeat() {
            heartbeatTimer.cancel()
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            getListener()?.onClosed(webSocket, code, reason)
            cancelHeartbeat()
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            getListener()?.onClosing(webSocket, code, reason)
            cancelHeartbeat()
        }

        /**
         * The external listener hears of the failure first; then the heartbeat stops and one
         * reconnect attempt may start.
         */
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            getListener()?.onFailure(webSocket, t, response)
            cancelHeartbeat()
            retryIfActive()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            getListener()?.onMessage(webSocket, text)
            val trackValue = "WebSocket:$text"
            // The text is parsed twice: first only to read cmd, then as a full IMMsgBean when cmd
            // is code11. Other commands reach only the external listener.
            val receivedBean = Gson().fromJson<IMRecieveBaseBean>(text, object : TypeToken<IMRecieveBaseBean>() {}.type)
            if (receivedBean.cmd == ImCodes.code11) {
                val imBean = Gson().fromJson<IMMsgBean>(text, object : TypeToken<IMMsgBean>() {}.type)
                val data: IMRecieveBean<IMMsgBean> = IMRecieveBean()
                data.data = imBean
                mainHandler.post {
                    callback?.onReceive(data)
                }
            }
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            // Stores the socket, resets the retry count and restarts the heartbeat on a fresh
            // Timer, then notifies the external listener.
            synchronized(this) {
                socket = webSocket
                retryCount = 0
                heartbeatTimer.cancel()
                heartbeatTimer = Timer()
                // Heartbeat right away and then every 50 seconds
                heartbeatTimer.schedule(object : TimerTask() {
                    override fun run() {
                        if (!isDestroyed()) {
                            sendHeartbeat()
                        }
                    }
                }, 0, 50000)
                getListener()?.onOpen(webSocket, response)
                // When close() ran while this socket was still connecting, there was no socket for
                // it to close, so it is closed here instead.
                if (isDestroyed()) {
                    close()
                }
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            super.onMessage(webSocket, bytes)
            // Binary frames are only forwarded; nothing here parses them.
            getListener()?.onMessage(webSocket, bytes)
        }
    }
}
