/*
 * Multi-type adapter entry: getItemType returns the mutable type, which starts at zero; fz and ob
 * are optional.
 */
package com.prinetra.gardener.component_remark_teacher.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class RemarkC(var type:Int = 0, var fz:String?=null, var ob:Any?=null):MultiItemEntity{
    override fun getItemType(): Int {
        return type
    }
}
