/*
 * Builds an action that moves a report object to a new index among its parent's children, which
 * ZOrderAction applies as the z-order. build() works out that index from the requested move
 * without crossing a page start, page end or page breaker sibling.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ZOrderAction;

public class ChangeZOrderBuilder extends EditingActionBuilder {
	/**
	 * The four moves use the values 94 to 97, and a value outside them matches no case in build(),
	 * so newIndex stays 0.
	 */
	public static final int ZORDER_TOP = 95;
	public static final int ZORDER_BOTTOM = ZORDER_TOP	- 1;
	public static final int ZORDER_NEXT = ZORDER_TOP + 2;
	public static final int ZORDER_PREVIOUS = ZORDER_TOP + 1;

	private IReport report;
	private JetRptObject object;
	private int zOrder;

	public ChangeZOrderBuilder(Object report, Object object, int to) {
		super();
		this.report = report == null ? null : (IReport) report;
		this.object = (JetRptObject) object;
		this.zOrder = to;
	}

	public Action build() {
		ZOrderAction zAction = new ZOrderAction();
		Vector children = object.getParent().getChildren();
		int newIndex = 0;
		int index = object.getIndexInChildren();

		switch (zOrder) {
		case ZORDER_TOP:
			// The object goes to just after the nearest earlier page start or breaker, or to 0 if
			// there is none; for example, with [PageStart, A, B, C] and C at 3, the scan stops at
			// 0 and newIndex is 1.
			for (int i = index - 1; i >= 0; i--) {
				if (isPageStartOrBreaker(children.elementAt(i))) {
					newIndex = i + 1;
					break;
				}
			}
			break;
		case ZORDER_BOTTOM:
			newIndex = children.size() - 1;
			// With [A, B, PageEnd] and A at 0, the scan stops at 2 and newIndex is 1; with no
			// marker found, newIndex stays the last index.
			for (int i = index + 1; i < children.size(); i++) {
				if (isPageEndOrBreaker(children.elementAt(i))) {
					newIndex = i - 1;
					break;
				}
			}
			break;
		case ZORDER_NEXT:
			// The object moves one step toward the end unless it is already last or the next
			// sibling is a page end or breaker, in which case the index is kept.
			if ((index < children.size() - 1)
					&& !isPageEndOrBreaker(children.elementAt(index + 1))) {
				newIndex = index + 1;
			} else {
				newIndex = index;
			}
			break;
		case ZORDER_PREVIOUS:
			if ((index > 0) && !isPageStartOrBreaker(children.elementAt(index - 1))) {
				newIndex = index - 1;
			} else {
				newIndex = index;
			}
			break;
		}

		zAction.prepareToChangeZOrder(report, object, newIndex);
		getAction().addAtomicAction(zAction);
		return getAction();
	}

	private boolean isPageStartOrBreaker(Object el) {
		if (((el instanceof JetRptPageBreaker) || (el instanceof JetRptPageStart)))
			return true;
		else
			return false;
	}

	private boolean isPageEndOrBreaker(Object el) {
		if (((el instanceof JetRptPageBreaker) || (el instanceof JetRptPageEnd)))
			return true;
		else
			return false;
	}
}
