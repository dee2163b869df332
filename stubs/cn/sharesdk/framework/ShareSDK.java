// Stand-in for MobTech ShareSDK (share service, not served): hands out platforms whose shares report an error.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {

    /** The platform keys would go to the share service, which this build has not. */
    public static void setPlatformDevInfo(String platformName, HashMap<String, Object> devInfo) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
