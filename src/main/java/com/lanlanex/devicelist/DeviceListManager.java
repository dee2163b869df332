/*
 * Collects the channels of every device under the device manager and hands them to a
 * ChildrenListener. The constructor wires an AppCenter to this class's Handler, renames the root
 * group, creates an observer, registers both (detach) and only then asks for the session status,
 * whose answer reloads the list. detach registers that observer and the event sender, and attach
 * removes them. The observer requests devices one at a time and reports once the queue drains. The
 * Handler turns engine event codes into error dialogs, status requests or a device-manager reset.
 */
package com.lanlanex.devicelist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import client.session.ErrorCode;
import com.lanlanex.app.center.videomgr.MonitorController;
import com.lanlanex.app.manager.VideoManagerHolder;
import com.lanlanex.app.util.ToastDialogs;
import com.lanlanex.appcenter.AppCenter;
import com.lanlanex.devicelist.listener.DevListLoader;
import com.lanlanex.usermgr.UserManagerSender;
import device.protocol.DeviceManager;
import app.device.Channel;
import app.device.Device;
import app.device.Group;
import app.device.Node;

import java.util.ArrayList;
import java.util.List;

public class DeviceListManager {
	
	protected static final int MSG_BOOLEAN = 1;
	protected static final int MSG_SECONDARY = 2;
	private static final int MSG_REFRESH = 3;
	private static final int MSG_STRING = 4;
	private static final int MSG_PAYLOAD = 5;

	private AppCenter appCenter = null;
	private MonitorController videoManager;
	private DeviceManager deviceService;
	private Context context;
	private DevListLoader dataSource;
	private ChildrenListener listener;
	private UserManagerSender sender;

	public DeviceListManager(Context context, ChildrenListener listener) {
		this.context = context;
		this.appCenter = new AppCenter(context, this.handler);
		this.sender = AppCenter.getUserManager();
		this.videoManager = VideoManagerHolder.getInstance(context).getVideoManager();
		this.deviceService = AppCenter.getMainCenter();
		Group rootGroup = this.deviceService.getRootGroup();
		rootGroup.setName("设备列表");
		this.dataSource = new DeviceListObserver();
		this.listener = listener;
		detach();
		this.appCenter.disconnect();
	}
	
	public void detach(){
		AppCenter.addListener(this.dataSource);
		AppCenter.registerHandler();
	}
	
	public MonitorController getVideoManager() {
		return videoManager;
	}
	
	public void release(){
		listener = null;
		AppCenter.getEngine().removeListener(sender);
		if(null != appCenter){
			this.appCenter.release();
		}
	}
	
	public void attach(){
		AppCenter.removeListener(this.dataSource);
		AppCenter.unregisterHandler();
	}

	/**
	 * deviceNodes is the queue of devices still to request, and loadedChildren is the growing list
	 * of channels without duplicates. Both are reset whenever a new node list arrives.
	 */
	class DeviceListObserver extends DevListLoader {
		
		private ArrayList<Node<?, ?>> deviceNodes = new ArrayList<Node<?, ?>>();
		private List<Channel> loadedChildren = new ArrayList<Channel>();
		
		@Override
		public void onChildrenLoaded(ArrayList<Node<?, ?>> nodes) {
			deviceNodes.clear();
			loadedChildren.clear();
			if (nodes != null && nodes.size() > 0) {
				for (int i = 0; i < nodes.size(); i++) {
					// Every node is cast to Device, so a node of any other type throws
					// ClassCastException. contains() skips entries that are equal.
					Device dev = (Device) nodes.get(i);
					if(!deviceNodes.contains(dev)){
						deviceNodes.add(dev);
					}
				}
				// Only the first device is requested here; each later request is chained from
				// onDeviceLoaded.
				Device dev = (Device) deviceNodes.get(0);
				deviceService.requestDeviceList(dev.getDeviceId());
			} else {
				if (null != listener) {
					// A null or empty node list still reports once, with a fresh empty list.
					listener.onLoaded(new ArrayList<Channel>());
				}
			}
		}

		@Override
		public void onDeviceLoaded(Device node) {
			List<Channel> list = node.getChildren();
			for (Channel dev : list) {
				if(!loadedChildren.contains(dev)){
					loadedChildren.add(dev);
				}
			}
			//依次请求下一个设备，全部加载完后回调
			if (null != deviceNodes && deviceNodes.size() > 0) {
				// Drops the device that just answered. With three queued devices, the third
				// response empties the queue and triggers onLoaded.
				deviceNodes.remove(0);
			}
			if (null != deviceNodes && deviceNodes.size() > 0) {
				Device dev = (Device) deviceNodes.get(0);
				deviceService.requestDeviceList(dev.getDeviceId());
			} else {
				if (null != listener) {
					// The listener gets the observer's own list, which the next onChildrenLoaded
					// clears.
					listener.onLoaded(loadedChildren);
				}
			}
		}

		@Override
		public void clearChildren() {
			AppCenter.getEngine().requestSettings();
		}

		@Override
		public void init(Context context, DeviceManager service) {
			this.context = DeviceListManager.this.context;
			this.deviceManager = DeviceListManager.this.deviceService;
		}

		@Override
		public void onGroupLoaded(Group group) {
		}
		
	}
	
	public interface ChildrenListener{
		void onLoaded(List<Channel> children);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean arg2;
			switch (msg.what) {
			case MSG_BOOLEAN:
				Boolean flag = (Boolean) msg.obj;
				break;
			
			case MSG_STRING:
				String text = (String) msg.obj;
				break;
			case MSG_PAYLOAD:
				int payloadCode = msg.arg1;
				String payloadText = (String) msg.obj;
				break;
			case MSG_REFRESH:
				appCenter.dumpState();
				break;
			case 1802:
				int connectCode = msg.arg1;
				ToastDialogs.showErrorCodeDialog(context, connectCode);
	        	break;
			case 1803:
				int taskCode = msg.arg1;
				ToastDialogs.showErrorCodeDialog(context, taskCode);
				break;
			case 1801:
				int errorCode = msg.arg1;
				// A successful 1801 result leads to a status request through disconnect.
				if(ErrorCode.CM_DCE_OPERATE_SUCCESS == ErrorCode.fromCode(errorCode)){
					appCenter.disconnect();
				}
				break;
	        case 1804:
				int closeCode = msg.arg1;
				ToastDialogs.showErrorCodeDialog(context, closeCode);
				break;
	        case 1805:
				int playCode = msg.arg1;
				// arg2 carries the 1/0 flag from onPlayState. A success code with the flag set
				// resets the device manager, and any failing code shows a dialog.
				arg2 = msg.arg2==0 ? false:true;
				if(ErrorCode.CM_DCE_OPERATE_SUCCESS == ErrorCode.fromCode(playCode)){
					if(arg2){
						deviceService.reset();
					}
					
				}else{
					ToastDialogs.showErrorCodeDialog(context, playCode);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
