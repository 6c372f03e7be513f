/*
 * Turns a list of data objects into a tree of Node objects by reading their annotated fields, and
 * lists the tree in pre-order in mAllNodes. mNodes holds only the rows whose ancestors are all
 * expanded, and it is the list that getCount, getItem and getView read. A row click flips the
 * node's expansion, after which mNodes is rebuilt from mAllNodes and the list redraws. Subclasses
 * provide the row view, and getView indents it by depth.
 */
package com.ralmelio.iliad.newstandard.bean.treeadpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralmelio.iliad.newstandard.bean.treebean.Node;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeID;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeName;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeParentID;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeUserName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形ListView的适配器: 把数据对象转换成节点, 只显示展开的节点, 点击有子节点的行时展开/收起。
 * 行视图由子类的getConvertView生成。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	/** 所有节点, 按树的先序排列 */
	protected List<Node> mAllNodes;
	/** 当前可见的节点 */
	protected List<Node> mNodes;
	/**
	 * Nodes whose level is below this value start expanded; with 1, only nodes at level 0 start
	 * expanded.
	 */
	private final int mDefaultExpandLevel;

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mInflater = LayoutInflater.from(context);
		mDefaultExpandLevel = defaultExpandLevel;
		// The node lists are built before the click listener is set, so any click finds mNodes
		// filled.
		buildNodes(datas);
		// The adapter installs itself as the list's item-click listener, in place of any listener
		// set before.
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expandOrCollapse(position);
			}
		});
	}

	/**
	 * 由数据对象(重新)建立节点树
	 */
	protected void buildNodes(List<T> datas) throws IllegalArgumentException, IllegalAccessException {
		// Each call makes new nodes, so all earlier expand and collapse states are lost and the
		// default level applies again.
		mAllNodes = TreeHelper.getSortedNodes(datas, mDefaultExpandLevel);
		mNodes = TreeHelper.filterVisibleNodes(mAllNodes);
	}

	/**
	 * 展开或收起position处的节点
	 */
	public void expandOrCollapse(int position) {
		Node node = mNodes.get(position);
		// Clicking a leaf changes nothing; otherwise the rows below the clicked one shift, so
		// positions are valid only until the next toggle.
		if (node != null && !node.isLeaf()) {
			node.setExpand(!node.isExpand());
			// The visible list is rebuilt from all nodes because collapsing hides a whole subtree;
			// descendants keep their own flags, so expanding again restores their previous state.
			mNodes = TreeHelper.filterVisibleNodes(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever nodes expand or collapse.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 按层级缩进
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}

/**
 * 按TreeNodeID/TreeNodeParentID/TreeNodeName/TreeNodeUserName注解读取数据对象, 建立节点树。
 */
class TreeHelper {

	static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		if (datas != null) {
			for (T t : datas) {
				nodes.add(toNode(t));
			}
		}
		// Each node gets as parent the first other node whose id equals its parentID; with
		// duplicate ids the earlier one wins, and a node with no match gets no parent.
		for (Node n : nodes) {
			for (Node m : nodes) {
				if (m != n && m.getId() != null && m.getId().equals(n.getParentID())) {
					n.setParent(m);
					m.getChildren().add(n);
					break;
				}
			}
		}
		List<Node> result = new ArrayList<Node>();
		// Only root nodes start a walk, so each child is listed right after its parent, and
		// siblings keep their order from the data.
		for (Node n : nodes) {
			if (n.isRoot()) {
				addNode(result, n, defaultExpandLevel);
			}
		}
		return result;
	}

	private static void addNode(List<Node> result, Node node, int defaultExpandLevel) {
		result.add(node);
		// Expansion is set during the walk, so it applies only to nodes reachable from a root.
		if (node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel);
		}
	}

	static List<Node> filterVisibleNodes(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			// A node is shown only if every ancestor up to its root is expanded.
			if (node.isRoot() || isVisible(node)) {
				result.add(node);
			}
		}
		return result;
	}

	private static boolean isVisible(Node node) {
		for (Node p = node.getParent(); p != null; p = p.getParent()) {
			if (!p.isExpand()) {
				return false;
			}
		}
		return true;
	}

	private static Node toNode(Object bean) throws IllegalAccessException {
		String id = null, parentID = null, name = null, userName = null;
		// Only fields declared on the object's own class are read; if two fields carry the same
		// annotation, the later one in the loop wins.
		for (Field f : bean.getClass().getDeclaredFields()) {
			if (f.getAnnotation(TreeNodeID.class) != null) {
				id = valueOf(f, bean);
			} else if (f.getAnnotation(TreeNodeParentID.class) != null) {
				parentID = valueOf(f, bean);
			} else if (f.getAnnotation(TreeNodeName.class) != null) {
				name = valueOf(f, bean);
			} else if (f.getAnnotation(TreeNodeUserName.class) != null) {
				userName = valueOf(f, bean);
			}
		}
		return new Node(id, parentID, name, userName);
	}

	private static String valueOf(Field f, Object bean) throws IllegalAccessException {
		// Private fields can be read because access is granted here.
		f.setAccessible(true);
		Object value = f.get(bean);
		// Values become strings, so ids are matched by their text, and a null field stays null.
		return value == null ? null : String.valueOf(value);
	}
}
