/*
 * Defines an abstract report box that holds other report objects and carries per-side border
 * widths, per-side border colours, margins and an alignment value. Each added child goes into one
 * of two lists. Objects implementing JetAttachable go into attachables and get this rectangle as
 * their reference object. All others go into children, whose order is the z-order. add first
 * detaches the child from its current parent. The property-name index map and the editable
 * property-group description are each built once and then held in static fields.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetAttachable;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.util.HashVector;

public abstract class JetRptRectangle extends JetRptBox implements
		JetContainable {
	public JetRptLineWidth topBorderWidth;

	public JetRptLineWidth bottomBorderWidth;

	public JetRptLineWidth leftBorderWidth;

	public JetRptLineWidth rightBorderWidth;

	public JetColor topBorderColor;

	public JetColor bottomBorderColor;

	public JetColor leftBorderColor;

	public JetColor rightBorderColor;

	public JetUnitNumber topMargin;

	public JetUnitNumber bottomMargin;

	public JetUnitNumber leftMargin;
	public JetUnitNumber rightMargin;

	public JetEnumeration alignment;

	/**
	 * Holds the non-attachable children in z-order. getChildren returns this list itself, so
	 * attachables never appear in it.
	 */
	private Vector children = new Vector();

	private Vector attachables = new Vector();

	public JetRptRectangle() {
		initProperties();
		// Starts the inherited border width field at zero. Per-side widths are held by the four
		// JetRptLineWidth properties instead.
		iNBorderWidth = 0;
	}

	public void setEditable() {
		super.setEditable();
		// Runs after the superclass setup so that the inherited single borderWidth ends at 0
		// whatever the superclass set.
		resetBorderWidth();
	}

	public Vector getChildren() {
		return children;
	}

	public void beforeRemoved() {
		int size = children.size();
		// Only plain children are notified here, before this rectangle's own beforeRemoved.
		// Attachables are not visited.
		for (int i = 0; i < size; i++)
			((JetObject) children.elementAt(i)).beforeRemoved();

		super.beforeRemoved();
	}

	public JetObject remove(JetObject child) {
		// The child is notified and unparented before it leaves the list. It is returned even when
		// it was in neither list.
		child.beforeRemoved();
		child.setParent(null);
		if (child instanceof JetAttachable) {
			JetAttachable attachObj = (JetAttachable) child;
			attachables.removeElement(attachObj);
			attachObj.setRefObj(null);
		} else
			children.removeElement(child);
		return child;
	}


	public JetObject add(JetObject child) {
		JetContainable oldp = child.getParent();
		// Detaching from the old parent first keeps an object in one container. If the old parent
		// is this rectangle, the child is removed and then appended again at the end.
		if (oldp != null)
			oldp.remove(child);

		child.setParent(this);
		if (child instanceof JetAttachable) {
			JetAttachable attachObj = (JetAttachable) child;
			attachObj.setRefObj(this);
			attachables.addElement(attachObj);
		} else
			children.addElement(child);
		return child;
	}

	// Adds the child, then moves it from the end of the list to the given z-order position.
	public JetObject add(JetObject child, int zindex) {
		JetObject pret = add(child);
		int count = children.size();
		// add always appends, so the new child sits at count-1. For example, with [a, b] plus c,
		// count is 3, and zindex 1 gives [a, c, b]. A negative zindex or zindex equal to count
		// leaves it last. zindex must not exceed count, because insertElementAt accepts at most
		// count-1 here. Attachables ignore zindex.
		if (!(pret instanceof JetAttachable) && zindex >= 0 && zindex != count) {
			children.removeElementAt(count - 1);
			children.insertElementAt(pret, zindex);
		}
		return pret;
	}

	public void broadcast(JetObject child, int id) {
	}

	private void initProperties() {
		// Each property is created with this rectangle as its owner and registered under the name
		// used as its key in getIndecialMap.
		topBorderWidth = new JetRptLineWidth(this, "border-top-width", 0);
		bottomBorderWidth = new JetRptLineWidth(this, "border-bottom-width", 0);
		leftBorderWidth = new JetRptLineWidth(this, "border-left-width", 0);
		rightBorderWidth = new JetRptLineWidth(this, "border-right-width", 0);
		topBorderColor = new JetColor(this, "border-top-color", Color.black);
		bottomBorderColor = new JetColor(this, "border-bottom-color",
				Color.black);
		leftBorderColor = new JetColor(this, "border-left-color", Color.black);
		rightBorderColor = new JetColor(this, "border-right-color", Color.black);
		topMargin = new JetUnitNumber(this, "margin-top");
		bottomMargin = new JetUnitNumber(this, "margin-bottom");
		leftMargin = new JetUnitNumber(this, "margin-left");
		rightMargin = new JetUnitNumber(this, "margin-right");
		alignment = new JetEnumeration(this, "Alignment", 0);
		alignment.set(Integer.valueOf(5));
	}



	private void resetBorderWidth() {
		borderWidth.set(0);
	}

	private static HashMap indecialMapCache = null;

	/**
	 * Built once under a lock on the runtime class, with a second null check so that a thread that
	 * waited does not rebuild. The new names are numbered after the inherited ones. For example,
	 * with 20 inherited entries, border-top-width gets 20, margin-top gets 28 and Alignment gets
	 * 32.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();

					HashMap pretIndecialMap = super.getIndecialMap();
					indecialMap.putAll(pretIndecialMap);

					int nPorpCount = pretIndecialMap.size();

					indecialMap.put("border-top-width", nPorpCount++);
					indecialMap.put("border-bottom-width", nPorpCount++);
					indecialMap.put("border-left-width", nPorpCount++);
					indecialMap.put("border-right-width", nPorpCount++);

					indecialMap.put("border-top-color", nPorpCount++);
					indecialMap.put("border-bottom-color", nPorpCount++);
					indecialMap.put("border-left-color", nPorpCount++);
					indecialMap.put("border-right-color", nPorpCount++);

					indecialMap.put("margin-top", nPorpCount++);
					indecialMap.put("margin-bottom", nPorpCount++);
					indecialMap.put("margin-left", nPorpCount++);
					indecialMap.put("margin-right", nPorpCount++);

					indecialMap.put("Alignment", nPorpCount++);
					indecialMapCache = indecialMap;
				}
			}

		}
		return indecialMapCache;
	}

	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc() {
		// The description exists only for editable objects; otherwise the method returns null. The
		// first editable call fills the static cache, and later calls return it unchanged.
		if (bEditable) {
			if (propGrpsDescCache != null)
				return propGrpsDescCache;
			HashVector propDescHash = super.getPropGrpsDesc();
			propGrpsDescCache = duplicatePropGrpsDesc(propDescHash);

			if (propGrpsDescCache == null)
				propGrpsDescCache = new HashVector();

			propGrpsDescCache.remove("Padding");
			String key = "Border";
			// The copied description must contain Border and Accessibility groups, because each
			// list is used without a null check.
			List lst = (List) propGrpsDescCache.get(key);
			lst.remove("Shadow");
			lst.remove("ShadowColor");
			propGrpsDescCache.put(key, lst);
			key = "Accessibility";
			lst = (List) propGrpsDescCache.get(key);
			lst.remove("ExternalID");
			lst.remove("ExternalStyle");
			lst.remove("Lang");
			propGrpsDescCache.remove(key);
			propGrpsDescCache.put(key, lst);
			return propGrpsDescCache;
		}
		return null;
	}
}
