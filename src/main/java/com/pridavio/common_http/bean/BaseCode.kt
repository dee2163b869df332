/*
 * Gson holder for a server status code and its message text.
 */
package com.pridavio.common_http.bean

import com.google.gson.annotations.SerializedName

/**
 * Describe: 服务端Code对应数据实体
 */
class BaseCode {
    var code = 0
    @SerializedName(value = "message", alternate = ["msg"])
    var msg: String? = null

}
