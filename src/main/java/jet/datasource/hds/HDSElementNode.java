/*
 * Element node of the tree built by DataHandler. It adds text accumulation, a has-data flag that
 * hides whitespace-only text, an end-of-element flag, and search helpers used by fetchData.
 * findNodesByName returns at most one node per call and marks it with bwalk, so a later call for
 * the same name removes that node and moves on to the next sibling. getSpecLeaves gathers the leaf
 * elements and attributes whose dotted full paths are requested. The removal methods detach
 * consumed nodes so later searches skip them.
 */
package jet.datasource.hds;

import java.util.Enumeration;
import java.util.Vector;

import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;

/**
 * HDSElementNode.java<br>
 * <br>
 * 带值的元素节点<br>
 * <br>
 */
public class HDSElementNode extends ElementNode {
	/**
	 * Cached on the first getSpecLeaves call as this node's full path plus a dot, and never
	 * recomputed.
	 */
	private String prefix;
	/*此节点是否包含值*/
	private boolean haveData = false;
	/*是否读取到节点尾部*/
	private boolean end = false;
	/**
	 * 构造函数
	 *
	 * @param name 名称
	 */
	public HDSElementNode(String name) {
		super(name);
		value = new Vector();
	}

	/**
	 * 给此节点添加子节点，并且将此节点设置为子节点的父节点
	 *
	 * @param child 孩子节点
	 */
	public void appendChild(HDSElementNode child) {
		// Setting the parent here is what lets fetchData climb with getParent and remove() detach
		// the node.
		children.add(child);
		child.parent = this;
	}

	/**
	 * 设置是否包含了数据
	 *
	 */
	@Override
	public void setHaveData() {
		haveData = true;
	}

	/**
	 * 返回此节点对象是否包含了数据
	 *
	 * @return 是否包含了数据
	 */
	public boolean isHaveData() {
		return haveData;
	}

	/**
	 * 设置是否读到此节点尾部
	 *
	 * @param flag 是否读到尾部
	 */
	void setEnd(boolean flag) {
		end = flag;
	}

	/**
	 * 返回此节点对象是否读到了节点尾部
	 *
	 * @return 是否读到了节点尾部
	 */

	public boolean isEnd() {
		return end;
	}

	/**
	 * 获取此节点的值，如果此节点不包含值，返回一个能通过value.size()==0的方法测试出没有数据(说白了就是空的Vector)；
	 *
	 * @return Vector结果，空的表示没有数据
	 */
	@Override
	public Vector getValue() {
		// Whitespace-only text is reported as no value.
		return haveData ? value : new Vector(0);
	}

	/**
	 * 将节点值追加，成方法setData(String value)通过SAX解析自动调用，
	 * 可能是同一个值(被标签隔开，所以被中段开的每一次的剩下的重新更新到节点中，必须当前节点还有值)
	 *
	 * @param str 节点值
	 */
	@Override
	public boolean setData(String str) {
		if (value.size() > 0) {
			// Chunks are joined into the last entry, e.g. "ab" followed by "c" becomes "abc", so
			// the value keeps one entry.
			str = (String) value.lastElement() + str;
			value.setElementAt(str, value.size() - 1);
		} else
			value.addElement(str);
		return true;
	}

	/**
	 * Marks a node already returned by findNodesByName.
	 */
	boolean bwalk = false;

