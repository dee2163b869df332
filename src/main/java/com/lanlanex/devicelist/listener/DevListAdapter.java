/*
 * A list adapter that shows one level of a group, device and channel tree. Each row is a Node
 * whose type chooses its icon, status text and highlight. The list constructor also records the
 * shared parent of the items, taken from the first item. getView reuses rows through a ViewHolder
 * stored as the view tag. The online flag and the selected position are set from outside and take
 * effect the next time rows are drawn. Channel rows ask the shared VideoManagerHolder whether the
 * channel is playing.
 */
package com.lanlanex.devicelist.listener;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.Channel;
import app.device.Device;
import app.device.Group;
import app.device.Node;

import client.session.SessionConfig;

import com.lanlanex.R;
import com.lanlanex.app.manager.VideoManagerHolder;

import java.util.ArrayList;

public class DevListAdapter<T> extends BaseAdapter {

	private static final String TAG = "-->CM_DevListAdapter<--";
	private Context context;
	private final int blackColor = 0xff000000;
	private final int whiteColor = 0xffffffff;
	private LayoutInflater inflater;
	private ArrayList<T> items;
	/**
	 * Groups and devices have a Group parent and channels have a Device parent. It stays null for
	 * an empty list or any other node type.
	 */
	private Node<?, ?> parentNode = null;
	/**
	 * Set to -1 when nothing is selected. getSelectedType returns null for this value and for any
	 * index past the end.
	 */
	private int selectedPosition = -1;
	/**
	 * When false, groups and devices are drawn with client-offline images whatever their own
	 * status is.
	 */
	private boolean online = true;
	private int itemLayoutRes = 0;
	private ViewHolder holder = null;
	private int defaultBgRes = R.drawable.list_shape;
	/**
	 * A default icon size in pixels for the context-only constructor. The list constructor
	 * replaces it with dimension resources.
	 */
	private int itemHeight = 20;
	private int itemWidth = 20;
	private int textColorRes = android.R.color.black;

	/**
	 * Sets only the inflater. The item list and row layout stay unset, so getCount and getView
	 * need the other constructor.
	 */
	public DevListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public DevListAdapter(Context context, int itemLayoutRes,
			ArrayList<T> itemList) {
		this.context = context;
		// getDimension returns pixels as a float, and the cast drops the fraction.
		itemWidth = (int) context.getResources().getDimension(
				R.dimen.dev_item_width);
		itemHeight = (int) context.getResources().getDimension(
				R.dimen.dev_item_height);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		items = itemList;
		this.itemLayoutRes = itemLayoutRes;
		// Only the first item is checked, so all items are taken to share its parent.
		if (items.size() > 0) {
			@SuppressWarnings("unchecked")
			Node<Node<?, ?>, Node<?, ?>> temp = (Node<Node<?, ?>, Node<?, ?>>) items
					.get(0);
			if (temp.getNodeType() == Node.NodeType.GROUP) {
				parentNode = (Group) temp.getParent();
			} else if (temp.getNodeType() == Node.NodeType.DEVICE) {
				parentNode = (Group) temp.getParent();
			} else if (temp.getNodeType() == Node.NodeType.CHANNEL) {
				parentNode = (Device) temp.getParent();
			} else
				parentNode = null;
		}
	}

