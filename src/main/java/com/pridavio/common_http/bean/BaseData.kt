/*
 * Gson envelope for a server reply: a status code, a payload of type T and a message. DataObserver
 * branches on the code.
 */
package com.pridavio.common_http.bean

import com.google.gson.annotations.SerializedName

/**
 * Describe: 服务端返回数据对应实体
 */
class BaseData<T> {
    var code = 0

    /**
     * Gson accepts either the key "extraData" or the key "data" for the payload.
     */
    @SerializedName(value = "extraData", alternate = ["data"])
    var data: T? = null

    @SerializedName(value = "message", alternate = ["msg"])
    var msg: String? = null

    override fun toString(): String {
        return "BaseData{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}'
    }

}
