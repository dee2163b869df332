/*
 * Starts an Activity for a call object cc and reports whether its result will come later. The
 * intent carries cc.y() as CC_ALL_ID. When noNeedReturn is set, e_2.y() is passed to c_2.h0 right
 * after starting, and launch returns false.
 */
package com.prinetra.kindergarten.common_work.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.billy.cc.core.component.c_2
import com.billy.cc.core.component.e_2

open class CcActivityStarter {
    companion object {
        fun launch(cc: c_2, activity: Class<out Activity>, intentFlags: Int, noNeedReturn: Boolean, vararg extras: Bundle?): Boolean {
            //调用者的Context
            val context = cc.B()

            //创建intent
            val intent = Intent(context, activity)
            //将callId传到对应的Activity
            intent.putExtra("CC_ALL_ID", cc.y())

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
                c_2.h0(cc.y(), e_2.y())
            }
            return !noNeedReturn
        }
    }

}
