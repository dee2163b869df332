/*
 * The common view of groups, devices and channels as one hierarchy, with a typed parent, typed
 * children, path, label and tree row.
 */
package app.device;

import app.tree.TreeNode;

import java.util.ArrayList;

public interface Node<P, C> {

	public TreeNode getNode();

	public String getPath();

	public NodeType getNodeType();

	public ArrayList<C> getChildren();

	public P getParent();

	public String getLabel();

	public enum NodeType {
		GROUP, DEVICE, CHANNEL,
	}
}
