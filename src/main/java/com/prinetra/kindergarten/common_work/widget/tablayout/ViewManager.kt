/*
 * Pairs a page view with an optional callback; setViewPagerForVM takes one per page.
 */
package com.prinetra.kindergarten.common_work.widget.tablayout

import android.os.Bundle
import android.view.View

class ViewManager {
    var view: View? = null
    var viewCall: ViewCall? = null
    fun init(bundle: Bundle) {
    }

    interface ViewCall {
        fun call(o: Any)
    }
}
