/*
 * Turns engine event callbacks into Android Handler messages, each with a fixed what code. The
 * numeric result goes in arg1, and any boolean is encoded as 1 or 0 in arg1 or arg2. Messages go
 * to the Handler passed to the constructor, so handling runs on that Handler's thread.
 */
package com.lanlanex.usermgr;

import android.os.Handler;
import android.os.Message;

import client.event.EventListenerAdapter;

public class UserManagerSender extends EventListenerAdapter {
	
	private static final String TAG = "--->SG_UserManager<---";
	private Handler handler;

	public UserManagerSender(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onConnectResult(int code) {
		handler.sendMessage(handler.obtainMessage(1802, code, 0x0));
	}

	@Override
	public void onStateChanged(boolean first, boolean second) {
		int firstFlag = first ? 1:0;
		int secondFlag = second ? 1:0;
		handler.sendMessage(handler.obtainMessage(1090, firstFlag, secondFlag));
	}
	

	@Override
	public void onTaskEvent(int code) {
		handler.sendMessage(handler.obtainMessage(1803, code, 0x0));
	}

	@Override
	public void onError(int code) {
		handler.sendMessage(handler.obtainMessage(1801, code, 0x0));
	}

	@Override
	public void onClose(int code) {
		handler.sendMessage(handler.obtainMessage(1804, code, 0x0));
	}

	@Override
	public void onPlayState(int code, boolean state) {
		int flag = state ? 1:0;
		handler.sendMessage(handler.obtainMessage(1805, code, flag));
	}

	@Override
	public void onAlarm(int code) {
		handler.sendMessage(handler.obtainMessage(1089, code, 0x0));
	}

	@Override
	public void onStoreFull(int code) {
		handler.sendMessage(handler.obtainMessage(1088, code, 0x0));
	}

	/**
	 * Record-time and sync-time events are ignored and post no message.
	 */
	@Override
	public void onRecordTime(int code, long first, long second) {
	}

	@Override
	public void onSyncTime(long first, long second) {
	}
	
	/**
	 * This clears the handler reference, and later callbacks would dereference null. Remove this
	 * listener from the engine before calling it.
	 */
	public void release(){
		handler = null;
		System.gc();
	}

}
