/*
 * Static facade over the shared CenterManager session, caching the event engine, the device
 * manager and one UserManagerSender. Each constructor call overwrites the shared context and
 * replaces the sender with one bound to the given Handler. So the most recently built AppCenter's
 * Handler receives every forwarded event. release clears the cached statics, and later getters
 * fetch them again.
 */
package com.lanlanex.appcenter;

import android.content.Context;
import android.os.Handler;

import client.event.EventDispatcher;
import com.lanlanex.devicelist.listener.DevListLoader;
import com.lanlanex.usermgr.UserManagerSender;
import device.protocol.DeviceManager;

public class AppCenter {
	
	private static final String TAG = "--->SG_AppCenter<---";
	private static CenterManager centerManager;
	private static UserManagerSender userManager;
	private static DeviceManager mainCenter = null;
	private static EventDispatcher engine = null;
	private static Context appContext;

	private static AppCenter instance = null;

	public AppCenter(Context context, Handler handler) {
		appContext = context;
		centerManager = getCenterManager();
		userManager = new UserManagerSender(handler);
	}

	public final static int login(String account, String password,String nickname, short port) {
		// The sender is registered after login returns, whatever the result, and the login code is
		// passed back unchanged.
		int login = getCenterManager().getConfig().getDeviceHandler().login(account, password, nickname, port);
		registerHandler();
		return login;
	}
	
	public final static void registerHandler(){
		getEngine().addListener(userManager);
	}

	public final static void unregisterHandler() {
		getEngine().removeListener(userManager);
	}

	public final void disconnect() {
		getEngine().requestStatus();
	}
	
	public static CenterManager getCenterManager() {
		if (centerManager == null) {
			centerManager = CenterManager.getInstance(appContext);
		}
		return centerManager;
	}
	
	public static final EventDispatcher getEngine() {
		// Unlike the other getters, this fetches the engine from the session on every call instead
		// of reusing the cached field.
		engine = getCenterManager().getConfig().getEventHandler();
		return engine;
	}

	public static final DeviceManager getMainCenter() {
		if (mainCenter == null) {
			mainCenter = getCenterManager().getConfig().getListener();
		}
		return mainCenter;
	}
	
	public static final void addListener(DevListLoader dataSource) {
		getMainCenter().addListener(dataSource);
	}

	public static final void removeListener(DevListLoader dataSource) {
		getMainCenter().removeListener(dataSource);
	}

	public static UserManagerSender getUserManager() {
		return userManager;
	}

	/**
	 * Only the static references are dropped. getCenterManager later gets back CenterManager's own
	 * singleton, which this does not clear.
	 */
	public final void release() {
		if (centerManager != null) {
			centerManager = null;
		}
		if (userManager != null) {
			userManager = null;
		}
		if (mainCenter != null) {
			mainCenter = null;
		}
		if (engine != null) {
			engine = null;
		}
		if (instance != null) {
			try {
				instance.finalize();
				instance = null;
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	public final void dumpState() {
		System.out.println(centerManager == null);
		System.out.println(getCenterManager().getConfig());
	}

}
