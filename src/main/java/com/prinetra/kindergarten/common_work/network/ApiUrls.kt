/*
 * Holds the relative paths for module settings, account limits and client IP lookup.
 */
package com.prinetra.kindergarten.common_work.network

class ApiUrls {
    companion object {
        const val MODULE_SET_PATH = "/common/moduleset/moduleSet"
        const val ACCOUNT_LIMIT_PATH = "/common/moduleset/accountLimit"
        const val CLIENT_IP_PATH = "/common/city/getclientip"
    }
}