	public Node<?, ?> getParentNode() {
		return parentNode;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	public Node.NodeType getSelectedType() {
		if (selectedPosition < 0 || selectedPosition >= getCount()) {
			return null;
		}
		return ((Node<Node<?, ?>, Node<?, ?>>) getItem(selectedPosition))
				.getNodeType();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Returns 0 for a null state. For a background resource, 0 means the background is removed.
	 * Unknown states use the abnormal image.
	 */
	public int getDeviceIcon(SessionConfig.DeviceState state) {
		if (state == null) {
			return 0;
		}
		int resourceID = 0;
		switch (state) {
		case DEV_OFFLINE:
			resourceID = R.drawable.device_outline;
			break;
		case DEV_NORMAL:
			resourceID = R.drawable.device_online;
			break;
		case DEV_ABNORMAL:
			resourceID = R.drawable.device_abnormal;
			break;
		default:
			resourceID = R.drawable.device_abnormal;
			break;

		}
		return resourceID;
	}

	/**
	 * Returns an empty string for a null or unknown state, so the status field is left blank.
	 */
	public CharSequence getDeviceStateText(SessionConfig.DeviceState state) {
		String stateStr = "";
		if (state == null) {
			return "";
		}
		switch (state) {
		case DEV_OFFLINE:
			stateStr = context.getResources().getString(R.string.dev_offline);
			break;
		case DEV_NORMAL:
			stateStr = context.getResources().getString(R.string.dev_normal);
			break;
		case DEV_ABNORMAL:
			stateStr = context.getResources().getString(R.string.dev_abnormal);
			break;
		default:
			stateStr = "";
			break;

		}
		return stateStr;
	}

	/**
	 * The unchecked cast means a wrong item type only fails later, when the element is read as T.
	 */
	public void setItem(int position, Object item) {
		items.set(position, (T) item);
	}

	public void setTextColorRes(int textColorRes) {
		this.textColorRes = textColorRes;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when there is no view to reuse. Otherwise the holder saved in
		// the tag avoids repeating the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(itemLayoutRes, null);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.ItemTitle);
			holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.expanderButton = (ImageButton) convertView
					.findViewById(R.id.imageButton);
			holder.stateText = (TextView) convertView.findViewById(R.id.devState);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;

		// Keeping the expander button unfocusable stops it from taking focus away from the list
		// row, so clicks on the row still reach the list.
		holder.expanderButton.setFocusable(false);

		holder.expanderButton.setImageResource(R.drawable.attrib_expander);

		// The row title comes from the item's toString.
		holder.title.setText(getItem(position).toString());
		// The icon size is set on every call, so a change from setItemSize reaches reused rows
		// when they are next drawn.
		ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
		params.height = itemHeight;
		params.width = itemWidth;

		holder.icon.setLayoutParams(params);

		@SuppressWarnings("unchecked")
		Node<Node<?, ?>, Node<?, ?>> node = (Node<Node<?, ?>, Node<?, ?>>) getItem(position);
		switch (node.getNodeType()) {
		case GROUP:
			if (online) {
				holder.icon.setBackgroundResource(R.drawable.group_online);
			} else {
				holder.icon.setBackgroundResource(R.drawable.group_outline);
			}
			holder.stateText.setText("");
			holder.stateText.setVisibility(View.INVISIBLE);
			break;

		case DEVICE:
			Device device = (Device) (Object) node;
			holder.stateText.setVisibility(View.VISIBLE);
			if (online) {
				holder.icon.setBackgroundResource(getDeviceIcon(device.getStatus()));
				holder.stateText.setText(getDeviceStateText(device.getStatus()));
			} else {
				holder.icon.setBackgroundResource(R.drawable.device_client_outline);
				holder.stateText.setText(context.getResources().getString(R.string.device_client_outline));
			}
			break;

		case CHANNEL:
			Channel channel = (Channel) (Object) node;
			// The playing check runs only for an Activity context. For other contexts, a channel
			// row keeps any icon left from its earlier use.
			if (context instanceof Activity) {
				boolean isPlaying = VideoManagerHolder.getInstance(context).getVideoManager().isActive(channel.getGlobalId());
				if (isPlaying) {
					holder.icon.setBackgroundResource(R.drawable.channel_online);
				} else {
					holder.icon.setBackgroundResource(R.drawable.channel_outline);
				}
			}
			
			holder.stateText.setTextColor(whiteColor);
			// Only channel rows show the selection highlight. The row background and title colour
			// switch between the selected image with white text and the default shape with black
			// text.
			if (position == selectedPosition) {
				convertView.setBackgroundResource(R.drawable.listivew_selected_bg);
				holder.title.setTextColor(whiteColor);
			} else {
				convertView.setBackgroundResource(defaultBgRes);
				holder.title.setTextColor(blackColor);
				
				holder.stateText.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			holder.icon.setBackgroundResource(R.drawable.group_outline);
			holder.stateText.setText("default");
			break;
		}

		return convertView;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public class ViewHolder {
		public TextView title;
		public TextView stateText;
		public ImageView icon;
		public ImageButton expanderButton;
		public int position;
	}

	/**
	 * The sizes are in pixels and apply the next time rows are drawn.
	 */
	public void setItemSize(int width, int height) {
		itemWidth = width;
		itemHeight = height;
	}
}
