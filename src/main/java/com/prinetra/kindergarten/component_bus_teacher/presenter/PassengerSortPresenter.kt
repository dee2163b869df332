/*
 * Fetches a car's passengers matching the search key, sorts them by hname and builds a grouped list for
 * the view. The passengers are sorted with a Chinese-locale collator through the comparator field.
 * The sorted list then becomes ContactBean rows: a header row (type 0, no passenger) is added the
 * first time a pinyin initial appears, and every passenger becomes a type 1 row under its initial.
 * Both collator and comparator are created with the presenter, so they are ready before any load.
 */
package com.prinetra.kindergarten.component_bus_teacher.presenter

import com.prinetra.gardener.common_work_teacher.bean.ContactBean
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.widget.pinyin.CharacterParser
import com.prinetra.kindergarten.component_bus_teacher.bean.PassengerBean
import com.prinetra.kindergarten.component_bus_teacher.api.BusApi
import com.prinetra.kindergarten.component_bus_teacher.view.PassengerListView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import java.text.Collator
import java.util.Comparator
import java.util.HashSet
import java.util.Locale

class PassengerSortPresenter : BasePresenter<PassengerListView>() {
    /**
     * Compares names using Chinese-locale rules. The comparator reads it on every call, so
     * replacing it changes the sort order of later loads.
     */
    var collator =
        Collator.getInstance(Locale.CHINA)

    fun loadContactList(
        context: RxAppCompatActivity,
        refresh: Boolean,
        carCode: String,
        lineCode: String
    ) {
        RxHttpUtils.createApi(BusApi::class.java)
            .getCarPassengers(carCode, lineCode)
            .compose(Transformer.switchSchedulers(context))
            .subscribe(object : ProgressDataObserver<List<PassengerBean>>(context, refresh, !refresh) {
                override fun onSuccess(list: List<PassengerBean>?) {
                    val array: MutableList<PassengerBean> = ArrayList()
                    // A null response is treated as an empty list, so the view still receives an
                    // empty contact list.
                    array.addAll(list?: emptyList())
                    array.sortWith(comparator)
                    val contactBeans = ArrayList<ContactBean<PassengerBean>>()
                    // A header row is added only the first time an initial is seen. Any later
                    // passenger with the same initial gets only a member row, wherever that
                    // passenger falls in the sort.
                    val indexList = HashSet<String>() //储存所有分组索引
                    for (name in array) {
                        val pinyin: String = CharacterParser.getInstance().getSelling(name.hname)
                        // The uppercased first character of the name's pinyin is the group key.
                        // For example, sorted pinyin "li", "liu", "wang" gives rows [L header, li,
                        // liu, W header, wang].
                        val head = pinyin.substring(0, 1).toUpperCase()
                        if (!indexList.contains(head)) {
                            indexList.add(head)
                            contactBeans.add(
                                ContactBean<PassengerBean>(
                                    0,
                                    head,
                                    null
                                )
                            )
                        }
                        contactBeans.add(
                            ContactBean<PassengerBean>(
                                1,
                                head,
                                name
                            )
                        )
                    }
                    view.showContacts(contactBeans)
                }

                override fun onError(code: Int, message: String) {
                    view.onListFailure()

                }
            })
    }


    /**
     * Orders passengers by hname through the shared collator. Null-safety of hname depends on how
     * PassengerBean declares it.
     */
    var comparator: Comparator<PassengerBean> = object : Comparator<PassengerBean> {
        override fun compare(s1: PassengerBean, s2: PassengerBean): Int {
            return collator.compare(s1.hname, s2.hname)
        }
    }
}
