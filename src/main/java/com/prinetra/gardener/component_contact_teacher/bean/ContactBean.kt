/*
 * Wraps one list row: type picks the adapter layout, nameFirst holds index text and obj carries
 * the payload.
 */
package com.prinetra.gardener.component_contact_teacher.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class ContactBean<T>(
    var type: Int = 0,
    var nameFirst: String? = null,
    var obj: T?=null
) : MultiItemEntity {
    override fun getItemType(): Int {
        return type
    }
}
