/*
 * Receives device manager callbacks on any thread and passes each one as a Message to a Handler on
 * the thread that built the loader. The handler then calls the abstract hooks there. A successful
 * list result replaces children with the root group's children. A state change for the device that
 * owns the shown channels reloads that device's parent group. Device and channel renames wake
 * threads that are waiting on the children list.
 */
package com.lanlanex.devicelist.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.device.Channel;
import app.device.Device;
import app.device.Group;
import app.device.Node;

import client.session.ErrorCode;
import client.session.SessionConfig;

import device.protocol.DeviceListenerAdapter;
import device.protocol.DeviceManager;

import java.util.ArrayList;

/**
 * 加载设备列表的接口
 */
public abstract class DevListLoader extends DeviceListenerAdapter {
	private static final String TAG = "-->SG_GetDevListInterface<--";
	/**
	 * The nodes last loaded from the root group. State changes are matched against its first
	 * element, and rename callbacks notify on its monitor.
	 */
	private ArrayList<Node<?, ?>> children = new ArrayList<Node<?, ?>>();
	private DevListHandler handler;
	protected DeviceManager deviceManager;
	protected Context context;

	/**
	 * Message codes that tie each callback method to its branch in handleMessage.
	 */
	private static final int MSG_OPERATE_RESULT = 1;
	private static final int MSG_DEVICE_LOADED = 2;
	private static final int MSG_GROUP_LOADED = 3;
	private static final int MSG_DEVICE_STATE = 4;
	private static final int MSG_DEVICE_CHANGED = 5;
	private static final int MSG_CHANNEL_CHANGED = 6;

	/**
	 * The handler is bound to the current thread's Looper, so the loader must be built on a thread
	 * that has one, such as the main thread.
	 */
	public DevListLoader() {
		init(context, deviceManager);
		// 当前线程的Looper对象
		handler = new DevListHandler(Looper.myLooper());
		// 移除消息队列中what为0的消息
		handler.removeMessages(0);

	}

	class DevListHandler extends Handler {
		public DevListHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_OPERATE_RESULT:
				// Children are reloaded only on success. On failure, or when the root group or its
				// children are missing, the previous list and view are kept.
				if (ErrorCode.fromCode(msg.arg1) == ErrorCode.CM_DCE_OPERATE_SUCCESS) {
					Group group = deviceManager.getRootGroup();
					if (group != null && group.getChildren() != null) {
						// clearChildren runs before the field is replaced, so a subclass can clear
						// its own data while the old list is still in place.
						clearChildren();
						group.setVisible(true);
						children = group.getChildren();
						onChildrenLoaded(children);
					}
				}
				break;

			case MSG_DEVICE_LOADED:
				Device device = (Device) msg.obj;
				String deviceSn = "-->GET_DEVICE S/N= " + device.getModel();
				// Only a successful result reaches onDeviceLoaded; any other code is dropped
				// without a call.
				switch (ErrorCode.fromCode(msg.arg1)) {
				case CM_DCE_OPERATE_SUCCESS:
					onDeviceLoaded(device);
					break;
				}
				break;

			case MSG_GROUP_LOADED:
				Group group = (Group) msg.obj;

				switch (ErrorCode.fromCode(msg.arg1)) {
				case CM_DCE_OPERATE_SUCCESS:
					onGroupLoaded(group);
					break;
				}
				break;

			case MSG_DEVICE_STATE:
				Device dev = (Device) msg.obj;
				// With nothing loaded there is no channel to compare, so the update is ignored.
				if (children.size() <= 0)
					return;
				Node<?, ?> node = children.get(0);
				// Only a list of channels under a device is refreshed, and only when that device
				// is the one whose state changed. In that case the device's parent group is
				// reloaded.
				if ((node instanceof Channel) && node.getParent() instanceof Device) {
					Device parent = (Device) node.getParent();
					if (parent.isSameAs(dev)) {
						onGroupLoaded(dev.getParent());
					}
				}

				break;

			case MSG_DEVICE_CHANGED:
				// Wakes every thread blocked in wait on this list object. The callback's device
				// and name are not passed on.
				synchronized (children) {
					children.notifyAll();
				}
				
				break;
				
			case MSG_CHANNEL_CHANGED:
				synchronized (children) {
					children.notifyAll();
				}
				
				break;
			}

		}
	}

	@Override
	public void onDeviceListResult(int operateCode) {
		// The result code goes in arg1 for the handler, and arg2 is unused.
		Message msg = handler.obtainMessage(MSG_OPERATE_RESULT, operateCode, 0);

		handler.sendMessage(msg);

	}

	@Override
	public void onGroupResult(int operateCode, Group group) {
		Message msg = handler.obtainMessage(MSG_GROUP_LOADED, group);
		msg.arg1 = operateCode;
		handler.sendMessage(msg);
	}

	@Override
	public void onDeviceStateChanged(Device device, SessionConfig.DeviceState state) {
		// The new state value is not put in the message. The handler uses only the device.
		Message msg = handler.obtainMessage(MSG_DEVICE_STATE, device);

		handler.sendMessage(msg);
	}

	@Override
	public void onDeviceResult(int operateCode, Device device) {
		Message msg = handler.obtainMessage(MSG_DEVICE_LOADED, device);
		msg.arg1 = operateCode;
		handler.sendMessage(msg);
	}

	@Override
	public void onDeviceChanged(Device device, String name) {
		Message msg = handler.obtainMessage(MSG_DEVICE_CHANGED);
		handler.sendMessage(msg);
	}

	@Override
	public void onChannelChanged(Channel channel, String name) {
		Message msg = handler.obtainMessage(MSG_CHANNEL_CHANGED);
		handler.sendMessage(msg);
	}
	
	public abstract void onChildrenLoaded(ArrayList<Node<?, ?>> children);

	public abstract void onGroupLoaded(Group group);

	public abstract void onDeviceLoaded(Device device);

	public abstract void init(Context context, DeviceManager deviceManager);

	public abstract void clearChildren();

}
