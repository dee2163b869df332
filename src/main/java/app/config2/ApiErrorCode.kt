/*
 * Defines an ApiException subtype carrying a numeric code, plus shared constants that pair server
 * error codes with fallback message text.
 */
package app.config2

import com.pridavio.common_http.exception.ApiException

open class ApiErrorCode(
    throwable: Throwable,
    code: Int
) : ApiException(throwable, code) {
    companion object {
        const val ERROR_CODE_2301 = 2301
        const val ERROR_MESSAGE_2301 = "孩子信息为空"

        const val ERROR_CODE_9002 = 9002
        const val ERROR_MESSAGE_9002 = "需要二次验证"

        /**
         * Kept as text; ResponseInterceptor converts it with toInt() before comparing it with a
         * parsed response code.
         */
        const val ERROR_CODE_TEXT_9001 = "9001"
        const val ERROR_CODE_1001 = 1001
        const val ERROR_CODE_1000 = 1000
        const val ERROR_MESSAGE_1000 = "未知异常"
        const val ERROR_CODE_1007 = 1007
        const val ERROR_MESSAGE_1007 = "数据为空"
        const val ERROR_CODE_4003 = 4003
    }
}
