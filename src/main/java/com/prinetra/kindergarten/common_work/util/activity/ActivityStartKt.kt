/*
 * Extension helpers let a BaseLazyFragment start an Activity named by its type parameter; the
 * reified T supplies the Class, passed with the key-value pairs to AnkoInternals.
 */
package com.prinetra.kindergarten.common_work.util.activity

import android.app.Activity
import com.prinetra.kindergarten.common_work.base.BaseLazyFragment
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> BaseLazyFragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(mActivity, T::class.java, *params)

inline fun <reified T : Activity> BaseLazyFragment.startActivityForResult(
    requestCode: Int,
    vararg params: Pair<String, Any?>
) {
    val intent = AnkoInternals.createIntent(mActivity, T::class.java, *params)
    startActivityForResult(intent, requestCode)
}
