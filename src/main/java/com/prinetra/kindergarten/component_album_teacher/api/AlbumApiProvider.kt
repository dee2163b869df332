/*
 * Builds AlbumApi instances through RxHttpUtils in three setups: an ApiConfig domain and key,
 * library defaults, or an upload key with the media base URL. The getters keep no field, so every
 * read calls createApi again.
 */
package com.prinetra.kindergarten.component_album_teacher.api

import app.config2.ApiConfig
import com.pridavio.common_http.RxHttpUtils

object AlbumApiProvider {
    val albumApi: AlbumApi
        get() = RxHttpUtils.createApi(ApiConfig.currentDomain, ApiConfig.overKey, AlbumApi::class.java) as AlbumApi

    val defaultAlbumApi: AlbumApi
        get() = RxHttpUtils.createApi(AlbumApi::class.java)

    val alternateAlbumApi: AlbumApi
        get() = RxHttpUtils.createApi(ApiConfig.uploadKey, ApiConfig.mediaBaseUrl, AlbumApi::class.java) as AlbumApi
}
