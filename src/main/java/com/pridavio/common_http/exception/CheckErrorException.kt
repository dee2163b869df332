package com.pridavio.common_http.exception

import java.io.IOException

/**
 * Description:自定义的异常类
 */
class CheckErrorException(message: String?) : IOException(message)
