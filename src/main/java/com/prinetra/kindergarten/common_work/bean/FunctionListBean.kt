/*
 * Titled group of FunctionBean items, with an outer index and id. The secondary constructor starts
 * with an empty ArrayList.
 */
package com.prinetra.kindergarten.common_work.bean

import java.util.ArrayList

class FunctionListBean(var outerIndex: Int, var id: String, var title: String, var functionBeans: MutableList<FunctionBean>){
    constructor(outerIndex: Int, id: String, title: String) : this(outerIndex, id, title, ArrayList())

    /**
     * The copy gets its own list, so adding to or removing from it leaves the original list
     * unchanged. The FunctionBean objects inside are still shared.
     */
    fun clone(): FunctionListBean {
        val functionListBean = FunctionListBean(outerIndex, id, title)
        functionListBean.functionBeans.addAll(functionBeans)
        return functionListBean
    }

}
