/*
 * Wraps a login attempt and reduces every result message to a success or failure callback. The
 * constructor builds an AppCenter whose sender posts to this class's Handler, and connect logs in
 * on a background thread. Any message other than a successful 1801 counts as failure, so one login
 * can trigger several callbacks.
 */
package com.lanlanex.devicelist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import client.session.ErrorCode;
import com.lanlanex.appcenter.AppCenter;

public class DeviceClient {

	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleResult(msg);
		}
	};
	private ResultCallback callback;
	private AppCenter appCenter = null;
	
	public DeviceClient(Context context, ResultCallback callback) {
		this.appCenter = new AppCenter(context, handler);
		this.callback = callback;
	}
	
	public void release(){
		// With the callback nulled, messages still queued on the handler are dropped silently.
		this.callback = null;
		if(null != appCenter){
			this.appCenter.release();
		}
	}
	
	//只有 1801 且返回成功码时视为成功，其余消息均视为失败
	private void handleResult(Message msg) {
		if (msg.what == 1801 && ErrorCode.CM_DCE_OPERATE_SUCCESS == ErrorCode.fromCode(msg.arg1)) {
			if(null != callback){
				callback.onSuccess();
			}
		}
		else{
			if(null != callback){
				callback.onFailure(msg.arg1);
			}
		}
	}
	
	//注册事件监听
	public void stop(){
		AppCenter.registerHandler();
	}
	
	public void unregister(){
		AppCenter.unregisterHandler();
	}
	
	//在后台线程中登录
	public void connect(final String userName, final String password, final String nickname, final String port){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A non-numeric port, or one outside 0 to 65535 such as "70000", throws
				// NumberFormatException, which ends the thread before login runs; a valid port's 16
				// bits are passed as a signed short.
				int portNumber = Integer.parseInt(port);
				if (portNumber < 0 || portNumber > 0xFFFF) {
					throw new NumberFormatException("port out of range: " + port);
				}
				AppCenter.login(userName, password, nickname, (short) portNumber);
			}
		}).start();
	}
	
	public interface ResultCallback{
		void onSuccess();
		void onFailure(int code);
	}
}
