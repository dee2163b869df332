/*
 * Drives a teacher home screen: each method starts one TeacherApi request, or a TeacherSession
 * lookup, and forwards the outcome to the attached HomeView. Banner, popup and module responses
 * arrive as nullable lists that become empty lists before display, while the home course response
 * is split into baby classes and knowledge entries. The methods are independent and may be called
 * in any order; loadOpsCached uses loadOps as its fallback, so both end in showModules. Most
 * callbacks use view!!, so the view must still be attached when a response lands.
 */
package com.prinetra.kindergarten.component_campus_teacher.presenter

import android.content.Context
import androidx.fragment.app.Fragment
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.bean.Ads
import com.prinetra.kindergarten.common_work.bean.HomePageBabyBean
import com.prinetra.kindergarten.common_work.bean.Op
import com.prinetra.kindergarten.component_campus_teacher.api.TeacherApi
import com.prinetra.kindergarten.component_campus_teacher.view.HomeView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import app.config2.ApiErrorCode
import app.config2.TeacherSession

class HomePagePresenter : BasePresenter<HomeView>() {
    fun loadBanners(fragment: Fragment) {
        RxHttpUtils
                .createApi(TeacherApi::class.java)
                .getAd()
                .compose(Transformer.switchSchedulers(fragment.context as RxAppCompatActivity))
                .subscribe(object : ProgressDataObserver<List<Ads?>?>(fragment.context!!) {
                    override fun onSuccess(list: List<Ads?>?) {
                        view!!.showAds(list ?: emptyList())
                    }

                    override fun onError(code: Int, message: String) {
                        // Only the message reaches the view; the error code is dropped.
                        view!!.showError(message)
                    }
                })
    }

    /**
     * Takes a plain Context rather than a fragment, so the caller must pass an RxAppCompatActivity
     * directly; unlike the other methods the view is called with ?., so a detached view is skipped
     * instead of failing.
     */
    fun loadHomePage(classId: String, context: Context) {
        RxHttpUtils
                .createApi(TeacherApi::class.java)
                .getHomePageCourse(classId)
                .compose(Transformer.switchSchedulers(context as RxAppCompatActivity))
                .subscribe(object : ProgressDataObserver<HomePageBabyBean?>(context) {
                    override fun onSuccess(bean: HomePageBabyBean?) {
                        // A null body shows nothing, and errors below are ignored as well, so
                        // neither list is touched when the request fails.
                        if (bean != null) {
                            view?.showBabyClasses(bean.course_list)
                            view?.showHomeCourses(bean.knowledge_list)
                        }
                    }

                    override fun onError(code: Int, message: String) {}
                })
    }

    fun loadPopups(fragment: RxFragment) {
        RxHttpUtils
                .createApi(TeacherApi::class.java)
                .getBanner()
                .compose(Transformer.switchSchedulers(fragment.context as RxAppCompatActivity))
                .subscribe(object : ProgressDataObserver<List<Ads?>?>(fragment.context!!) {
                    override fun onSuccess(list: List<Ads?>?) {
                        // Popups from getBanner go to showBanners, while getAd results in
                        // loadBanners go to showAds; a failed popup request shows the empty state
                        // instead.
                        view!!.showBanners(list ?: emptyList())
                    }

                    override fun onError(code: Int, message: String) {
                        view!!.showEmptyState()
                    }
                })
    }

    fun loadOps(fragment: Fragment) {
        RxHttpUtils
                .createApi(TeacherApi::class.java)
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
        // Asks TeacherSession for the user's modules, handing over the fragment's child manager
        // and its activity; lookup errors are ignored and nothing is shown.
        TeacherSession.getUserModules(fragment.childFragmentManager, fragment.context as RxAppCompatActivity, object : TeacherSession.TeacherApi.Callback<List<Op>> {
            override fun data(list: List<Op>) {
                // No cached modules: fall back to the default module request
                if (list.isEmpty()) {
                    loadOps(fragment)
                } else {
                    view!!.showModules(list)
                }
            }

            override fun error(errorCode: ApiErrorCode) {}
        })
    }
}
