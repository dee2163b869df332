/*
 * Runnable that shares a title, link and description from whichever activity is on top when it
 * runs, using ShareFeature.shareWithAccountCheck.
 */
package com.prinetra.kindergarten.component_classonline_parent.view

import android.app.Activity
import app.account.security.ShareFeature
import com.prinetra.kindergarten.common_work.application.BaseApplication

class ShareRunnable(title: String, link: String, val desc: String) : Runnable {
    private val title: String
    private val link: String

    init {
        this.title = title
        this.link = link
    }

    override fun run() {
        // Throws NullPointerException if no activity is on top at run time.
        val activity: Activity = BaseApplication.getInstance().getTopActivity()!!
        ShareFeature.shareWithAccountCheck(activity, title, desc, link)
    }

}
