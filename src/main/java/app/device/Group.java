/*
 * A folder in the device hierarchy holding sub-groups and devices keyed by id in TreeMaps, so
 * iteration runs in ascending id order. getChildren also re-links every child to this group and
 * rebuilds sub-group paths. isOnline recurses through sub-groups and requires every device to be
 * connected, while the counts cover only direct devices.
 */
package app.device;

import app.tree.TreeNode;
import client.session.SessionConfig.DeviceState;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class Group implements Comparable<Group>, Node<Group, Node<?, ?>> {
	private long groupId = -1;
	private String name = "";
	private boolean loaded = false;
	/**
	 * Boxed; isVisible unboxes it.
	 */
	private Boolean visible = false;
	private Map<Long, Group> subGroups = new TreeMap<>();
	private Map<Long, Device> devices = new TreeMap<>();
	private Group parent;
	private TreeNode node = null;
	private String path;

	public boolean selected = false;

	/**
	 * The name-only constructor always sets id 1.
	 */
	public Group(String name) {
		this.groupId = 1;
		this.name = name;
		buildPath();
	}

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
		return NodeType.GROUP;
	}

	@Override
	public String getLabel() {
		return String.format("%d_group", this.getGroupId());
	}

	@Override
	public TreeNode getNode() {
		return this.node;
	}

	/**
	 * Resets loaded to false so the group reads as not loaded until setLoaded(true) is called
	 * again.
	 */
	public void clear() {
		if (subGroups != null)
			subGroups.clear();
		if (devices != null)
			devices.clear();
		loaded = false;
	}

	public boolean isSameAs(Group group) {
		return this.groupId == group.getGroupId();
	}

	// Re-links each child to this group before returning sub-groups followed by devices.
	@Override
	public ArrayList<Node<?, ?>> getChildren() {
		ArrayList<Node<?, ?>> children = new ArrayList<>();
		Group subGroup;
		for (Map.Entry<Long, Group> entry : subGroups.entrySet()) {
			subGroup = entry.getValue();
			subGroup.setParent(this);
			children.add(subGroup);
		}

		Device device;
		for (Map.Entry<Long, Device> entry : devices.entrySet()) {
			device = entry.getValue();
			device.setGroup(this);
			children.add(device);
		}
		return children;
	}

	public Map<Long, Group> getSubGroups() {
		return subGroups;
	}

	public Map<Long, Device> getDevices() {
		return devices;
	}

	public long getGroupId() {
		return groupId;
	}

	/**
	 * Counts only direct devices whose status is DEV_NORMAL; devices inside sub-groups are not
	 * included.
	 */
	public int getOnlineDeviceCount() {
		int count = 0;
		for (Map.Entry<Long, Device> entry : devices.entrySet())
			if (entry.getValue().getStatus() == DeviceState.DEV_NORMAL)
				count++;
		return count;
	}

	@Override
	public Group getParent() {
		return parent;
	}

	public int getDeviceCount() {
		int count = 0;
		count += devices.size();
		return count;
	}

	/**
	 * An empty group is online. The method recurses depth-first and returns false at the first
	 * offline sub-group or unconnected device. Because it uses connected rather than status, it
	 * can disagree with getOnlineDeviceCount.
	 */
	public boolean isOnline() {
		for (Map.Entry<Long, Group> entry : subGroups.entrySet())
			if (!entry.getValue().isOnline())
				return false;
		for (Map.Entry<Long, Device> entry : devices.entrySet())
			if (!entry.getValue().connected)
				return false;
		return true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isParentOnline() {
		// A group with no parent counts as having an online parent.
		return this.parent != null ? this.parent.isOnline() : true;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setGroupId(long id) {
		groupId = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Rebuilds only this group's path; the paths of existing sub-groups update only when their own
	 * setParent runs, for example through getChildren.
	 */
	public void setParent(Group parent) {
		this.parent = parent;
		buildPath();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public String toString() {
		return name;
	}

	public Group(long id, String name) {
		this.groupId = id;
		this.name = name;
		buildPath();
	}

	@Override
	public int compareTo(Group another) {
		return 0;
	}
}
