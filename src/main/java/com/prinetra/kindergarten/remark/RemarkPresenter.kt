/*
 * Fetches the remark configuration, keeps it in config, and turns it into list rows, merging any
 * locally cached answers for the same ticket, garden, type, class, item, teacher and school. The
 * rows reuse the config's item objects and write cached values into them in place. Building the
 * score row also records config.fz in lastFz. sendRemark later uploads lastFz with the selected
 * students' hids and the adapter's result JSON. loadRemarkConfig must therefore succeed before the
 * other methods rely on that state.
 */
package com.prinetra.kindergarten.remark

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.component_remark_teacher.activity.RemarkDetailActivity
import com.prinetra.gardener.component_remark_teacher.adapter.RemarkAdapter
import com.prinetra.gardener.component_remark_teacher.api.RemarkApi
import com.prinetra.gardener.component_remark_teacher.bean.RemarkC
import com.prinetra.gardener.component_remark_teacher.bean.RemarkConfig
import com.prinetra.gardener.component_remark_teacher.bean.RemarkStu
import com.prinetra.gardener.component_remark_teacher.db.RemarkCacheBean
import com.prinetra.gardener.component_remark_teacher.db.RemarkLocalStore
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.remark.view.RemarkListView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver

import io.reactivex.schedulers.Schedulers
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers

class RemarkPresenter : BasePresenter<RemarkListView>() {

    /**
     * This is set only by a successful loadRemarkConfig. buildRemarkList dereferences it with !!,
     * so building before a config arrives throws.
     */
    private var config: RemarkConfig? = null

    /**
     * Only buildRemarkList writes this, and only when fz_name is non-empty; otherwise sendRemark
     * sends what an earlier build left.
     */
    private var lastFz: String = ""

    fun saveLocalRemark(
        type: Int,
        itemName: String,
        thisTicket: String,
        thisGardenId: String,
        lastClassId: String
    ) {
        // Removes the cached record keyed by "ticket-gardenId", the type as text, the class id,
        // the item name and the "tid" and "yid" preferences, the fields buildRemarkList also looks
        // it up by.
        RemarkLocalStore.deleteRemarks(
            "${thisTicket}-${thisGardenId}",
            type.toString(),
            lastClassId,
            itemName,
            SPUtils.getInstance().getString("tid").toString(),
            SPUtils.getInstance().getString("yid")
        )
    }

