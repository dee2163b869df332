/*
 * Loads teacher contacts matching kw and hands the view a list grouped by initial letter.
 * searchTeachers queries the teacher endpoint and sorts the returned Info list in place with
 * sorter. It decodes each phone into phonePlaintext. It then emits a type-0 header row before the
 * first teacher of every new initial, followed by a type-1 row per teacher. Failures and a null
 * result go to view.onError, while a null info list ends without any callback.
 */
package com.prinetra.gardener.component_contact_teacher.presenter

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.prinetra.app.common_util.helper.PhoneUtils
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.gardener.common_work_teacher.bean.TeacherBean
import com.prinetra.gardener.component_contact_teacher.R
import com.prinetra.gardener.component_contact_teacher.bean.ContactBean
import com.prinetra.gardener.component_contact_teacher.api.ContactApiHolder
import com.prinetra.gardener.component_contact_teacher.view.TeacherContactListener
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.widget.pinyin.CharacterParser
import com.pridavio.common_http.observer.ProgressDataObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Collections
import java.util.Comparator

class TeacherContactPresenter :BasePresenter<TeacherContactListener>() {

    // Orders teachers by the upper-cased first pinyin letter of their name
    var sorter: Comparator<Info> = object : Comparator<Info> {

        // Subtracting the two initial characters gives a negative, zero or positive order.
        // Teachers with the same initial compare equal and stay in received order under the stable
        // Collections.sort.
        override fun compare(o1: Info, o2: Info): Int {
            val str1 = CharacterParser.getInstance().getSelling(o1.name)
            val head1 = str1.substring(0, 1).toUpperCase()
            val str2 = CharacterParser.getInstance().getSelling(o2.name)

            val head2 = str2.substring(0,1).toUpperCase()
            return head1[0] - head2[0]
        }
    }

    fun searchTeachers(yid:String, kw:String, context:Context){
        LogUtils.d("通讯录==yid=="+yid+",kw="+kw)
        // No Transformer is composed here, so context is never cast and may be any Context.
        ContactApiHolder.getContactApi().getTeacher(yid,kw)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressDataObserver<TeacherBean>(context,false,false){
                    override fun onSuccess(result: TeacherBean?) {
                        result?.apply {

                            info?.apply {
                                // Sorting in place before the loop keeps equal initials adjacent,
                                // so one header per letter is enough.
                                Collections.sort(this,sorter)
                            } ?: run{
                                // This is a non-local return from onSuccess: the view gets no
                                // callback when info is null.
                                return
                            }

                            val list = ArrayList<ContactBean<Info>>()
                            val headMap = HashSet<String>()


                            for(item in info){
                                item.phonePlaintext = PhoneUtils.instance.decodeBase64(item.phone)

                                // This must match the key sorter uses. If the two differ, one
                                // letter's teachers could be split apart while the set blocks a
                                // second header for that letter.
                                var str = CharacterParser.getInstance().getSelling(item.name).substring(0,1).toUpperCase()

                                if(!(headMap.contains(str))){
                                    headMap.add(str)
                                    list.add(ContactBean(0,str,null))
                                }
                                // For example, teachers whose initials sort to C, Z, Z produce
                                // [header C, C, header Z, Z, Z].
                                list.add(ContactBean(1,str,item))

                            }

                            view.showTeacherContacts(list)
                        }?: run{
                            view.onError(context.getString(R.string.json_error))
                        }
                    }

                    override fun onError(errCode: Int, errMsg: String) {
                        view.onError(errMsg)
                    }

                })
    }

}
