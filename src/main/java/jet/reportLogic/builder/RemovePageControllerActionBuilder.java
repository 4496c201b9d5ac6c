/*
 * Builds the removal of a page controller: a page breaker is removed on its own, while a page
 * start or page end is first paired with its partner by scanning the sibling list, and
 * removeBetween removes the pair. Both fields must be set before removeBetween runs, since it
 * reads pageStart and pageEnd directly. The constructor accepts only these three types and throws
 * ActionBuilderException for anything else.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportset.JetRptReport;

public class RemovePageControllerActionBuilder extends RemovingActionBuilder {
	private JetRptReport report;

	private JetRptPagePanel pagePanel;

	private JetRptPageStart pageStart;

	private JetRptPageEnd pageEnd;

	private JetRptPageBreaker pageBreaker;

	public RemovePageControllerActionBuilder(Object report, Object object) {
		this.report = (JetRptReport) report;

		if (object instanceof JetRptPageStart)
			pageStart = (JetRptPageStart) object;
		else if (object instanceof JetRptPageEnd) {
			pageEnd = (JetRptPageEnd) object;
		} else if (object instanceof JetRptPageBreaker) {
			pageBreaker = (JetRptPageBreaker) object;
		} else
			throw new ActionBuilderException(new ClassCastException());

	}

	@Override
	public Action build() {
		if (pageBreaker != null) {
			PageContorllerAction action1 = new PageContorllerAction();

			action1.prepareToRemove(pageBreaker);

			getAction().addAtomicAction(action1);
		} else {
			if (pageStart != null) {
				Object tmpObj = pageStart;
				Vector objs = pageStart.getParent().getChildren();
				int tmpIndex = pageStart.getIndexInChildren();

				// Scans forward from the start to the next page end sibling; the matching scan
				// below walks backward from a given end to a start.
				while (!(tmpObj instanceof JetRptPageEnd)) {
					tmpObj = objs.get(++tmpIndex);
				}

				pageEnd = (JetRptPageEnd) tmpObj;

				removeBetween();
			} else {
				if (pageEnd != null) {
					Object tmpObj = pageEnd;
					Vector objs = pageEnd.getParent().getChildren();
					int tmpIndex = pageEnd.getIndexInChildren();

					while (!(tmpObj instanceof JetRptPageStart)) {
						tmpObj = objs.get(--tmpIndex);
					}

					pageStart = (JetRptPageStart) tmpObj;

					removeBetween();
				}
			}
		}

		return getAction();
	}

	private void removeBetween() {
		Vector objs = pageStart.getParent().getChildren();
		int tmpIndex = pageStart.getIndexInChildren();
		int tmp = tmpIndex;

		// A start at index 0 has no preceding sibling, so only the end and the start are removed,
		// end first, and any breakers between them stay.
		if (tmp == 0) {
			PageContorllerAction action = new PageContorllerAction();// pageEnd
			action.prepareToRemove(pageEnd);
			getAction().addAtomicAction(action);

			PageContorllerAction action1 = new PageContorllerAction();// pageStart
			action1.prepareToRemove(pageStart);
			getAction().addAtomicAction(action1);
		} else {
			Object tmpObj = objs.get(tmpIndex - 1);

			// When the start directly follows another page end, pageEnd is kept and given that
			// earlier end's page panel, and the earlier end and this start are removed instead.
			if (tmpObj instanceof JetRptPageEnd) {
				pagePanel = ((JetRptPageEnd) tmpObj).getPagePanel();

				PageContorllerAction action2 = new PageContorllerAction();
				action2.prepareToSetPageReference(pageEnd, pagePanel);
				getAction().addAtomicAction(action2);

				PageContorllerAction action1 = new PageContorllerAction();
				action1.prepareToRemove(tmpObj);
				getAction().addAtomicAction(action1);

				PageContorllerAction action = new PageContorllerAction();
				action.prepareToRemove(pageStart);
				getAction().addAtomicAction(action);
			} else {
				PageContorllerAction action2 = new PageContorllerAction();
				action2.prepareToRemove(pageStart);
				getAction().addAtomicAction(action2);

				tmp = tmpIndex;

				// The loop is entered because tmpObj still holds the preceding non-end sibling; it
				// then walks from the index after the start, removing each page breaker, until the
				// first page end. Example: children [Text, Start, Breaker, Field, End] remove
				// Start, Breaker and then pageEnd.
				while (!(tmpObj instanceof JetRptPageEnd)) {
					++tmp;
					tmpObj = objs.get(tmp);

					if (tmpObj instanceof JetRptPageBreaker) {
						PageContorllerAction action1 = new PageContorllerAction();
						action1.prepareToRemove(tmpObj);
						getAction().addAtomicAction(action1);
					}
				}

				PageContorllerAction action1 = new PageContorllerAction();
				action1.prepareToRemove(pageEnd);
				getAction().addAtomicAction(action1);
			}
		}
	}
}
