/*
 * Integer message codes for recording, status, playback and talk events. 105 and 106 cover
 * recording, and 200 to 207 cover status, play and talk.
 */
package com.prinetra.baselibrary.ezvizsdk;

public final class EzvizEventCodes {

    private EzvizEventCodes() {
    }

    /**
     * 录像回调消息码: 开始录像
     **/
    public static final int MSG_RECORD_START = 105;

    /**
     * 录像回调消息码: 停止录像
     **/
    public static final int MSG_RECORD_STOP = 106;

    /**
     * Status-change code; 201 is left unused between this code and MSG_PLAY_SUCCESS.
     */
    public static final int MSG_STATUS_CHANGED = 200;


    /**
     * 播放成功
     */
    public static final int MSG_PLAY_SUCCESS = 202;

    /**
     * 播放失败
     */
    public static final int MSG_PLAY_FAILED = 203;

    /**
     * 播放停止
     */
    public static final int MSG_PLAY_STOP = 204;

    /**
     * 对讲开始
     */
    public static final int MSG_TALK_START = 205;

    /**
     * 对讲停止
     */
    public static final int MSG_TALK_STOP = 206;

    /**
     * 对讲失败
     */
    public static final int MSG_TALK_FAILED = 207;


    /**
     * Only instance; the private constructor blocks creating any other.
     */
    public static final EzvizEventCodes INSTANCE = new EzvizEventCodes();


}
