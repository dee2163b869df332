/*
 * Loads student contacts and turns them into a list grouped by initial letter for the view.
 * searchStudents sends yid, kw and type to the student contact endpoint, composed with
 * Transformer.switchSchedulers on the calling activity. On success the students are sorted in
 * place by sorter and their phones are decoded. A header row is then inserted before the first
 * student of each initial. The grouping depends on sorter and the loop deriving the same initial,
 * so both must change together.
 */
package com.prinetra.gardener.component_contact_teacher.presenter

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.prinetra.app.common_util.helper.PhoneUtils
import com.prinetra.gardener.common_work_teacher.bean.StudentBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.component_contact_teacher.R
import com.prinetra.gardener.component_contact_teacher.bean.ContactBean
import com.prinetra.gardener.component_contact_teacher.api.ContactApiHolder
import com.prinetra.gardener.component_contact_teacher.view.StudentContactListener
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.widget.pinyin.CharacterParser
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Collections
import java.util.Comparator

class StudentContactPresenter :BasePresenter<StudentContactListener>(){
    // Orders students by the upper-cased first pinyin letter of their name
    var sorter: Comparator<StudentInfo> = object : Comparator<StudentInfo> {
        // Only the first character codes are compared, so names sharing an initial tie and keep
        // their received order under the stable Collections.sort. For example, getSelling giving
        // "wang" and "li" yields 'W' - 'L' = 11, placing the li student first. An empty getSelling
        // string makes substring(0, 1) throw.
        override fun compare(o1: StudentInfo, o2: StudentInfo): Int {
            val str1 = CharacterParser.getInstance().getSelling(o1.name)
            val head1 = str1.substring(0, 1).toUpperCase()

            val str2 = CharacterParser.getInstance().getSelling(o2.name)
            val head2 = str2.substring(0, 1).toUpperCase()

            return head1[0] - head2.get(0)
        }
    }


    /**
     * context must be an RxAppCompatActivity, because it is cast to one for the transformer; any
     * other Context throws ClassCastException.
     */
    fun searchStudents(yid:String, kw: String, type: String, context:Context){
        ContactApiHolder.getContactApi().getStudents(yid, kw, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Transformer.switchSchedulers(context as RxAppCompatActivity))
                .subscribe(object : ProgressDataObserver<StudentBean>(context, false, false) {
                    override fun onSuccess(result: StudentBean?) {
                        result?.apply {
                            LogUtils.d("===查询到学生通讯录===" + info?.size)
                            info?.apply {
                                // Sorting first makes students with the same initial contiguous,
                                // which the one-header-per-letter loop below relies on.
                                Collections.sort(info, sorter)
                            } ?: run {
                                // Because apply and run are inline, this return leaves onSuccess
                                // itself, so a null info shows nothing and reports no error.
                                return
                            }

                            val list = ArrayList<ContactBean<StudentInfo>>()
                            // Records the initials that already have a header, so each letter gets
                            // exactly one.
                            var header = HashSet<String>()

                            for (item in info) {
                                item.phonePlaintext = PhoneUtils.instance.decodeBase64(item.phone)
                                var str = CharacterParser.getInstance().getSelling(item.name).substring(0, 1).toUpperCase()

                                if (!header.contains(str)) {
                                    header.add(str)
                                    // Header rows are type 0 with a null person. For example,
                                    // sorted initials L, L, W give [header L, L, L, header W, W].
                                    list.add(ContactBean(0, str, null))
                                }
                                list.add(ContactBean(1, str, item))
                            }

                            view.showStudentContacts(list)

                        } ?: run { view.onError(context.getString(R.string.json_error)) }
                    }

                    override fun onError(errCode: Int, errMsg: String) {
                        view.onError(errMsg)
                    }

                })
    }

}
