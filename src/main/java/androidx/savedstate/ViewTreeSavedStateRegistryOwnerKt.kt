/*
 * Exposes the view-tree registry-owner lookup as a View extension, returning null when none is
 * found.
 */
package androidx.savedstate

import android.view.View

fun View.findViewTreeSavedStateRegistryOwner(): SavedStateRegistryOwner? {
    return ViewTreeSavedStateRegistryOwner.get(this)
}
