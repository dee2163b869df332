/*
 * Starts MobSDK with its key and secret, records the privacy policy as granted, then hands
 * ShareSDK one settings map per share platform: WeChat chat, WeChat Moments, QQ and Sina Weibo.
 * Each map holds that platform's keys plus an Enable flag.
 */
package app.init;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.util.HashMap;

public class ShareInit {

    public static void initShareSdk(Application application) {

        MobSDK.init(application.getApplicationContext(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        // Submitted right after init and before any platform is set up, with the grant result as
        // true and no callback.
        MobSDK.submitPolicyGrantResult(true, null);

        // Settings use string keys that ShareSDK reads, such as AppId, AppSecret and Enable.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("AppId", "YOUR_WECHAT_APP_ID");
        hashMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        hashMap.put("Enable", true);
        ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);
        // A new map is built for each platform, so later puts never alter a map already passed to
        // setPlatformDevInfo.
        hashMap = new HashMap<>();
        hashMap.put("AppId", "YOUR_WECHAT_APP_ID");
        hashMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        hashMap.put("Enable", true);
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, hashMap);
        HashMap<String, Object> hashMap2 = new HashMap<>();
        hashMap2.put("AppId", "YOUR_QQ_APP_ID");
        hashMap2.put("AppKey", "YOUR_QQ_APP_KEY");
        hashMap2.put("Enable", true);
        ShareSDK.setPlatformDevInfo(QQ.NAME, hashMap2);
        // QQ.NAME is set a second time with the same keys as the map above plus ShareByAppClient.
        HashMap<String, Object> hashMap3 = new HashMap<>();
        hashMap3.put("AppId", "YOUR_QQ_APP_ID");
        hashMap3.put("AppKey", "YOUR_QQ_APP_KEY");
        hashMap3.put("Enable", true);
        hashMap3.put("ShareByAppClient", true);
        ShareSDK.setPlatformDevInfo(QQ.NAME, hashMap3);
        // Weibo takes AppKey and AppSecret rather than AppId, and adds a CallbackUri next to
        // ShareByAppClient.
        HashMap<String, Object> hashMap4 = new HashMap<>();
        hashMap4.put("AppKey", "YOUR_WEIBO_APP_KEY");
        hashMap4.put("AppSecret", "YOUR_WEIBO_APP_SECRET");
        hashMap4.put("CallbackUri", "http://www.sharesdk.cn");
        hashMap4.put("Enable", true);
        hashMap4.put("ShareByAppClient", true);
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, hashMap4);


    }
}
