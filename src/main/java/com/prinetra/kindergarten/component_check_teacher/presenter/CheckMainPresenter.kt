/*
 * Loads paginated attendance records for a fragment and the large attendance time periods it
 * filters by. loadCheckMainList turns the selected classes and students into comma-joined id sets,
 * adds the date range, keyword and type selectors, and requests either page one or the page after
 * currentPage. currentPage is the only state shared across calls, and it changes only after a
 * successful response. That keeps "load more" in step with what the view actually shows.
 * loadAttendanceTimes fetches rules through TeacherApiService using a caller-built parameter
 * string.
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
import com.prinetra.kindergarten.component_check_teacher.api.CheckApi
import com.prinetra.kindergarten.component_check_teacher.bean.CheckMainBean
import com.prinetra.kindergarten.component_check_teacher.view.CheckListView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import app.config2.AuthUploadHelper
import app.config2.TeacherApiService

class CheckMainPresenter : BasePresenter<CheckListView>() {

    /**
     * Page numbers are 1-based.
     */
    private val firstPage = 1
    /**
     * Starts one below the first page, so a "load more" issued before any refresh requests page 1.
     */
    private var currentPage = firstPage - 1

    /**
     * 请求班级/学生考勤记录
     * @param isRefresh true 加载第一页，false 加载下一页
     */
    fun loadCheckMainList(
        fragment: Fragment,
        showProgress: Boolean,
        dateRangeConfig: DateRangeConfig,
        classList: List<ClassBean>,
        studentInfoList: List<StudentInfo>,
        keyword: String,
        attendanceType: ISimpleTypeSelector,
        status: ISimpleTypeSelector,
        isRefresh: Boolean
    ) {
        // The fragment must be attached to an RxAppCompatActivity, or this cast throws.
        val activity = fragment.context as RxAppCompatActivity
        val classIds = HashSet<String>()
        val studentIds = HashSet<String>()
        // HashSets drop duplicate ids before joining.
        classList.forEach {
            classIds.add(it.class_guid)
        }
        // Each student contributes its ybid to the class id set and its hid to the student id set,
        // so a student selection also narrows the classes.
        studentInfoList.forEach {
            classIds.add(it.ybid)
            studentIds.add(it.hid)
        }
        // The page sent is firstPage on refresh, otherwise currentPage + 1; the remaining empty
        // strings leave those filters unset.
        RxHttpUtils.createApi(CheckApi::class.java)
            .getCheckRecords(
                dateRangeConfig.startDateString,
                dateRangeConfig.endDateString,
                AuthUploadHelper.instance.joinWithComma(classIds),
                AuthUploadHelper.instance.joinWithComma(studentIds),
                "",
                "",
                keyword,
                dateRangeConfig.typeValue,
                "",
                "",
                "",
                if (isRefresh) firstPage else currentPage + 1,
                attendanceType.value,
                status.value
            )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object :
                ProgressDataObserver<CheckMainBean>(
                    activity,
                    showProgress,
                    !showProgress
                ) {
                // The page counter advances only here, so a failed "load more" leaves currentPage
                // unchanged and the next attempt asks for the same page.
                override fun onSuccess(data: CheckMainBean?) {
                    if (isRefresh) {
                        currentPage = firstPage
                    } else {
                        currentPage += 1
                    }
                    // isRefresh is passed through so the view can tell whether to replace or
                    // append; a null body becomes an empty list.
                    view.showCheckList(data?.info ?: listOf(), isRefresh)
                }

                override fun onError(code: Int, message: String) {
                    view.onListFailure()
                }

            })
    }

    /**
     * 获取考勤大时间段
     */
    fun loadAttendanceTimes(fragment: Fragment, requestParam: String) {
        // As with the record list, the fragment's context must be an RxAppCompatActivity.
        val activity = fragment.context as RxAppCompatActivity
        LogUtils.d("考勤大时间段的参数::$requestParam")
        RxHttpUtils.createApi(app.config2.TeacherApiService::class.java)
            .getAttendanceRules(requestParam)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<List<AttendanceTime>?>(activity) {
                override fun onSuccess(data: List<AttendanceTime>?) {
                    // A null response becomes an empty list before reaching the view.
                    view.showAttendanceTimes(data ?: listOf())
                }

                override fun onError(code: Int, message: String) {

                }

            })
    }

}
