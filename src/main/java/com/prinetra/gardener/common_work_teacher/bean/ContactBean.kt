/*
 * Generic list item whose view type is the mutable type field, defaulting to 0, with an optional
 * nameFirst string and obj payload.
 */
package com.prinetra.gardener.common_work_teacher.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class ContactBean<T>(var type: Int = 0, var nameFirst: String? = null, var obj: T? = null) : MultiItemEntity {
    override fun getItemType(): Int {
        return type
    }
}
