package com.ralmelio.iliad.newstandard.bean.treebean;

import com.ralmelio.iliad.newstandard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的一个节点, 由带TreeNode*注解的数据对象转换而来。
 */
public class Node {

	private String id;
	private String parentID;
	private String name;
	private String userName;
	private boolean isExpand;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(String id, String parentID, String name, String userName) {
		this.id = id;
		this.parentID = parentID;
		this.name = name;
		this.userName = userName;
	}

	public String getId() {
		return id;
	}

	public String getParentID() {
		return parentID;
	}

	public String getName() {
		return name;
	}

	public String getUserName() {
		return userName;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/**
	 * 层级: 根节点为0
	 */
	public int getLevel() {
		// Walks up to the root on every call, e.g. a grandchild of a root gives 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * 收起节点时, 其下各级子节点一并收起
	 */
	public void setExpand(boolean isExpand) {
		// Expanding opens only this node. Its children keep their state, which is collapsed after
		// an earlier collapse.
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}

	/**
	 * 展开/收起图标; 叶子节点没有图标, 为-1
	 */
	public int getIcon() {
		if (isLeaf()) {
			// Callers must check for -1 before using the result as a drawable id.
			return -1;
		}
		return isExpand ? R.drawable.tree_node_expanded : R.drawable.tree_node_collapsed;
	}
}
