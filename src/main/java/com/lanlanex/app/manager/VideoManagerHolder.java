/*
 * Keeps one shared holder per process and builds its MonitorController lazily from the holder's
 * context.
 */
package com.lanlanex.app.manager;

import android.content.Context;

import com.lanlanex.app.center.videomgr.MonitorController;
import com.lanlanex.appcenter.CenterManager;

/**
 * Singleton holding the video manager, which is created on first use.
 * */
public class VideoManagerHolder {
	
	private static VideoManagerHolder instance;
	private MonitorController videoManager = null;
	private Context context;
	
	public VideoManagerHolder(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the context given on the first call is stored; the contexts passed on later calls are
	 * ignored.
	 */
	public static VideoManagerHolder getInstance(Context context) {
		if (instance == null) {
			instance = new VideoManagerHolder(context);
		}
		return instance;
	}
	
	public MonitorController getVideoManager() {
		if (videoManager == null) {
			// Built from the CenterManager for the stored context, and the same controller is
			// reused after that.
			videoManager = new MonitorController(CenterManager.getInstance(context));
		}
		return videoManager;
	}
}
