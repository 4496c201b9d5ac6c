/*
 * Provides shared index logic for containers whose children run as a header block, then a body
 * block, then a footer. getHeaderFooterPostion scans the children into a four-slot array, and the
 * insertion helpers clamp a requested index against it before calling BasicComponentLogic.add. A
 * recursive walk also collects the outermost data-container components under a panel.
 */
package jet.reportLogic.objectLogic;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptHeaderPanel;

abstract class ContainerLogicImpl {

	protected BasicComponentLogic basicComponentLogic = ObjectLogicFactory
			.getBasicComponentLogic();

	protected SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory
			.getSimpleComponentLogic();

	protected int[] getHeaderFooterPostion(JetContainable container) {
		// Slots are {child count, header start, body start, footer start}, with -1 meaning the
		// block was not found. Only a header run at index 0 counts, and the body ends at the first
		// header or footer. For example, [H, H, B, B, F] gives {5, 0, 2, 4}.
		int[] positions = new int[] { 0, -1, -1, -1 };
		Vector cmps = container.getChildren();
		if (cmps != null) {
			int i = 0;
			int len = cmps.size(); // the total count
			positions[0] = len;

			// get start position of header
			while (i < len && cmps.elementAt(i) instanceof JetRptHeaderPanel) {
				if (positions[1] == -1) {
					positions[1] = i; // the start position
				}
				i++;
			}
			// get start position of body
			while (i < len
					&& (!(cmps.elementAt(i) instanceof JetRptHeaderPanel))
					&& (!(cmps.elementAt(i) instanceof JetRptFooterPanel))) {
				if (positions[2] == -1) {
					positions[2] = i; // the start position
				}
				i++;
			}
			// get start position of footer
			if (i < len && cmps.elementAt(i) instanceof JetRptFooterPanel) {
				if (positions[3] == -1) {
					positions[3] = i; // the start position
				}
			}
		}

		return positions;
	}

	protected void addHeader(JetContainable container, JetRptHeaderPanel header,
			int pos) {
		int[] positions = getHeaderFooterPostion(container);
		basicComponentLogic.add(container, header,
				getAvailabeHeaderPosition(positions, pos));
	}

	/**
	 * With {5, 0, 2, 4}, pos 1 stays 1, while pos 3 or -1 becomes 2, the body start. An empty
	 * container, or one with neither body nor footer, gives -1.
	 */
	protected int getAvailabeHeaderPosition(int[] positions, int pos) {
		int ret = pos;
		if (positions[0] == 0) {
			ret = -1;
		} else {
			int bodyStart = positions[2] == -1 ? positions[3] : positions[2];
			if (bodyStart < 0 || pos > bodyStart || pos < 0)
				ret = bodyStart;
		}
		return ret;
	}

	protected void addFooter(JetContainable container, JetRptFooterPanel footer,
			int pos) {
		int[] positions = getHeaderFooterPostion(container);
		basicComponentLogic.add(container, footer,
				adjustFooterIndex(positions, pos));
	}

	/**
	 * An index that is negative, at or past the child count, or before the footer start becomes
	 * -1.
	 */
	private int adjustFooterIndex(int[] positions, int pos) {
		int ret = pos;
		if (pos >= positions[0]) {
			ret = -1;
		} else if (pos < positions[3]) {
			ret = -1;
		}
		if (pos < 0)
			ret = -1;
		return ret;
	}

	/**
	 * With {5, 0, 2, 4}, pos 0 becomes 2, pos 3 stays 3, and pos -1 or 6 becomes 4, the footer
	 * start. Without a footer, as in {4, 0, 2, -1}, pos 1 becomes 2.
	 */
	protected int getAvailabelBodyPos(int[] positions, int pos) {
		int ret = pos;
		if (pos < 0) {
			ret = positions[3];
		} else if (pos >= positions[0]) {
			ret = positions[3];
		} else if (positions[3] == -1) {
			if (positions[2] == -1) {
				ret = -1;
			} else if (pos < positions[2]) {
				ret = positions[2];
			}
		} else {
			if (pos > positions[3])
				ret = positions[3];
			else if (pos < (positions[2] == -1 ? positions[3] : positions[2])) {
				if (positions[2] == -1)
					ret = positions[3];
				else
					ret = positions[2];
			}
		}
		return ret;
	}

	/**
	 * The walk does not descend into a data container, so containers nested inside one are not
	 * collected.
	 */
	protected void getOutestDataContainerComponents(JetContainable panel,
			List v) {
		List children = panel.getChildren();
		Iterator i = children.iterator();
		while (i.hasNext()) {
			Object obj = i.next();
			if (ObjectLogicFactory.getDataContainerLogic().isDataContainerComponent(obj)) {
				v.add(obj);
			} else {
				if (obj instanceof JetContainable) {
					getOutestDataContainerComponents((JetContainable) obj, v);
				}
			}
		}
	}

}
