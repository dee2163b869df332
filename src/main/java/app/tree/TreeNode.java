/*
 * A tree row whose payload is a device-model Node. describe prints the payload or a fixed message
 * when the payload is null, and getSummary reports online and total devices only for group rows.
 */
package app.tree;

import app.device.Group;
import app.device.Node;

public class TreeNode extends BaseNode {

	public TreeNode(BaseNode parent, String name, Node<?, ?> node,
			boolean enabled, int kind, int activeIcon, int inactiveIcon,
			int position) {
		super(parent, name, node, enabled, kind, activeIcon, inactiveIcon,
				position);
	}

	@Override
	public String describe() {
		if (null != this.data) {
			return this.data.toString();
		}
		return "节点对象为空！";
	}

	@Override
	public String getSummary() {
		// Only GROUP payloads are cast to Group; for example, 3 of 5 direct devices online gives
		// "3/5". Devices and channels give an empty string.
		if (null != this.data && this.data instanceof Node<?, ?>
				&& this.getData() != null
				&& this.getData().getNodeType() == Node.NodeType.GROUP) {
			final Group group = (Group) this.data;
			return String.format("%d/%d", group.getOnlineDeviceCount(),
					group.getDeviceCount());
		} else {
			return "";
		}
	}

	@Override
	public Node<?, ?> getData() {
		// Returns null for any payload that is not a Node, including one stored through setData.
		if (this.data instanceof Node<?, ?>) {
			return (Node<?, ?>) this.data;
		}
		return null;
	}

	public void setNode(Node<?, ?> node) {
		this.data = node;
	}

}
