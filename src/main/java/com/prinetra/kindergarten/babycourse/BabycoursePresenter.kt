/*
 * Builds the baby-course page URL and passes it to ClassView.showClassInfo. The direct path
 * assembles it from the stored "yid" and "tid" preferences plus the session id. The other path
 * asks TeacherSession for a HomeConfigBean and lets that bean form the URL from the same two
 * values. Both paths append the theme flag last when AppType.isTypeTwo() holds.
 */
package com.prinetra.kindergarten.babycourse

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.ixmera.AppType
import app.config2.ApiConfig
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import com.blankj.utilcode.util.SPUtils
import com.prinetra.app.common_util.net.CookieUtils
import com.prinetra.gardener.common_work_teacher.bean.HomeConfigBean
import com.prinetra.kindergarten.classroom.view.ClassView
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class BabycoursePresenter : BasePresenter<ClassView>() {

    /**
     * The query order is fixed: base B, school s and teacher t give
     * "B?sch_guid=s&teacher_guid=t&PHPSESSID=<session id>&type=2", with the session id read from
     * CookieUtils at call time.
     */
    private fun buildUrl(baseUrl: String, schGuid: String, teacherGuid: String, type: String = "2"): String {
        return "$baseUrl?sch_guid=$schGuid&teacher_guid=$teacherGuid" +
            "&PHPSESSID=${CookieUtils.getPhpSessionId()}&type=$type"
    }

    public fun loadBabycourse(
        manager: FragmentManager,
        context: Context,
        useDirectUrl: Boolean = false,
        isNewIndex: Boolean = false
    ) {
        if (useDirectUrl) {
            // isNewIndex picks the "newindex" path, otherwise "zsnewindex"; the "yid" preference
            // goes in as the school guid and "tid" as the teacher guid.
            val homeUrl = if (isNewIndex) {
                buildUrl(ApiConfig.overKey + "/xtl/babycourse/newindex",
                    SPUtils.getInstance().getString("yid").toString(), SPUtils.getInstance().getString("tid").toString())
            } else {
                buildUrl(ApiConfig.overKey + "/xtl/babycourse/zsnewindex",
                    SPUtils.getInstance().getString("yid").toString(), SPUtils.getInstance().getString("tid").toString())
            }
            val url = if (AppType.isTypeTwo()) "$homeUrl&theme=1" else homeUrl
            view.showClassInfo(url)
        } else {
            // Precondition: context must be an RxAppCompatActivity, or the cast throws before any
            // request is sent.
            TeacherSession.getHomeConfig(manager,
                context as RxAppCompatActivity,
                object : TeacherSession.TeacherApi.Callback<HomeConfigBean> {
                    override fun data(bean: HomeConfigBean) {
                        val yid: String = SPUtils.getInstance().getString("yid")
                        val tid: String = SPUtils.getInstance().getString("tid")
                        val babycourseUrl = bean.getTrueBabycourseUrl(yid, tid)
                        val tempUrl: String = if (AppType.isTypeTwo()) {
                            "$babycourseUrl&theme=1"
                        } else {
                            babycourseUrl
                        }
                        view.showClassInfo(tempUrl)
                        return
                    }

                    override fun error(errorCode: ApiErrorCode) {
                    }

                })
        }


    }

}
