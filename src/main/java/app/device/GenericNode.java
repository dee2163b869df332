/*
 * A generic tree node with an optional parent, a child list supplied by the caller, a node type, a
 * rank and an index. Its display string adds a 1-based index to the name when the index is not
 * negative. Only the four-argument constructor builds the path, from the parent's path and this
 * node's display string.
 */
package app.device;

import app.tree.TreeNode;

import java.util.ArrayList;

public class GenericNode implements Comparable<GenericNode>,
		Node<GenericNode, GenericNode> {
	private String path;
	private int rank;
	/**
	 * -1 means no index, and toString then shows the bare name.
	 */
	private int index = -1;
	private String name = "默认设备";
	private GenericNode parent;
	private ArrayList<GenericNode> children = null;
	private NodeType nodeType;

	/**
	 * Uses toString rather than name, so the index suffix appears in the path, and root paths
	 * start with "/". Example: root "A" with index 0 gives "/A1", and its child "B" with no index
	 * gives "/A1/B".
	 */
	private void buildPath() {
		if (this.getParent() == null)
			this.path = "/" + this;
		else
			this.path = this.getParent().getPath() + "/" + this;
	}

	@Override
	public String getPath() {
		return this.path;
	}

	@Override
	public NodeType getNodeType() {
		return this.nodeType;
	}

	/**
	 * Returns the same list object as getChildren.
	 */
	public ArrayList<GenericNode> getChildList() {
		return this.children;
	}

	public GenericNode() {

	}

	public int getRank() {
		return rank;
	}

	@Override
	public ArrayList<GenericNode> getChildren() {
		return children;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	@Override
	public GenericNode getParent() {
		return parent;
	}

	/**
	 * Keeps the caller's list as given, so the caller's later changes show through getChildren.
	 */
	public void setChildren(ArrayList<GenericNode> children) {
		this.children = children;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setNodeType(NodeType type) {
		this.nodeType = type;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Does not rebuild the path, which keeps whatever the constructor set.
	 */
	public void setParent(GenericNode parent) {
		this.parent = parent;
	}

	@Override
	public String toString() {
		// Index 0 shows as name + "1", index 4 as name + "5".
		if (index >= 0)
			return name + (index + 1);
		else
			return name;

	}

	@Override
	public int compareTo(GenericNode another) {
		return 0;
	}

	public GenericNode(int index) {
		this.index = index;
	}

	public GenericNode(String name) {
		this.name = name;
	}

	public GenericNode(int index, ArrayList<GenericNode> children) {
		this.index = index;
		this.children = children;
	}

	/**
	 * This and the other constructors except the four-argument one leave the path null.
	 */
	public GenericNode(GenericNode parent, NodeType type) {
		this.parent = parent;
		this.nodeType = type;
	}

	public GenericNode(ArrayList<GenericNode> children, NodeType type) {
		this.children = children;
		this.nodeType = type;
	}

	public GenericNode(GenericNode parent, ArrayList<GenericNode> children,
			NodeType type) {
		this.parent = parent;
		this.children = children;
		this.nodeType = type;
	}

	public GenericNode(GenericNode parent, ArrayList<GenericNode> children,
			NodeType type, String name) {
		this.parent = parent;
		this.children = children;
		this.nodeType = type;
		this.name = name;
		// The parent's path must already be set, or the prefix reads "null".
		buildPath();
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public TreeNode getNode() {
		return null;
	}

}
