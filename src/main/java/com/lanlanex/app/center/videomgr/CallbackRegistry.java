/*
 * Holds one static copy-on-write list of video frames, shared process-wide through a public field.
 */
package com.lanlanex.app.center.videomgr;

import app.video.VideoFrame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 共享的视频帧列表
 */
public class CallbackRegistry {

    public static List<VideoFrame> listeners = new CopyOnWriteArrayList<>();

}
