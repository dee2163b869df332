/*
 * Marks the load of a list's first page. Nothing in the app reads these marks, so the call changes
 * no state.
 */
package app.config2

object ListLoadTracker {
    fun onFirstPageLoaded() {
    }
}
