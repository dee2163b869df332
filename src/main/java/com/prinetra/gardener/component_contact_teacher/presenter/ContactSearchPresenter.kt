/*
 * Runs a one-off contact search. The "type" entry of a saved Bundle picks whether the teacher or
 * the student contact endpoint is queried; results are observed on the main thread. Each returned
 * person gets a decoded phonePlaintext and is wrapped as a type-1 ContactBean with an empty
 * header. Results therefore reach the view's teacher or student callback flat, unsorted and
 * without letter headers.
 */
package com.prinetra.gardener.component_contact_teacher.presenter

import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.prinetra.app.common_util.helper.PhoneUtils
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.gardener.common_work_teacher.bean.StudentBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.common_work_teacher.bean.TeacherBean
import com.prinetra.gardener.component_contact_teacher.R
import com.prinetra.gardener.component_contact_teacher.bean.ContactBean
import com.prinetra.gardener.component_contact_teacher.api.ContactApiHolder
import com.prinetra.gardener.component_contact_teacher.view.ContactSearchListener
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.pridavio.common_http.observer.ProgressDataObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class ContactSearchPresenter :BasePresenter<ContactSearchListener>(){

    fun searchContacts(savedBundle: Bundle?,yid:String,kw:String,type:String,context:Context){
        // "type": 0 searches teachers, 1 searches students
        val state = savedBundle?.getInt("type",0)
        when (state) {
            0 -> {
               // The teacher query is sent yid and the type argument.
               ContactApiHolder.getContactApi().getTeacher(yid,type)
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(object : ProgressDataObserver<TeacherBean>(context,true,false){
                           override fun onSuccess(result: TeacherBean?) {
                               // A null result maps to the json_error string. A non-null result
                               // whose info is null reaches neither callback, because the outer
                               // apply still returns the result and the run block is skipped.
                               result?.apply {
                                   info?.apply {
                                       var list = ArrayList<ContactBean<Info>>()

                                       for(item in this ){
                                           item.phonePlaintext = PhoneUtils.instance.decodeBase64(item.phone)
                                           // Row type 1 with an empty header string marks a plain
                                           // contact row; no type-0 header rows are built for
                                           // search results.
                                           list.add(ContactBean(1, "", item))

                                       }
                                       view.teacherSearchcallBack(list)
                                   }

                               }?: run{
                                   view.onError(context.getString(R.string.json_error))

                               }
                           }

                           override fun onError(errCode: Int, errMsg: String) {
                               LogUtils.d("===错误==" + errCode + ",," + errMsg)
                               // The server message is forwarded unchanged; errCode only goes to
                               // the log line above.
                               view.onError(errMsg)
                           }

                       })

            }
            1 -> {
                // The student query passes an empty string as its middle argument and type last.
                ContactApiHolder.getContactApi().getStudents(yid,"",type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ProgressDataObserver<StudentBean>(context,true,false){
                            override fun onSuccess(result: StudentBean?) {
                                result?.apply {
                                    LogUtils.d("===查询到学生通讯录==="+info?.size)
                                    info?.apply {

                                        val list = ArrayList<ContactBean<StudentInfo>>()
                                        for( item in this){
                                            item.phonePlaintext = PhoneUtils.instance.decodeBase64(item.phone)
                                            list.add(ContactBean(1, "", item))
                                        }
                                        view.studentSearchcallBack(list)
                                    }

                                } ?: run{
                                    view.onError(context.getString(R.string.json_error))
                                }
                            }

                            override fun onError(errCode: Int, errMsg: String) {
                                // Unlike the teacher branch, errCode is dropped without being
                                // logged.
                                view.onError(errMsg)
                            }

                        })

            }
        }
    }

}
