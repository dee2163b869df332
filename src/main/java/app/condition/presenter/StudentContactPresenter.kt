/*
 * Fetches a teacher's student list for a uid, grade and school off the main thread. It removes
 * students whose hid is in the optional filter's hide set, sorts the rest by name with a
 * Chinese-locale collator, and hands the view a flat list of letter headers and student entries.
 * Failures and a null response reach the view's onError instead. The filter and comparator are
 * fields, so callers can set the filter before loadStudents runs.
 */
package app.condition.presenter

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.bean.ContactBean
import com.prinetra.gardener.common_work_teacher.bean.StudentBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.widget.pinyin.CharacterParser
import com.prinetra.kindergarten.common_work_teacher.R
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.observer.ProgressDataObserver
import app.config2.TeacherApiService
import app.condition.view.ContactStudentView
import app.condition.view.HideIdsView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.Collator
import java.util.Comparator
import java.util.HashSet
import java.util.Locale

class StudentContactPresenter : BasePresenter<ContactStudentView>() {
    /**
     * When null, orEmpty below yields an empty set and no student is hidden.
     */
    var filter: HideIdsView? = null
    var collator = Collator.getInstance(Locale.CHINA)
    /**
     * Compares names with the shared collator, so replacing collator changes the sort order too.
     */
    var nameComparator: Comparator<StudentInfo> = object : Comparator<StudentInfo> {
        override fun compare(o1: StudentInfo, o2: StudentInfo): Int {
            return collator.compare(o1.name, o2.name)
        }
    }

    fun loadStudents(uid: String, grade: String, school: String, context: Context) {
        RxHttpUtils.createApi(TeacherApiService::class.java)
            .getStudents(uid, grade, school)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ProgressDataObserver<StudentBean>(context, true, false) {
                override fun onSuccess(response: StudentBean?) {
                    if (response != null) {
                        LogUtils.d("===查询到学生通讯录===${response.info?.size}")
                        val studentInfos: ArrayList<StudentInfo>? = response.info
                        if (studentInfos != null) {
                            // drop the students the filter hides
                            val it  = studentInfos.iterator()
                            while (it.hasNext()) {
                                var item = it.next()
                                if (filter?.hideIds.orEmpty().contains(item.hid)) {
                                    it.remove()
                                }
                            }

                            /* 对list进行排序，排序规则是按照中文拼音 */
                            studentInfos.sortWith(nameComparator)
                            val contactBeans = ArrayList<ContactBean<StudentInfo>>()
                            val sortNameFirst = HashSet<String>()
                            // a header entry (0) before the first contact (1) of each initial
                            studentInfos.forEach {
                                // The initial is the first letter of the name's spelling from
                                // CharacterParser, uppercased. For example, spellings chen, chen,
                                // li give entries [0 C, 1 C, 1 C, 0 L, 1 L].
                                val nameFirst = CharacterParser.getInstance().getSelling(it.name).substring(0, 1).toUpperCase()
                                // The set makes each header appear once, placed before the first
                                // student with that initial, so grouping depends on the sort
                                // having put equal initials together.
                                if (!sortNameFirst.contains(nameFirst)) {
                                    sortNameFirst.add(nameFirst)
                                    val firstContact = ContactBean<StudentInfo>(0, nameFirst, null)
                                    contactBeans.add(firstContact)
                                }
                                val userBean = ContactBean(1, nameFirst, it)
                                contactBeans.add(userBean)
                            }
                            view.onStudentContactsLoaded(contactBeans)
                            // Header entries carry a null obj, hence the safe call in the log.
                            contactBeans.forEach {
                                LogUtils.d("BBBB====${it.nameFirst}??${it.obj?.name}")
                            }
                        }
                    } else {
                        view.onError(context.getString(R.string.json_error))
                    }
                }

                override fun onError(code: Int, message: String) {
                    view.onError(message)
                }

            })
    }
}
