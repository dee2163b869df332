/*
 * Runs start-up setup for the teacher work module: it points the chat library at the configured
 * base URL and installs a push callback. When a notification is tapped, its payload is parsed as
 * JSON, and the type, id, hid and st fields are copied into a Bundle. That Bundle is then sent
 * through ComponentRunner to the home component's push action.
 */
package app.ixmera

import android.content.Context
import android.os.Bundle
import app.config.ComponentNames
import app.config2.ApiConfig
import com.prinetra.app.common_util.helper.ExtraData
import com.prinetra.app.common_util.helper.LogChunks
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.pridavio.thirdpushmodule.app.PushCallback
import com.pridavio.thirdpushmodule.app.PushManager
import com.tornetec.besttimer.annotation_bean.IAppInit
import org.json.JSONException
import org.json.JSONObject

class WorkAppInit : IAppInit {
    private fun handlePushMessage(context: Context?, s: String?) {
        LogChunks.printChunks(TAG, "[MyReceiver] 用户点击打开了通知")
        // The only caller shown is the push callback below, which always passes a non-null string,
        // so the !! does not throw on that path.
        LogChunks.printChunks(TAG, "[MyReceiver] 接收到推送下来的通知的参数: ${s!!}")
        val bundle = Bundle()
        // Bad JSON is printed and then ignored. Fields copied before the failure stay in the
        // bundle, and the home action still runs. For example, a payload that is not JSON, or one
        // whose "type" is not an int, can leave the bundle empty.
        try {
            val json = JSONObject(s)
            if (json.has("type")) {
                bundle.putInt("type", json.getInt("type"))
            }
            if (json.has("id")) {
                bundle.putString("id", json.getString("id"))
            }
            if (json.has("hid")) {
                bundle.putString("hid", json.getString("hid"))
            }
            if (json.has("st")) {
                bundle.putString("st", json.getString("st"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        //点击通知
        val data = ExtraData(ComponentNames.HOME_COMPONENT, ComponentNames.HOME_PUSH_ACTION)
        data.bundle = bundle
        ComponentRunner.execute(data, context, null)
    }

    override fun init(context: Context?) {
        // 初始化聊天
        com.prinetra.app.library_im.api.ApiConfig.baseUrl = ApiConfig.overKey

        // The callback keeps the context given to init, so every later notification click uses
        // that same context.
        PushManager.setPushCallback(object : PushCallback {
            override fun onNotificationClick(s: String) {
                handlePushMessage(context, s)
            }

            override fun attachContext(context: Context) {}
        })
    }

    companion object {
        private var TAG = "WorkInit"
    }
}
