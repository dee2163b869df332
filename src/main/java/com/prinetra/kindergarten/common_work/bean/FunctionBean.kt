/*
 * Pairs an outer and an inner index. type and op must be assigned before they are read, or
 * lateinit throws.
 */
package com.prinetra.kindergarten.common_work.bean

class FunctionBean(var outerIndex: Int, var innerIndex: Int) {
    lateinit var type: Type
    lateinit var op: Op
}
