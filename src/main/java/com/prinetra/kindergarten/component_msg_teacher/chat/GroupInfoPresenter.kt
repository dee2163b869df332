/*
 * Fetches one IM group's details for the logged-in teacher and passes them to the view, using the
 * IM service's own key and base URL.
 */
package com.prinetra.kindergarten.component_msg_teacher.chat

import com.prinetra.app.library_im.api.ApiConfig
import com.prinetra.app.library_im.api.ImApi
import com.prinetra.app.library_im.bean.GroupBean
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_msg_teacher.view.GroupInfoView
import app.config2.TeacherSession
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class GroupInfoPresenter : BasePresenter<GroupInfoView>() {

    fun loadGroupInfo(context: RxAppCompatActivity, groupId: String) {
        // Without a logged-in teacher nothing is requested and the view is never called.
        if (TeacherSession.getLogin() != null) {
            val imApi: ImApi =
                RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
            // The request pairs the group id with the current teacher's guid. Login is read again
            // here, relying on the check just above.
            imApi.getGroupInfo(groupId, TeacherSession.getLogin()!!.teacher_guid)
                .compose(Transformer.switchSchedulers(context))
                .subscribe(object : ProgressDataObserver<GroupBean?>(
                    context
                ) {
                    public override fun onSuccess(data: GroupBean?) {
                        // The group, which may be null, is forwarded unchanged.
                        view.onInfoSuccess(data)
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {}
                })
        }
    }
}
