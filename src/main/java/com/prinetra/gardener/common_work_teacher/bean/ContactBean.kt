/*
 * Generic list item whose view type is the mutable type field, defaulting to 0, with an optional
 * nameFirst string and obj payload.
 */
package com.prinetra.gardener.common_work_teacher.bean

import com.chad.library.b.a.k.c_2

class ContactBean<T>(var type: Int = 0, var nameFirst: String? = null, var obj: T? = null) : c_2 {
    override fun getItemType(): Int {
        return type
    }
}
