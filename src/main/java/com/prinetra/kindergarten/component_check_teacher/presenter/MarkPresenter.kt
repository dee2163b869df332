/*
 * Loads mark records and attendance time rules for a fragment hosted in an RxAppCompatActivity and
 * passes them to a MarkSummaryView. loadMarks flattens the selected classes and students into id
 * lists, joins them through AuthUploadHelper, and sends them to CheckApi with the date range,
 * keyword and type. loadAttendanceTimes sends a prepared parameter string to TeacherApiService.
 * Both calls use the activity's schedulers and turn a null response into an empty list, so the
 * view never receives null.
 */
package com.prinetra.kindergarten.component_check_teacher.presenter

import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.bean.AttendanceTime
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.component_check_teacher.bean.MarkBean
import com.prinetra.kindergarten.component_check_teacher.api.CheckApi
import com.prinetra.kindergarten.component_check_teacher.view.MarkSummaryView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import app.config2.AuthUploadHelper
import app.config2.TeacherApiService

class MarkPresenter : BasePresenter<MarkSummaryView>() {

    fun loadMarks(context: Fragment,isFirst: Boolean,dateRangeConfig: DateRangeConfig,classBeanList:List<ClassBean>,studentInfoList:List<StudentInfo>,keyword:String,type: ISimpleTypeSelector) {
        // The fragment must be attached to an RxAppCompatActivity; if it is detached or has
        // another host, this cast throws.
        val activity = context.context as RxAppCompatActivity
        val classIds = ArrayList<String>()
        val studentIds = ArrayList<String>()
        // class_guid and hid values are collected in list order, duplicates included.
        classBeanList.forEach {
            classIds.add(it.class_guid)
        }
        studentInfoList.forEach {
            studentIds.add(it.hid)
        }

        // Start date, end date and range type come from dateRangeConfig. The empty string and "0"
        // arguments are the same on every call.
        RxHttpUtils.createApi(CheckApi::class.java).getMarkList(dateRangeConfig.startDateString, dateRangeConfig.endDateString, AuthUploadHelper.instance.joinWithComma(classIds),keyword,"","0",
                type.value,AuthUploadHelper.instance.joinWithComma(studentIds),dateRangeConfig.typeValue)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<List<MarkBean>?>(activity, isFirst, !isFirst) {

                    override fun onError(i: Int, msg: String) {
                        // Any failure reports onListFailure without passing the message on.
                        view.onListFailure()
                    }

                    override fun onSuccess(data: List<MarkBean>?) {
                        // A null body is replaced by an empty list before reaching the view.
                        data?.let {
                            view.onListSuccess(it)
                        }?:view.onListSuccess(emptyList())

                    }
                })
    }

    fun loadAttendanceTimes(context: Fragment,params:String) {
        val activity = context.context as RxAppCompatActivity
        LogUtils.d("考勤大时间段的参数::$params")
        // params is passed through unchanged.
        RxHttpUtils.createApi(TeacherApiService::class.java)
                .getAttendanceRules(params)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<List<AttendanceTime>>(activity) {

                    // Failures are not forwarded, so showMarkTimes is called only on success.
                    override fun onError(i: Int, msg: String) {
                    }

                    override fun onSuccess(data: List<AttendanceTime>?) {
                        data?.let {
                            view.showMarkTimes(it)
                        }?:view.showMarkTimes(emptyList())

                    }
                })
    }
}
