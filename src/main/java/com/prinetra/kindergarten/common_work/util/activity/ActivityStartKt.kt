/*
 * Extension helpers let a BaseLazyFragment start an Activity named by its type parameter; the
 * reified T supplies the Class, passed with the key-value pairs to a_2.
 */
package com.prinetra.kindergarten.common_work.util.activity

import android.app.Activity
import com.prinetra.kindergarten.common_work.base.BaseLazyFragment
import g.e.a.w0.a_2

inline fun <reified T : Activity> BaseLazyFragment.startActivity(vararg params: Pair<String, Any?>) =
    a_2.k(activity2, T::class.java, *params)

inline fun <reified T : Activity> BaseLazyFragment.startActivityForResult(
    requestCode: Int,
    vararg params: Pair<String, Any?>
) {
    val intent = a_2.g(activity2, T::class.java, *params)
    startActivityForResult(intent, requestCode)
}
