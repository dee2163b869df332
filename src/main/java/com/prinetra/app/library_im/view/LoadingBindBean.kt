/*
 * The value of the loading row at the top of a chat: its paging state. A new row is IDLE, so binding
 * it starts the first history fetch; LOADING while a page is on its way, NOMORE once one came back
 * empty.
 */
package com.prinetra.app.library_im.view

class LoadingBindBean {
    var state: LoadState = LoadState.IDLE

    enum class LoadState {
        IDLE, LOADING, NOMORE
    }
}
