/*
 * Supplies a fixed set of request headers, namely app version, client type, token and one
 * URL-encoded value, as a new map on every call.
 */
package com.prinetra.gardener.common_work_teacher.application

import com.pridavio.common_http.interfaces.BuildHeadersListener
import java.net.URLEncoder
import java.util.HashMap

object DefaultHeadersProvider : BuildHeadersListener {
    override fun buildHeaders(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put("appVersion", "2.3.3")
            put("client", "android")
            put("token","your_token")
            put("other_header", URLEncoder.encode("中文需要转码"))
        }
    }
}
