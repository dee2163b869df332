/*
 * Holds three immutable strings: an API URL, an upload domain and an upload token.
 */
package com.prinetra.gardener.common_work_teacher.bean

data class AliFileTokenBean(val api_url: String,
                            val upload_api_domain: String,
                            val upload_token: String)
