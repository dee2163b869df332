/*
 * Holds a numeric code and five strings covering API URLs, server location and password flags.
 */
package com.prinetra.gardener.common_work_teacher.bean

data class CodeBean(val code: Int,
                    val apiurl: String,
                    val apiurl_ztxy: String,
                    val ser_location: String,
                    val is_init_pwd: String,
                    val is_want_changepwd_alert: String)
