/*
 * Turns a vid into a video file address, or an empty string when the vid is empty, null, "0" or
 * has no underscore.
 */
package com.easefun.polyvsdk.util

object PolyvUtil {

    /**
     * 将保利威 vid 转换为视频地址
     */
    @JvmOverloads
    fun vid2Url(vid: String?, level: Int = 1): String {
        if (vid.isNullOrEmpty() || vid == "0") {
            return ""
        }
        if (vid.startsWith("http")) {
            return vid
        }
        val str = vid.split("_")
        if (str.size >= 2) {
            val start = str[0]
            // Only the part before the first underscore is used: ab12345678x_3 with level 2 gives
            // the path ab12345678/x/ab12345678x_2.mp4.
            return "https://mpv.videocc.net/${start.substring(0, 10)}/${start.last()}/${start}_${level}.mp4"
        }
        return ""
    }

}
