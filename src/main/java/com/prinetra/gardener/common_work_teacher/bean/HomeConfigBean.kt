/*
 * Carries home-screen configuration and builds page URLs by adding school and teacher identifiers
 * to the stored base URLs as query parameters.
 */
package com.prinetra.gardener.common_work_teacher.bean

import com.blankj.utilcode.util.SPUtils

data class HomeConfigBean(
    val microweb_url: String,
    val babycourse_url: String,
    val estr: String,
    val jifen_url: String,
    val module: Module,
    val polyvsdk: String,
    val upload_api_domain: String,
    val upload_token: String,
    val video_open: String,
    val video_type: String
) {
    fun getTrueBabycourseUrl(sch_guid: String, tid: String): String {
        // An existing "?" means a query string is already present, so parameters are joined with
        // "&". For example, "a?x=1" becomes "a?x=1&sch_guid=S&teacher_guid=T", while "a" becomes
        // "a?sch_guid=S&teacher_guid=T".
        if (babycourse_url.contains("?")) {
            return "${babycourse_url}&sch_guid=$sch_guid&teacher_guid=$tid"
        }
        return "${babycourse_url}?sch_guid=$sch_guid&teacher_guid=$tid"
    }

    /**
     * Unlike getTrueBabycourseUrl, teacher_guid here comes from SPUtils.getInstance().getString("tid") instead of an
     * argument, and getTrueMicrowebUrl does the same.
     */
    fun getTrueJfUrl(sch_guid: String): String {
        if (jifen_url.contains("?")) {
            return "${jifen_url}&sch_guid=$sch_guid&teacher_guid=${SPUtils.getInstance().getString("tid")}"
        }
        return "${jifen_url}?sch_guid=$sch_guid&teacher_guid=${SPUtils.getInstance().getString("tid")}"
    }

    fun getTrueMicrowebUrl(sch_guid: String): String {
        if (microweb_url.contains("?")) {
            return "${microweb_url}&sch_guid=$sch_guid&teacher_guid=${SPUtils.getInstance().getString("tid")}"
        }
        return "${microweb_url}?sch_guid=$sch_guid&teacher_guid=${SPUtils.getInstance().getString("tid")}"
    }
}
