/*
 * Loads a school's teacher contacts for a user, either from the search endpoint, which returns a
 * bare list, or from the teacher endpoint, which wraps the list in a TeacherBean. Both paths feed
 * buildContacts, which removes entries whose id is in the optional filter's hide set. It then
 * sorts by name with a Chinese-locale collator and passes the view letter headers followed by
 * contacts. Network failures and null responses go to the view's onError.
 */
package app.condition.presenter

import android.content.Context
import app.condition.view.ContactInfoView
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.bean.ContactBean
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.gardener.common_work_teacher.bean.TeacherBean
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.widget.pinyin.CharacterParser
import com.prinetra.kindergarten.common_work_teacher.R
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.observer.ProgressDataObserver
import app.config2.TeacherApiService
import app.condition.view.HideIdsView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.Collator
import java.util.Comparator
import java.util.HashSet
import java.util.Locale

class TeacherContactPresenter : BasePresenter<ContactInfoView>() {
    /**
     * Optional; with no filter, orEmpty gives an empty set and every contact is kept.
     */
    var filter: HideIdsView? = null
    var collator = Collator.getInstance(Locale.CHINA)
    var nameComparator: Comparator<Info> = object : Comparator<Info> {
        override fun compare(o1: Info, o2: Info): Int {
            return collator.compare(o1.name, o2.name)
        }
    }

    /**
     * Works on the caller's list, removing and reordering its items; a null list produces no view
     * callback at all.
     */
    private fun buildContacts(info: ArrayList<Info>?) {
        if (info != null) {
            // drop the contacts the filter hides
            val it = info.iterator()
            while (it.hasNext()) {
                var item = it.next()
                if (filter?.hideIds.orEmpty().contains(item.id)) {
                    it.remove()
                }
            }

            /* 对list进行排序，排序规则是按照中文拼音 */
            info.sortWith(nameComparator)
            val contactBeans = ArrayList<ContactBean<Info>>()
            val sortNameFirst = HashSet<String>()
            // a header entry (0) before the first contact (1) of each initial
            info.forEach {
                // The initial is the first character of the name's spelling from CharacterParser,
                // uppercased. For example, spellings wang, wu, zhang give [0 W, 1 W, 1 W, 0 Z, 1
                // Z].
                val nameFirst =
                    CharacterParser.getInstance().getSelling(it.name).substring(0, 1).toUpperCase()
                // The HashSet keeps one header per initial, placed before the first contact
                // carrying it.
                if (!sortNameFirst.contains(nameFirst)) {
                    sortNameFirst.add(nameFirst)
                    val firstContact = ContactBean<Info>(0, nameFirst, null)
                    contactBeans.add(firstContact)
                }
                val userBean = ContactBean(1, nameFirst, it)
                contactBeans.add(userBean)
            }
            view.onInfoContactsLoaded(contactBeans)
            // The safe call is needed because header entries hold a null obj.
            contactBeans.forEach {
                LogUtils.d("AAAAA====${it.nameFirst}??${it.obj?.name}")
            }
        }
    }

    fun loadContacts(search: Boolean, schoolId: String, userId: String, context: Context) {
        // search picks the endpoint; the two differ only in response shape, not in how contacts
        // are built.
        if (search) {
            RxHttpUtils.createApi(TeacherApiService::class.java)
                .searchInfo(schoolId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressDataObserver<ArrayList<Info>>(context, true, false) {
                    override fun onSuccess(response: ArrayList<Info>?) {
                        if (response != null) {
                            buildContacts(response)
                        } else {
                            view.onError(context.getString(R.string.json_error))
                        }
                    }

                    override fun onError(code: Int, message: String) {
                        view.onError(message)
                    }

                })
        } else {
            RxHttpUtils.createApi(TeacherApiService::class.java)
                .getTeacher(schoolId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressDataObserver<TeacherBean>(context, true, false) {
                    override fun onSuccess(response: TeacherBean?) {
                        if (response != null) {
                            // When info is null, buildContacts returns without calling the view,
                            // unlike a null response, which reports json_error.
                            buildContacts(response.info)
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
}
