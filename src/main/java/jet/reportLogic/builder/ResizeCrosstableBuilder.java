/*
 * Turns a crosstab resize into crosstab and property actions. build() gets new bounds from
 * getReszieXYWH and clamps them to a non-negative origin. It sets the crosstab's width and height
 * from its current size times the absolute scales through CrosstableAction resets, and edits x and
 * y only when they change. Every one of these edits is repeated on the crosstab's original object
 * when that differs from the crosstab. adjustParent resizes the parent container, and its original
 * when distinct, from the crosstab's new right and bottom edges.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.PropertyAction;

public class ResizeCrosstableBuilder extends ResizingActionBuilder {
	private IReport 			report;
	private JetRptCTCrossTab 	crossTab;
	private JetRptCTCrossTab 	originalCrossTab;
	private int 				anchor;
	private double				widthScale;
	private double				heightScale;
	private boolean				adjustParent;
	
	public ResizeCrosstableBuilder(Object report1, Object viewChart1, 
							int anchor1, double widthScale1, double heightScale1,
							boolean adjustParent1) {
		report = (report1==null)? null : (IReport) report1;
		crossTab = (JetRptCTCrossTab) viewChart1;
		originalCrossTab = (JetRptCTCrossTab)getOriginalObject(report, crossTab);
		anchor = anchor1;
		widthScale = widthScale1;
		heightScale = heightScale1;
		adjustParent = adjustParent1;
	}
	
	public Action build() {
		int childR = 0;
		int childB = 0;
		JetRptView view = (JetRptView)getCurrentViewObj(report);
		int[] xywh = getReszieXYWH(crossTab, widthScale, heightScale, anchor);
		int newX = xywh[0];
		int newY = xywh[1];
		int newW = xywh[2];
		int newH = xywh[3];
		// These are the truncated product of current size and absolute scale, e.g. width 300 at
		// scale -0.5 gives 150. newW and newH are used only for the parent edges.
		int width =  (int)((widthScale < 0)? crossTab.width.getUnit()*-widthScale : crossTab.width.getUnit()*widthScale);
		int height =  (int)((heightScale < 0)? crossTab.height.getUnit()*-heightScale : crossTab.height.getUnit()*heightScale);
		
		if(newX < 0) {
			newW = newW + newX;
			newX = 0;
		}
		if(newY < 0) {
			newH = newH + newY;
			newY = 0;
		}
		
		if(adjustParent) {
			childR = newX + newW;
			childB = newY + newH;
		}
		
		// Height and width resets are added on every build, even at scale 1, height first.
		CrosstableAction ctAction = new CrosstableAction();
		ctAction.prepareToResetCTHeight(crossTab, height);
		getAction().addAtomicAction(ctAction);
		
		ctAction = new CrosstableAction();
		ctAction.prepareToResetCTWidth(crossTab, width);
		getAction().addAtomicAction(ctAction);
		
		if(newX != crossTab.x.getUnit()) {
			PropertyAction pAction = new PropertyAction();
			pAction.prepareToEditProperty(null, view, crossTab, "X",
										String.valueOf(newX), false);
			getAction().addAtomicAction(pAction);
		}
		if(newY != crossTab.y.getUnit()) {
			PropertyAction pAction = new PropertyAction();
			pAction.prepareToEditProperty(null, view, crossTab, "Y",
										String.valueOf(newY), false);
			getAction().addAtomicAction(pAction);
		}
		
		if ( crossTab != originalCrossTab){
			ctAction = new CrosstableAction();
			ctAction.prepareToResetCTHeight(originalCrossTab, height);
			getAction().addAtomicAction(ctAction);

			ctAction = new CrosstableAction();
			ctAction.prepareToResetCTWidth(originalCrossTab, width);
			getAction().addAtomicAction(ctAction);
			
			// The original's x and y are written when they differ from the working crosstab's
			// values, not from the original's own.
			if(newX != crossTab.x.getUnit()) {
				PropertyAction pAction = new PropertyAction();
				pAction.prepareToEditProperty(null, view, originalCrossTab, "X",
											String.valueOf(newX), false);
				getAction().addAtomicAction(pAction);
			}
			if(newY != crossTab.y.getUnit()) {
				PropertyAction pAction = new PropertyAction();
				pAction.prepareToEditProperty(null, view, originalCrossTab, "Y",
											String.valueOf(newY), false);
				getAction().addAtomicAction(pAction);
			}
		}

		if(adjustParent) {
			JetContainable parent = crossTab.getParent();
			JetContainable origParent = (JetContainable)getOriginalObject(report, parent);
			// Positive deltas mean the crosstab's edge extends past the parent's current width or
			// height; the parent must be a JRObjectTemplate for this cast.
			int deltaWidth = childR - ((JRObjectTemplate)parent).width.getUnit();
			int deltaHeight = childB - ((JRObjectTemplate)parent).height.getUnit();
			resetContainerSize(report, parent, deltaWidth, deltaHeight);
			if ( parent != origParent)
				resetContainerSize(report, origParent, deltaWidth, deltaHeight);
		}
		return getAction();
	}
}
