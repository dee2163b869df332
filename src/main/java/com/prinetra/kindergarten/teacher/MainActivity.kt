/*
 * Entry screen of the teacher app. It builds a TeacherPresenter, uses the activity_main layout and
 * leaves its views and listeners empty. When the base class calls initData, it opens
 * LoginActivity.
 */
package com.prinetra.kindergarten.teacher

import android.content.Intent
import android.os.Bundle
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.component_login_teacher.activity.LoginActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar

class MainActivity : TeacherMvpActivity<TeacherView, TeacherPresenter>(), TeacherView {
    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null
    }

    override fun initListener() {
    }

    override fun initData() {
        // This activity is not finished here, so it stays on the back stack beneath the login
        // screen.
        startActivity(Intent(this, LoginActivity::class.java))
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initPresenter(): TeacherPresenter {
        return TeacherPresenter()
    }

}