    fun loadRemarkConfig(
        activity: RemarkDetailActivity, remarkType: Int, itemName: String, thisTicket: String, thisGardenId: String, classList: ArrayList<ClassBean>?
    ) {
        RxHttpUtils.createApi(RemarkApi::class.java).fetchRemarkConfig()
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<RemarkConfig>(activity) {
                override fun onSuccess(t: RemarkConfig?) {
                    if (t != null) {
                        config = t
                        // The JSON is taken before buildRemarkList writes cached values into the
                        // items, so the view gets the config as fetched alongside the rows.
                        val gson = Gson()
                        val jsonModel = gson.toJson(t)
                        val remarkList = buildRemarkList(remarkType, itemName, thisTicket, thisGardenId, classList, jsonModel)
                        view.success(remarkList, jsonModel)
                    }
                }

                override fun onError(code: Int, message: String) {
                    view.onError(message)
                }
            })
    }

    fun buildRemarkList(type: Int, itemName: String, thisTicket: String, thisGardenId: String, classList: ArrayList<ClassBean>?, jsonModel: String): ArrayList<RemarkC> {
        val remarkBeanList = ArrayList<RemarkC>()
        remarkBeanList.clear()
        // The first entry of classList supplies the class id, so the list must be non-null and
        // non-empty. A stored record without cached entries counts as no record.
        val remarkLocalStore = RemarkLocalStore.findRemark("${thisTicket}-${thisGardenId}", type.toString(), classList?.get(0)!!.class_guid, itemName, SPUtils.getInstance().getString("tid").toString(), SPUtils.getInstance().getString("yid"), jsonModel)
            ?.takeUnless { Gson().fromJson(it.contentJson, Array<RemarkCacheBean>::class.java).isNullOrEmpty() }
        if (remarkLocalStore != null) {
            val gson = Gson()
            val contentBeen = gson.fromJson(remarkLocalStore!!.contentJson, Array<RemarkCacheBean>::class.java)
            val cacheContentM = if (null != contentBeen && contentBeen.isNotEmpty()) {
                contentBeen.toList()
            } else null

            // A record reaches here only with cached entries (an empty one was passed over above)
            if (null != cacheContentM) {
                //关键字
                val fzNames = config?.fz_name
                if (null != fzNames && fzNames.isNotEmpty()) {

                    // A cache entry {type 0, key "k1", value "3"} sets select_prise to 3 on the
                    // score item whose getZd() is "k1", and the value must parse as an Int. Items
                    // without a match keep the select_prise they already had, because this path
                    // does not reset them.
                    fzNames.forEach { fzName ->

                        val filterFirst = cacheContentM!!.find { bean ->
                            bean.type == 0 && bean.key == fzName.zd
                        }

                        filterFirst?.let {
                            fzName.select_prise = filterFirst.value.toInt()
                        }
                    }

                    remarkBeanList.add(RemarkC(1, config!!.fz, fzNames))
                    lastFz = config!!.fz
                }

                //评语
                val contentNames = config!!.content_name
                if (null != contentNames && contentNames.isNotEmpty()) {
                    // Each comment item becomes its own type-2 row, so two comment items plus the
                    // score row give three rows. A type-1 entry with a matching key replaces the
                    // item's content.
                    contentNames.forEach { pyBean ->
                        val filterSecond = cacheContentM?.find { bean ->
                            bean.type == 1 && bean.key == pyBean.zd
                        }
                        filterSecond?.let {
                            pyBean.content = filterSecond.value
                        }
                        remarkBeanList.add(RemarkC(2, config!!.py_nums, pyBean))
                    }

                }
            }

        } else {
            // With no stored record (or one without entries), every score choice is reset to 0 and
            // every comment cleared, so values from an earlier build do not carry over into the
            // shared items.
            val fzNames = config?.fz_name
            if (null != fzNames && fzNames.isNotEmpty()) {

                fzNames.forEach { fzName ->
                    fzName.select_prise = 0
                }

                remarkBeanList.add(RemarkC(1, config!!.fz, fzNames))
                lastFz = config!!.fz
            }
            val contentNames = config!!.content_name
            if (null != contentNames && contentNames.isNotEmpty()) {
                contentNames.forEach { pyBean ->
                    pyBean.content = ""
                    remarkBeanList.add(RemarkC(2, config!!.py_nums, pyBean))
                }
            }
        }
        return remarkBeanList
    }

    fun sendRemark(adapter: RemarkAdapter, selectStuList: ArrayList<RemarkStu>?, activity: RemarkDetailActivity, lastClassId: String, lastCourseID: String) {
        LogUtils.d("====TTT==${lastClassId}===${lastCourseID}")
        // A null student list sends nothing and never reaches the view.
        if (null != selectStuList) {
            // Build the upload parameters off the main thread, then send them
            Flowable.just("")
                .subscribeOn(Schedulers.io())
                .map(RemarkUploadM<String, UpLoadRemarkBean>(selectStuList, adapter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<UpLoadRemarkBean> {
                    override fun accept(bean: UpLoadRemarkBean) {
                        // The form carries "yid", the class and course ids, the adapter JSON, the
                        // lastFz from the last build and the hid array; the view hears only of
                        // success.
                        RxHttpUtils.createApi(RemarkApi::class.java)
                            .sendRemark(
                                SPUtils.getInstance().getString("yid"),
                                lastClassId,
                                lastCourseID,
                                bean.info,
                                lastFz,
                                bean.hidstr
                            )
                            .compose(Transformer.switchSchedulers(activity))
                            .subscribe(object : ProgressDataObserver<String>(activity, true, false) {
                                override fun onSuccess(t: String?) {
                                    view.sendRemarkSuccess()
                                }

                                override fun onError(code: Int, message: String) {

                                }

                            })
                    }

                })
        }

    }

    /**
     * The String input is ignored; apply reads only the students and adapter given at
     * construction.
     */
    class RemarkUploadM<T, R>(val stuList: ArrayList<RemarkStu>, val adapter: RemarkAdapter) : Function<String, UpLoadRemarkBean> {
        override fun apply(input: String): UpLoadRemarkBean {
            val stu_list = stuList
            val hidstr = ArrayList<String>()
            // Each hid is quoted and the results are joined inside brackets, so hids h1 and h2
            // give ["h1","h2"] and an empty list gives [].
            for (stu in stu_list) {
                hidstr.add("\"" + stu.hid + "\"")
            }
            //"hidstr": "[\"hjdshgghjne\",\"jndisgnbsa\"]"
            val hidGson = hidstr.joinToString(",", "[", "]")
            LogUtils.d("===发布评语hid参数==" + hidGson)
            var info_json = adapter.getResultJson()
            LogUtils.d("上传参数===" + info_json)
            return UpLoadRemarkBean(info_json, hidGson)
        }

    }


}
