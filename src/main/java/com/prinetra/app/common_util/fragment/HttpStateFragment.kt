/*
 * Gives each FragmentManager one reusable fragment with no view, found by a fixed tag, and reports
 * that fragment's destruction to a listener. getInstance returns the fragment already registered
 * under the tag or adds a new one. Callers then pass a FragmentDestroyListener to setCallback, and
 * onDestroy hands the fragment to it.
 */
package com.prinetra.app.common_util.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class HttpStateFragment : Fragment() {

    private var callback: FragmentDestroyListener? = null

    companion object {

        private var tag = "HttpStateFragment"

        fun getInstance(transaction: FragmentManager): HttpStateFragment {
            var httpStateFragment = transaction
                .findFragmentByTag(tag)
            // A fragment found under the tag but of another type also leads to a new instance
            // being added.
            if (httpStateFragment == null || httpStateFragment !is HttpStateFragment) {
                val fragmentTransaction = transaction.beginTransaction()
                httpStateFragment = HttpStateFragment()
                fragmentTransaction.add(httpStateFragment, tag)
                fragmentTransaction.commitAllowingStateLoss()
            }
            return httpStateFragment
        }
    }

    fun setCallback(callback: FragmentDestroyListener) {
        this.callback = callback
    }

    override fun onDestroy() {
        super.onDestroy()
        if (callback != null) {
            callback!!.onFragmentDestroyed(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
