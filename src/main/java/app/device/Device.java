/*
 * Models one device in a group, holding its channels, address, model, status and hidden/enabled
 * flags. The path is fixed at construction from the group's path. isOnline reads the status field,
 * while Group.isOnline reads the public connected flag instead.
 */
package app.device;

import app.tree.TreeNode;
import client.session.SessionConfig;
import client.session.SessionConfig.DeviceState;

import java.util.ArrayList;

public class Device implements Comparable<Device>, Node<Group, Channel> {
	private long deviceId = 0;
	/**
	 * The list constructor replaces this list with the caller's list; the id constructors keep
	 * this empty one.
	 */
	private ArrayList<Channel> channels = new ArrayList<>();
	private String name;
	private String address;
	private String model;
	/**
	 * Starts as DEV_ABNORMAL, so a new device counts as offline until setStatus is called.
	 */
	private SessionConfig.DeviceState status = SessionConfig.DeviceState.DEV_ABNORMAL;
	private Group group;
	private String path;
	private TreeNode node = null;

	private boolean hidden = false;
	private boolean enabled = true;

	/**
	 * Public and written directly from outside; Group.isOnline checks it instead of the status.
	 */
	public boolean connected = false;

	/**
	 * The list must be non-null for findChannel and for iterating getChildren.
	 */
	public Device(Group group, ArrayList<Channel> list, String name) {
		this.group = group;
		this.channels = list;
		this.name = name;
		buildPath();
	}

	/**
	 * setGroup and setName do not call this, so the path keeps the construction-time group and
	 * name.
	 */
	private void buildPath() {
		if (this.getParent() == null)
			this.path = name;
		else
			this.path = this.getParent().getPath() + "/" + this.name;
	}

	@Override
	public String getPath() {
		return this.path;
	}

	@Override
	public NodeType getNodeType() {
		return NodeType.DEVICE;
	}

	@Override
	public String getLabel() {
		return String.format("%d_device", this.getDeviceId());
	}

	@Override
	public TreeNode getNode() {
		return this.node;
	}

	/**
	 * Matches on device id alone.
	 */
	public boolean isSameAs(Device device) {
		return this.deviceId == device.getDeviceId();
	}

	/**
	 * A linear scan that returns the first match, so with duplicate ids the later channels are
	 * never found. It returns null when no channel matches.
	 */
	public Channel findChannel(long id) {
		for (Channel c : channels)
			if (id == c.getChannelId())
				return c;
		return null;
	}

	@Override
	public ArrayList<Channel> getChildren() {
		return channels;
	}

	public long getDeviceId() {
		return deviceId;
	}

	public String getAddress() {
		return address;
	}

	public String getModel() {
		return model;
	}

	public DeviceState getStatus() {
		return status;
	}

	@Override
	public Group getParent() {
		return group;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isOnline() {
		return DeviceState.DEV_NORMAL == status;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isParentOnline() {
		// A device with no group counts as having an online parent.
		return this.group != null ? this.group.isOnline() : true;
	}

	public void setDeviceId(long id) {
		deviceId = id;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setStatus(DeviceState status) {
		this.status = status;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	@Override
	public String toString() {
		return name;
	}

	public Device(Group group, long id, String name) {
		this.group = group;
		this.deviceId = id;
		this.name = name;
		buildPath();
	}

	public Device(Group group, long id, String name, boolean hidden) {
		this.group = group;
		this.deviceId = id;
		this.name = name;
		this.hidden = hidden;
		buildPath();
	}

	@Override
	public int compareTo(Device another) {
		return 0;
	}

}
