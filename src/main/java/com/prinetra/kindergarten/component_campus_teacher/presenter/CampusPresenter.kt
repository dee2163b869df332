/*
 * Backs a campus attendance screen with the same request pattern as the home page: each method
 * fires one TeacherApi call, or a TeacherSession module lookup, and passes the outcome to the
 * attached AttendanceView. Null list responses become empty lists, so the view never receives a
 * null list, and most failures are swallowed so nothing in the view changes. Only the popup
 * request reports failure, through showEmptyState. loadOpsCached falls back to loadOps, so both
 * paths end at showModules.
 */
package com.prinetra.kindergarten.component_campus_teacher.presenter

import androidx.fragment.app.Fragment
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.bean.Ads
import com.prinetra.kindergarten.common_work.bean.CampusCheckBean
import com.prinetra.kindergarten.common_work.bean.Op
import com.prinetra.kindergarten.component_campus_teacher.api.TeacherApi
import com.prinetra.kindergarten.component_campus_teacher.view.AttendanceView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import app.config2.ApiErrorCode
import app.config2.TeacherSession

class CampusPresenter : BasePresenter<AttendanceView>() {
    fun loadBanners(fragment: Fragment) {
        // Every method here needs the fragment attached to an RxAppCompatActivity and the view
        // still attached when the response arrives, because of the cast and the !! assertions.
        RxHttpUtils.createApi(TeacherApi::class.java)
            .getAd()
            .compose(Transformer.switchSchedulers(fragment.context as RxAppCompatActivity))
            .subscribe(object : ProgressDataObserver<List<Ads?>?>(fragment.context!!) {
                override fun onSuccess(list: List<Ads?>?) {
                    view!!.showAds(list ?: emptyList())
                }

                override fun onError(code: Int, message: String) {}
            })
    }

    fun loadPopups(fragment: Fragment) {
        RxHttpUtils.createApi(TeacherApi::class.java)
            .getBanner()
            .compose(Transformer.switchSchedulers(fragment.context as RxAppCompatActivity))
            .subscribe(object : ProgressDataObserver<List<Ads?>?>(fragment.context!!) {
                override fun onSuccess(list: List<Ads?>?) {
                    view!!.showBanners(list ?: emptyList())
                }

                override fun onError(code: Int, message: String) {
                    view!!.showEmptyState()
                }
            })
    }

    fun loadCampusChecks(fragment: Fragment) {
        RxHttpUtils.createApi(TeacherApi::class.java)
            .getAttendanceMessage()
            .compose(Transformer.switchSchedulers(fragment.context as RxAppCompatActivity))
            .subscribe(object : ProgressDataObserver<List<CampusCheckBean?>?>(fragment.context!!) {
                override fun onSuccess(list: List<CampusCheckBean?>?) {
                    // A null response becomes an empty ArrayList, so showAttendance is still
                    // called, with no entries, when the server sends nothing.
                    val temp = list ?: ArrayList()
                    view!!.showAttendance(temp)
                }

                // Attendance failures are ignored, leaving the view as it was.
                override fun onError(code: Int, message: String) {}
            })
    }

    fun loadOps(fragment: Fragment) {
        RxHttpUtils.createApi(TeacherApi::class.java)
            .getDefaultModule()
            .compose(Transformer.switchSchedulers(fragment.context as RxAppCompatActivity))
            .subscribe(object : ProgressDataObserver<List<Op?>?>(fragment.context!!) {
                override fun onSuccess(list: List<Op?>?) {
                    view!!.showModules(list ?: emptyList())
                }

                override fun onError(code: Int, message: String) {}
            })
    }

    fun loadOpsCached(fragment: Fragment) {
        TeacherSession.getUserModules(fragment.childFragmentManager,
            fragment.context as RxAppCompatActivity,
            object : TeacherSession.TeacherApi.Callback<List<Op>> {
                public override fun data(list: List<Op>) {
                    // No cached modules: fall back to the default module request
                    if (list.isEmpty()) {
                        loadOps(fragment)
                    } else {
                        view!!.showModules(list)
                    }
                }

                // Lookup errors are ignored, so neither cached nor default modules are shown.
                public override fun error(errorCode: ApiErrorCode) {}
            })
    }
}
