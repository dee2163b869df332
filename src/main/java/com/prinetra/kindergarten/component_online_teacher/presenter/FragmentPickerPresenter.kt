/*
 * Asks TeacherSession for a string value on behalf of a fragment and forwards it to the
 * OnlineControlView. Both methods pass the fragment's child fragment manager and its context cast
 * to RxAppCompatActivity. The fragment must therefore be attached to such an activity, or the cast
 * throws.
 */
package com.prinetra.kindergarten.component_online_teacher.presenter

import androidx.fragment.app.Fragment
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_online_teacher.contract.OnlineControlView
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import app.config2.ApiErrorCode
import app.config2.TeacherSession

class FragmentPickerPresenter : BasePresenter<OnlineControlView>() {
    fun pickSingle(fragment: Fragment) {
        TeacherSession.getHomeEstr(fragment.childFragmentManager, fragment.context as RxAppCompatActivity, object : TeacherSession.TeacherApi.Callback<String> {
            override fun data(bean: String) {
                // The string from getHomeEstr goes straight to onControlError without any checks.
                view.onControlError(bean)
            }

            // No view callback runs here, so the view is only notified when data arrives.
            override fun error(code: ApiErrorCode) {
            }
        })
    }

    fun pickMultiple(fragment: Fragment) {
        TeacherSession.getVideoType(fragment.childFragmentManager, fragment.context as RxAppCompatActivity, object : TeacherSession.TeacherApi.Callback<String> {
            override fun data(bean: String) {
                view.onControlMessage(bean)
            }

            override fun error(code: ApiErrorCode) {
            }
        })
    }
}
