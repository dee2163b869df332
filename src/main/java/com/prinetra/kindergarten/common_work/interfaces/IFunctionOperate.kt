/*
 * Contract for function modules: three loaders return Op lists, or Type and Op lists paired,
 * through a MsgReceiver; updateOperate switches edit state and goAction acts on one Op.
 */
package com.prinetra.kindergarten.common_work.interfaces

import com.prinetra.kindergarten.common_work.bean.Op
import com.prinetra.kindergarten.common_work.bean.Type

interface IFunctionOperate {
    fun moduleDefault(msgReceiver: MsgReceiver<List<Op>>)
    fun moduleGetting(msgReceiver: MsgReceiver<List<Op>>)
    fun moduleAll(msgReceiver: MsgReceiver<Pair<List<Type>,List<Op>>>)
    fun updateOperate(toEdit: Boolean)
    fun goAction(op: Op)// 去跳转
}
