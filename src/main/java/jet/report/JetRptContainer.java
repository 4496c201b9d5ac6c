package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.naming.PropertyNames;
import jet.util.Propertiable;

/**
 * Base for report objects that own an ordered list of children.
 */
public abstract class JetRptContainer extends JetRptObject implements
		JetContainable {
	Vector children = new Vector();

	/**
	 * Constructor
	 */
	public JetRptContainer() {
		super();
	}

	/**
	 * 广播，此处不做处理
	 * 
	 * @param o
	 *            JetObject
	 * @param type
	 *            int
	 */
	public void broadcast(JetObject o, int type) {
	}

	/**
	 * 返回孩子队列
	 * 
	 * @return Vector
	 */
	public Vector getChildren() {
		return children;
	}

	/**
	 * 向孩子队列添加要素
	 * 
	 * @param newChild
	 *            JetObject
	 * @return JetObject
	 */
	public JetObject add(JetObject newChild) {
		return add(newChild, -1);
	}

	/**
	 * 
	 * @param newChild
	 *            JetObject
	 * @param index
	 *            int
	 * @return JetObject
	 */
	public JetObject add(JetObject newChild, int index) {
		// A child has at most one parent. It is first removed from its old parent, which also runs
		// its beforeRemoved. When re-added to the same container, it is detached first, so the
		// index applies to the shortened list.
		if (newChild.getParent() != null) {
			newChild.getParent().remove(newChild);
		}
		// -1 appends. Any other index goes to insertElementAt and must be between 0 and the
		// current size.
		if (index == -1) {
			children.addElement(newChild);
		} else {
			children.insertElementAt(newChild, index);
		}

		newChild.setParent(this);
		return newChild;
	}

	/**
	 * Notifies this object and then every descendant, depth-first.
	 */
	public void beforeRemoved() {
		super.beforeRemoved();
		int len = children.size();
		for (int i = 0; i < len; i++) {
			JetObject o = (JetObject) children.elementAt(i);
			o.beforeRemoved();
		}
	}

	/**
	 * 从孩子队列删除要素
	 * 
	 * @param oldChild
	 *            JetObject
	 * @return JetObject
	 */
	public JetObject remove(JetObject oldChild) {
		// A non-child is left untouched and returned as given. beforeRemoved runs while the child
		// is still attached.
		if (children.contains(oldChild)) {
			oldChild.beforeRemoved();
			oldChild.setParent(null);
			children.removeElement(oldChild);
		}
		return oldChild;
	}

	public int getObjectType() {
		return 0;
	}

	public boolean isLinkable() {
		return false;
	}

	/**
	 * 得到某一具体属性接口
	 * 
	 * @param propertyId
	 *            short
	 * 
	 * @return Propertiable
	 */
	public Propertiable getProperty(short propertyId) {
		String propName = PropertyNames.getDefinitionName(propertyId);
		return getPropertyByName(propName);
	}

	/**
	 * 得到某一具体属性接口
	 * 
	 * @param propertyName
	 *            String
	 * 
	 * @return Propertiable
	 */
	public Propertiable getPropertyByName(String propertyName) {
		return nameToProperty(propertyName);
	}
}
