/*
 * Fetches and deletes weekly remarks through RemarkApi and hands the results to the attached
 * RemarkCommonView. loadRemarks flattens the server list into RemarkCommonBean rows and marks the
 * first row of each bdate~edate period as a group header. typeSelectors holds the three filter
 * options, "0", "1" and "2".
 */
package com.prinetra.gardener.component_remark_teacher.presenter

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.component_remark_teacher.bean.RemarkBean
import com.prinetra.gardener.component_remark_teacher.bean.RemarkCommonBean
import com.prinetra.gardener.component_remark_teacher.api.RemarkApi
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.remark.view.RemarkCommonView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class RemarkPresenter:BasePresenter<RemarkCommonView>(){
    /**
     * typeSelector starts as the same object as the first list entry, "0"; reassigning it does not
     * change typeSelectors.
     */
    var typeSelector: ISimpleTypeSelector = ISimpleTypeSelector("0","全部")
    val typeSelectors: MutableList<ISimpleTypeSelector> = mutableListOf()

    init {
        typeSelectors.add(typeSelector)
        typeSelectors.add(ISimpleTypeSelector("1","已回评"))
        typeSelectors.add(ISimpleTypeSelector("2","未回评"))
    }
    /**
     * type defaults to "1"; position is passed back unchanged to deleteSuccess, while an error
     * reports only the message.
     */
    fun deleteRemark(remarkId: String, type:String = "1", activity: RxAppCompatActivity, position: Int){
        RxHttpUtils.createApi(RemarkApi::class.java)
                .deleteRemark(remarkId,type)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object :ProgressDataObserver<String>(activity,false,false){
                    override fun onError(code: Int, msg: String) {
                        view.deleteError(msg)
                    }

                    override fun onSuccess(result: String?) {
                        view.deleteSuccess(result,position)
                    }
                })

    }
    fun loadRemarks(select_week: String, type: String, classId: String, select_kid: String, select_tea: String, select_mode: String, select_remarkid: String, context: Context, check: String = "0"){
        RxHttpUtils.createApi(RemarkApi::class.java)
                .fetchRecords(select_week,type,classId,select_kid,select_tea,select_mode,select_remarkid,check)
                .compose(Transformer.switchSchedulers(context as RxAppCompatActivity))
                .subscribe(object :ProgressDataObserver<RemarkBean>(context,select_mode != "1",false){
                    override fun onSuccess(data: RemarkBean?) {

                        LogUtils.d("====每周评语请求结果::${data?.info?.size}")
                        val tempList: ArrayList<RemarkCommonBean> = arrayListOf()
                        var tempString = ""
                        // Null data, or a null or empty info list, still reaches view.success as
                        // an empty list.
                        if (data != null && !data.info.isNullOrEmpty()){
                            //同一时间段的第一条作为分组头
                            for (info in data.info) {
                                val string = info!!.bdate+"~"+info.edate
                                // Only the previous period is compared, so periods A, A, B, A give
                                // headers true, false, true, true: a period that returns after
                                // another starts a new group. A null entry throws at info!!.
                                if (string != tempString){
                                    tempList.add(RemarkCommonBean(info,true))
                                    tempString = string
                                }else{
                                    tempList.add(RemarkCommonBean(info,false))
                                }
                            }
                        }

                        view.success(tempList)
                    }

                    override fun onError(code: Int, msg: String) {

                        view.error(msg)
                    }
                })
    }

}
