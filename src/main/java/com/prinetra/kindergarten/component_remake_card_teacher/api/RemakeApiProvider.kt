/*
 * Hands out RemakeCardApi clients built by RxHttpUtils.createApi. Each property is a getter, so
 * createApi runs again on every read rather than once.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.api

import app.config2.ApiConfig
import com.pridavio.common_http.RxHttpUtils

object RemakeApiProvider {
    val remakeApi: RemakeCardApi
        get() = RxHttpUtils.createApi(ApiConfig.currentDomain, ApiConfig.overKey, RemakeCardApi::class.java)

    /**
     * The three getters differ only in the arguments given to createApi: none, the current domain
     * with overKey, or uploadKey with mediaBaseUrl.
     */
    val defaultRemakeApi: RemakeCardApi
        get() {
            return RxHttpUtils.createApi(RemakeCardApi::class.java)
        }

    val alternateRemakeApi: RemakeCardApi
        get() {
            return RxHttpUtils.createApi(ApiConfig.uploadKey, ApiConfig.mediaBaseUrl, RemakeCardApi::class.java)
        }
}
