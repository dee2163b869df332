/*
 * Starts an Activity for a call object cc and reports whether its result will come later. The
 * intent carries cc.getCallId() as CC_ALL_ID. When noNeedReturn is set, CCResult.success() is passed
 * to CC.sendCCResult right after starting, and startActivity returns false.
 */
package com.prinetra.kindergarten.common_work.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult

open class CcActivityStarter {
    companion object {
        /** Callers reach these as CcActivityStarter.instance as well. */
        @JvmField
        val instance = this

        fun start(cc: CC, activity: Class<out Activity>, intentFlags: Int, noNeedReturn: Boolean, vararg extras: Bundle?): Boolean =
            startActivity(cc, activity, intentFlags, noNeedReturn, *extras)

        fun startActivity(
cc: CC, activity: Class<out Activity>, intentFlags: Int, noNeedReturn: Boolean, vararg extras: Bundle?): Boolean {
            //调用者的Context
            val context = cc.getContext()

            //创建intent
            val intent = Intent(context, activity)
            //将callId传到对应的Activity
            intent.putExtra("CC_ALL_ID", cc.getCallId())

            //启动Activity的一些flag
            if(intentFlags != 0){
                // Assigning flags replaces all earlier ones, which is why NEW_TASK is added after
                // this line; added before, it would be wiped.
                intent.flags = intentFlags
            }

            //非Activity环境添加flag
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // Only the first Bundle is used; any further extras are ignored.
            if (extras.isNotEmpty() && extras[0] != null){
                intent.putExtras(extras[0]!!)
            }

            context.startActivity(intent)
            //直接通知已经处理完成
            if (noNeedReturn) {
                //标记当前这个CC已经回调过
                CC.sendCCResult(cc.getCallId(), CCResult.success())
            }
            return !noNeedReturn
        }
    }

}
