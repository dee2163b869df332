/*
 * Mutable tree node holding a name, level, index and selected flag, linked downward through a
 * child list and upward through a parent reference. The parent is set only by the constructor or
 * setParent, and addChild does not set the child's parent, so callers must link both directions
 * themselves. Deselecting a node cascades to all its descendants, while isParentSelected looks
 * only at the direct parent.
 */
package com.lanlanex.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点模型
 */
public class TreeNode {
    //节点名称
    private String name;
    //所在级别
    private int level;
    //所在索引位置
    private int index;

    //节点是否是选中状态
    private boolean selected = false;
    //子节点列表
    private List<TreeNode> children = new ArrayList<>();
    //父节点
    private TreeNode parent ;

    
    public TreeNode() {
		super();
	}

	public TreeNode(TreeNode parent, int level, String name) {
		super();
		this.parent = parent;
		this.level = level;
		this.name = name;
	}

	/**
     * 添加子节点
     */
    public void addChild(TreeNode child) {
        children.add(child);
    }


    /**
     * 获取子节点列表
     */
    public List<TreeNode> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    /**
     * 返回当前第几级
     */
    public int getLevel() {
        return level;
    }
    
    public int getIndex() {
        return index;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * 无子孩子
     */
    public boolean isLeaf() {
        // A freshly built node is a leaf, because the child list starts out empty rather than
        // null.
        return children.size() == 0;
    }

    /**
     * 父节点是否选中
     */
    public boolean isParentSelected() {
        if (parent == null) {
            return false;
        }
        return parent.isSelected();
    }

    /**
     * 是否为根节点
     */
    public boolean isRoot() {
        return parent == null;
    }

    public void setName(String name) {
        this.name = name;
    }

    //取消选中时一并取消所有子节点
    public void setSelected(boolean isSelected) {
        // Only false recurses: deselecting a root clears every child and grandchild, but
        // setSelected(true) marks this node alone.
        this.selected = isSelected;
        if (!isSelected) {
            for (TreeNode child : children) {
                child.setSelected(isSelected);
            }
        }
    }


	public void setLevel(int level) {
		this.level = level;
	}

    public void setIndex(int index) {
        this.index = index;
    }

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}
    
    
}
