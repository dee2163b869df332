/*
 * An error with a code and a message to show, as the observers report it. handleException maps
 * any failure of a request: an ApiException (e.g. app.config2.ApiErrorCode) as it is, an HTTP
 * error status under its status code, unreadable JSON, no connection, a timeout and a TLS failure
 * under their own codes, CheckErrorException (code 9003, whose tip ResponseInterceptor has
 * already shown) with no message, anything else as 1000.
 */
package com.pridavio.common_http.exception

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

open class ApiException(throwable: Throwable, val code: Int) : Exception(throwable) {
    override val message: String = throwable.message ?: ""

    companion object {
        const val UNKNOWN = 1000
        const val PARSE_ERROR = 1001
        const val NETWORK_ERROR = 1002
        const val TIMEOUT_ERROR = 1003
        const val SSL_ERROR = 1005
        const val CHECK_ERROR = 9003

        @JvmStatic
        fun handleException(e: Throwable): ApiException = when (e) {
            is ApiException -> e
            is HttpException -> ApiException(Throwable("网络错误"), e.code())
            is CheckErrorException -> ApiException(Throwable(""), CHECK_ERROR)
            is JsonParseException, is MalformedJsonException, is JSONException ->
                ApiException(Throwable("解析错误"), PARSE_ERROR)
            is SocketTimeoutException -> ApiException(Throwable("网络连接超时"), TIMEOUT_ERROR)
            is ConnectException, is UnknownHostException -> ApiException(Throwable("网络连接失败"), NETWORK_ERROR)
            is SSLException -> ApiException(Throwable("证书验证失败"), SSL_ERROR)
            else -> ApiException(Throwable("未知异常"), UNKNOWN)
        }
    }
}
