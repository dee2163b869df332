/*
 * Opens the app's page in the phone's app store through a market:// link.
 */
package com.prinetra.app.common_util.helper

import android.content.Context
import android.content.Intent
import android.net.Uri

object MarketUtil {

    fun openMarket(context: Context, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
