/*
 * Holds the per-row state of a tree view. Each row has a parent link, a child list created on
 * first use, a name, enabled and expanded flags, two icon indexes, a kind, a position and an
 * untyped data payload. Subclasses supply describe and getSummary. Depth is found by walking
 * parent links, and the icon index follows the expanded flag.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNode {
	/**
	 * Sentinel meaning "not set", used as the starting kind, state, icon and position before the
	 * constructor overwrites them.
	 */
	public static final int NO_INDEX = -1;
	protected BaseNode parent = null;
	/**
	 * Stays null until the first addChild, so getChildren returns null for a node that never had
	 * children and callers must check for it.
	 */
	protected List<BaseNode> children = null;
	protected String name = null;
	protected boolean enabled = false;
	protected boolean expanded = false;
	protected int kind = NO_INDEX;
	protected int state = NO_INDEX;
	protected int activeIcon = NO_INDEX;
	protected int inactiveIcon = NO_INDEX;
	protected boolean dirty = false;
	protected int position = NO_INDEX;
	protected Object data;

	public BaseNode(BaseNode parent, String name, Object data, boolean enabled,
			int kind, int activeIcon, int inactiveIcon, int position) {
		this.parent = parent;
		this.name = name;
		this.data = data;
		this.enabled = enabled;
		this.kind = kind;
		this.activeIcon = activeIcon;
		this.inactiveIcon = inactiveIcon;
		this.position = position;
	}

	public abstract String describe();

	/**
	 * Creates the list on first use; the same child may be added more than once because nothing
	 * checks for duplicates.
	 */
	public void addChild(BaseNode child) {
		if (this.children == null) {
			this.children = new ArrayList<>();
		}
		this.children.add(child);
	}

	/**
	 * Empties the list but keeps it, so a cleared node returns an empty list from getChildren
	 * rather than null.
	 */
	public void clearChildren() {
		if (this.children != null && !this.children.equals(null)) {
			this.children.clear();
		}
	}

	public List<BaseNode> getChildren() {
		return this.children;
	}

	public int getPosition() {
		return (this.position);
	}

	// Expanded nodes show the active icon, collapsed ones the inactive icon.
	public int getIconIndex() {
		if (this.expanded) {
			return (this.activeIcon);
		} else {
			return (this.inactiveIcon);
		}
	}

	public boolean isExpanded() {
		return (this.expanded);
	}

	public int getKind() {
		return (this.kind);
	}

	/**
	 * Each level adds one recursive call: a root gives 0, its child 1, a grandchild 2. A cycle in
	 * the parent links would recurse without end.
	 */
	public int getDepth() {
		if (this.parent == null) {
			return (0);
		} else {
			return (1 + this.parent.getDepth());
		}
	}

	public String getName() {
		return (this.name);
	}

	public boolean isDirty() {
		return this.dirty;
	}

	public abstract String getSummary();

	public Object getData() {
		return this.data;
	}

	public boolean isEnabled() {
		return (this.enabled);
	}

	public boolean hasParent() {
		return this.parent != null;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setActiveIcon(int activeIcon) {
		this.activeIcon = activeIcon;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setInactiveIcon(int inactiveIcon) {
		this.inactiveIcon = inactiveIcon;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
