/*
 * One page of message history: only Gson can set key, pagecount and count, and the list starts
 * empty.
 */
package com.prinetra.app.library_im.bean

class IMMsgRecordBean {
    var key: String? = null
        private set
    var pagecount: Int = 0
        private set
    var count: String? = null
        private set

    val list: MutableList<IMMsgBean> = mutableListOf()
}
