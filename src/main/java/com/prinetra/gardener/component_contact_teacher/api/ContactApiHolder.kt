/*
 * Creates a ContactApi client through RxHttpUtils each time it is requested.
 */
package com.prinetra.gardener.component_contact_teacher.api

import com.pridavio.common_http.RxHttpUtils

object ContactApiHolder {
    fun getContactApi():ContactApi{
        return RxHttpUtils.createApi(ContactApi::class.java)
    }
}
