/*
 * Opens an address in the browser of the system, outside the app.
 */
package com.prinetra.kindergarten.common_work.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object BrowserUtils {
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
