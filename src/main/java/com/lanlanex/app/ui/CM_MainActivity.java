/*
 * Shows the channel list supplied by DeviceListManager and opens a channel's video when a channel
 * row is clicked. onCreate builds the views and then creates the manager with a listener; its
 * onLoaded installs a DevListAdapter and titles the screen from the first channel's parent device.
 * Clicks go through handleItemClick, which dispatches on node type. For a channel it records the
 * position on the adapter, and openChannel reads it back to either show the channel's path or open
 * its video and start CM_MonitorActivity.
 */
package com.lanlanex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.device.Channel;
import app.device.Device;
import app.device.Group;
import app.device.Node;
import client.session.SessionConfig;

import com.lanlanex.R;
import com.lanlanex.devicelist.DeviceListManager;
import com.lanlanex.devicelist.listener.DevListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CM_MainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private static final String TAG = "-->CM_MainActivity<--";
	private DeviceListManager deviceManager; // 设备列表管理器
	private TextView titleView;
	private Button backButton, settingsButton; // 导航标题栏
	private ListView deviceList;
	private ProgressBar progressBar; // 标题栏旋转的加载图表

	/**
	 * Must run after setContentView(root_device_list), because every id is looked up in that
	 * layout.
	 */
	private void initViews() {
		View titleBar = this.findViewById(R.id.nav_bar);
		backButton = (Button) titleBar.findViewById(R.id.back);
		settingsButton = (Button) titleBar.findViewById(R.id.app_set);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

		backButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.list_title);
		deviceList = (ListView) findViewById(R.id.list_item);
		deviceList.setOnItemClickListener(this);
		deviceList.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:

			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.root_device_list);
		initViews();
		showProgress(true);

		deviceManager = new DeviceListManager(this,
				new DeviceListManager.ChildrenListener() {

					@Override
					public void onLoaded(List<Channel> childrenList) {
						// The cast requires the listener to deliver an ArrayList; any other List
						// type throws ClassCastException.
						DevListAdapter<Channel> adapter = new DevListAdapter<Channel>(
								CM_MainActivity.this, R.layout.device_list_items,
								(ArrayList<Channel>) childrenList);
						adapter.setOnline(true);
						adapter.notifyDataSetChanged();
						deviceList.setAdapter(adapter);
						// Requires a non-empty list, since an empty one makes get(0) throw; all
						// channels are taken to share this parent device.
						Device mDevice = childrenList.get(0).getParent();
						StringBuilder builder = new StringBuilder();
						// The multi-line summary only goes to standard output; the title uses the
						// device's toString.
						builder.append(mDevice.getDeviceId()).append("\n")
								.append(mDevice.getModel()).append("\n")
								.append(mDevice.getAddress()).append("\n")
								.append(mDevice.getStatus()).append("\n")
								.append(mDevice.getPath());
						System.out.println(builder.toString());
						titleView.setText(mDevice.toString());
						backButton.setText(getResources().getString(R.string.back));
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		deviceManager.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back exits the process only when the back button reads the relogin string; otherwise
			// the key is consumed and nothing happens.
			if (backButton.getText().equals(
					getResources().getString(R.string.relogin))) {
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showProgress(Boolean arg1) {

	}

	@Override
	public void onPause() {
		super.onPause();
		deviceManager.attach();
	}

	@Override
	public void onResume() {
		// Re-setting the existing adapter redraws the list with any data that changed while
		// paused.
		deviceManager.detach();
		@SuppressWarnings({ "unchecked", "rawtypes" })
		DevListAdapter adapter = (DevListAdapter) deviceList.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			deviceList.setAdapter(adapter);
		}
		super.onResume();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// 更新标题栏内容
		Adapter adapter = parent.getAdapter();
		if (adapter instanceof DevListAdapter) {

			final DevListAdapter<?> mAdapter = (DevListAdapter<?>) adapter;
			// Each adapter item must be a Node, or the cast throws.
			Node node = (Node) mAdapter.getItem(position);
			String modelName = "--->onItemSelected--->devInterface.toString()"
					+ node.toString();
			titleView.setText(node.toString());

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		titleView.setText("");
	}

	private void handleItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		@SuppressWarnings({ "rawtypes", "unchecked" })
		DevListAdapter adapter = (DevListAdapter) parent.getAdapter();
		Device device;
		Node node = (Node) adapter.getItem(position);
		switch (node.getNodeType()) {
		case GROUP:
			Group group = (Group) node;
			break;
		case DEVICE:
			device = (Device) node;
			SessionConfig.DeviceState state = device.getStatus();
			if (state == SessionConfig.DeviceState.DEV_NORMAL) {
			}
			break;
		case CHANNEL:
			// Must come before openChannel, which reads the selected position back from the
			// adapter instead of taking it as an argument.
			adapter.setSelectedPosition(position);
			System.out.println();
			openChannel();
			break;

		default:
			break;
		}

	}

	private void openChannel() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		DevListAdapter adapter = (DevListAdapter) deviceList.getAdapter();
		@SuppressWarnings("unused")
		Channel channel = null;
		// Continues only when the adapter reports the selection as a CHANNEL, so a stale
		// non-channel selection does nothing.
		if (adapter.getSelectedType() == Node.NodeType.CHANNEL) {
			channel = (Channel) adapter
					.getItem(adapter.getSelectedPosition());
			if (channel == null)
				return;
			// A channel that is already open, keyed by its global id, only updates the title with
			// its path, and no second monitor screen is started.
			if (deviceManager.getVideoManager().isActive(channel.getGlobalId())) {
				titleView.setText(channel.getPath());
			} else {
				// Quality code 0 is set before every new open.
				channel.setQualityCode(0);
				// The monitor screen starts only when open returns true; on false the user stays
				// on the list with no message.
				if (deviceManager.getVideoManager().addDevice(channel)) {
					Intent intent = new Intent();
					intent.setClass(CM_MainActivity.this, CM_MonitorActivity.class);
					startActivity(intent);
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		handleItemClick(parent, view, position, id);
	}
}
