/*
 * Creates the contact client through RxHttpUtils each time it is requested: the teacher and
 * student address books are endpoints of TeacherApiService.
 */
package com.prinetra.gardener.component_contact_teacher.api

import app.config2.TeacherApiService
import com.pridavio.common_http.RxHttpUtils

object ContactApiHolder {
    fun getContactApi():TeacherApiService{
        return RxHttpUtils.createApi(TeacherApiService::class.java)
    }
}
