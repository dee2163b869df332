/*
 * Callback contract for reporting that loading devices has failed.
 */
package com.lanlanex.devicelist.callback;

public interface LoadErrorListener {
	/**
	 *  设备加载失败
	 */
	void loadFailure();
}
