/*
 * Read-only set of configuration strings: agreement, contact, privacy and user-collect page URLs,
 * a password placeholder and a service number.
 */
package com.prinetra.gardener.common_work_teacher.bean

data class SplashConfigBean(
    val agreement_url: String,
    val contact_url: String,
    val protected_agreement_url: String,
    val pwd_placeholder: String,
    val service_number: String,
    val third_usercollect_url: String,
    val userprivacy_summary_url: String,
    val usercollect_url: String
)