	/**
	 * 按给定的路径在开始节点的子及子孙树中查找数据节点
	 *
	 * @param formulaDes 要查找的字段
	 * @param start      开始的节点
	 * @return 找到的节点，没有找到则是空的
	 */
	public final static Vector findNodesByName(String formulaDes,
			HDSElementNode start, Vector foundNodes) {
		Vector children = start.getChildren();
		// Stops at the first result, so at most one node is returned even when several subtrees
		// match.
		if (!foundNodes.isEmpty())/*已经找到就终止*/
			return foundNodes;
		for (int i = 0; i < children.size(); i++) {
			HDSElementNode child = (HDSElementNode) children.elementAt(i);
			int charPos = -1;
			// Dotted names descend one segment at a time, e.g. "orders.order" enters each child
			// named "orders" and looks for "order" there.
			if ((charPos = formulaDes.indexOf(".")) > -1) {
				String name = null;
				name = formulaDes.substring(0, charPos);
				if (child.getName().equalsIgnoreCase(name)) {
					foundNodes = HDSElementNode.findNodesByName(formulaDes
							.substring(charPos + 1), child, foundNodes);
				}
			} else {
				if (child.getName().equalsIgnoreCase(formulaDes)) {
					// A node not yet returned is marked and returned; a node already returned is
					// removed, and i steps back because the children list shrank.
					if (!child.bwalk) {
						child.bwalk = true;
						foundNodes.add(child);
						break;
					}
					child.remove();
					i--;
				}
			}
		}
		return foundNodes;
	}

	/**
	 * 将子节点在其父节点那里移除，并将父节点置空已达到移除的目的
	 */
	public void remove() {
		// Needs a parent; afterwards the node is detached and its parent is null.
		parent.getChildren().removeElement(this);
		parent = null;
	}

	/**
	 * The node of the attribute of the name, or null when the element has no such attribute.
	 */
	public AttValuesNode getAttNode(String attName) {
		return (AttValuesNode) getAttributs().get(attName);
	}

	/**
	 * 从本节点删除指定的属性
	 *
	 * @param att
	 */
	public void removeAtt(AttValuesNode att) {
		// Matches by name only, and only among this node's own attributes.
		if (getAttributs().containsKey(att.getName()))
			getAttributs().remove(att.getName());
	}

	/**
	 * 根据节点类型，删除节点
	 *
	 * @param node
	 */
	public void rmvNode(Object node) {
		if (node instanceof HDSElementNode)
			((HDSElementNode) node).remove();
		else if (node instanceof AttValuesNode)
			removeAtt((AttValuesNode) node);
	}

	/**
	 * @param out    要寻找的元素
	 * @param result 找到的结果保存于此
	 * @return
	 */
	public Vector getSpecLeaves(Vector out, Vector result) {
		Vector children = this.getChildren();
		Vector branches = new Vector();
		if (prefix == null)
			prefix = HDSElementNode.getFullPath(this) + ".";
		/*从属性中查找*/
		Enumeration attributes = getAttributs().elements();
		while (attributes.hasMoreElements()) {
			AttValuesNode attribute = (AttValuesNode) attributes.nextElement();
			String attFullName = prefix + attribute.getName();
			// A matched path is taken out of out, so only the first attribute with that path is
			// collected; the full name is stored for DataHandler to compare.
			if (out.contains(attFullName)) {
				attribute.setFullName(attFullName);
				result.add(attribute);
				out.remove(attFullName);
			}
		}
		/*先查找小子树*/
		for (int i = 0; i < children.size(); i++) {
			HDSElementNode child = (HDSElementNode) children.elementAt(i);
			if (child.isLeaf()) {
				// Matching leaves stay in out, so every leaf with the same path is collected,
				// which array columns rely on.
				if (out.contains(prefix + child.getName())) {
					result.add(child);
				}
			} else
				branches.add(child);
		}
		/*再查找枝丫*/
		for (Object element : branches) {
			String localName = prefix
					+ ((HDSElementNode) element).getName();
			Vector tempOut = new Vector();
			for (int j = 0; j < out.size(); j++) {
				String path = (String) out.elementAt(j);
				// Plain prefix test without a trailing dot; each branch gets its own copy of the
				// matching paths.
				if (path.startsWith(localName))
					tempOut.add(path);
			}
			if (tempOut.size() > 0)
				((HDSElementNode) element).getSpecLeaves(tempOut, result);
		}
		return result;
	}
}
