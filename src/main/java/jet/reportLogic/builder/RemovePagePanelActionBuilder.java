/*
 * Builds one removal action for a page panel and for the page-control markers tied to it. build
 * records a PagePanelAction for the panel. Then, for each JetRptPageStart among the panel's
 * referencing objects, it records removals for that start, every JetRptPageBreaker after it, and
 * the JetRptPageEnd that closes it. When getOriginalObject returns a separate object for the
 * panel, the same steps run on that object too, and all steps go into the one inherited Action.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportLogic.action.PagePanelAction;
import jet.reportset.JetRptReport;

public class RemovePagePanelActionBuilder extends RemovingActionBuilder {
	
	private JetRptReport report;

	private JetRptPagePanel panel;

	/**
	 * Looked up once in the constructor; when it is the same object as panel, build records only
	 * one set of removals.
	 */
	private JetRptPagePanel originalPanel;

	public RemovePagePanelActionBuilder(Object ltReport, Object pagePanel) {
		this.report = (JetRptReport) ltReport;
		this.panel = (JetRptPagePanel) pagePanel;

		originalPanel = (JetRptPagePanel) getOriginalObject(report, panel);
	}

	public Action build() {
		PagePanelAction modifyAtomicAction = new PagePanelAction();
		modifyAtomicAction.prepareToRemove(report, panel);
		getAction().addAtomicAction(modifyAtomicAction);
		
		Vector refObjs = panel.getRefObjects();
	    if (refObjs != null) {
	    	for (int i = 0; i < refObjs.size(); i++) {
	    		if (refObjs.get(i) instanceof JetRptPageStart) {
	    			removePageStart((JetRptPageStart) refObjs.get(i));
	    		}
			}
	    }

		//对原始panel的操作也需要记录 
		if (originalPanel != panel) {
			modifyAtomicAction = new PagePanelAction();
			modifyAtomicAction.prepareToRemove(report, originalPanel);
			getAction().addAtomicAction(modifyAtomicAction);
			
			refObjs = originalPanel.getRefObjects();
		    if (refObjs != null) {
		    	for (int i = 0; i < refObjs.size(); i++) {
		    		if (refObjs.get(i) instanceof JetRptPageStart) {
		    			removePageStart((JetRptPageStart) refObjs.get(i));
		    		}
				}
		    }
		}
		
		
		return getAction();
	}

	/**
	 * Walks forward through the start's siblings in its parent's child list and expects a
	 * JetRptPageEnd after it in that list. Example: children [Start, Label, Breaker, End] give
	 * three removals, for Start, Breaker and End, in that order.
	 */
	private void removePageStart(JetRptPageStart start) {
		Vector children = start.getParent().getChildren();

		int position = start.getIndexInChildren();

		PageContorllerAction pageStartAction = new PageContorllerAction();
		pageStartAction.prepareToRemove(children.get(position));
		getAction().addAtomicAction(pageStartAction);

		position++;
		Object child = children.get(position);
		// Children between the markers that are not breakers, such as the Label above, get no
		// action from this loop.
		while (!(child instanceof JetRptPageEnd)) {
			if (child instanceof JetRptPageBreaker) {
				pageStartAction = new PageContorllerAction();
				pageStartAction.prepareToRemove(children.get(position));
				getAction().addAtomicAction(pageStartAction);
			}

			position++;
			child = children.get(position);
		}

		pageStartAction = new PageContorllerAction();
		pageStartAction.prepareToRemove(children.get(position));

		getAction().addAtomicAction(pageStartAction);
	}

}
