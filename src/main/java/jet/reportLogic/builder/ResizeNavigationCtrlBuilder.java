/*
 * Turns a resize of a navigation control into property edits on the control and its template
 * children. build() first resizes the control through resizeNavigation, which may rewrite the
 * widthScale and heightScale fields when the box is clamped at the left or top edge. Only then
 * does it scale each JRObjectTemplate child with those fields, so the order of the two steps
 * matters. With adjustParent set, the control's returned bounds give the deltas passed to
 * resetContainerSize for its parent.
 */
package jet.reportLogic.builder;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptView;
import jet.report.navigation.JetRptNavigation;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

public class ResizeNavigationCtrlBuilder extends ResizingActionBuilder {
	
	private IReport 			report;
	private JetRptNavigation 	navigation;
	private int 				anchor;
	/**
	 * These fields are not final: resizeNavigation replaces them after clamping, so a second
	 * build() call would start from the adjusted scales.
	 */
	private double				widthScale;
	private double				heightScale;
	private boolean				adjustParent;
	
	public ResizeNavigationCtrlBuilder(Object report1, JetRptNavigation navigation1, 
							int anchor1, double widthScale1, double heightScale1,
							boolean adjustParent1) {
		report = (report1==null)? null : (IReport) report1;
		navigation = navigation1;
		anchor = anchor1;
		widthScale = widthScale1;
		heightScale = heightScale1;
		adjustParent = adjustParent1;
	}
	
	public Action build() {
		JetRptView view = (JetRptView)getCurrentViewObj(report);
		// resize navigation control
		int[] xywh = resizeNavigation(navigation, view);
		// resize navigation children
		List nrChildren = collectTemplates(navigation);
		for(Iterator it = nrChildren.iterator(); it.hasNext();) {
			JRObjectTemplate ppChild = (JRObjectTemplate)it.next();
			resizeTemplate(ppChild, view);
		}
		// adjust parent size
		if(adjustParent) {
			JetContainable parent = navigation.getParent();
			// The delta is the right edge x + w minus the parent's width; x 30 and w 120 against a
			// parent width 140 give deltaWidth 10.
			int deltaWidth = xywh[0] + xywh[2] - ((JRObjectTemplate)parent).width.getUnit();
			int deltaHeight = xywh[1] + xywh[3] - ((JRObjectTemplate)parent).height.getUnit();
			resetContainerSize(report, parent, deltaWidth, deltaHeight);
		}
		return getAction();
	}

	/**
	 * Returns a new list of just the JRObjectTemplate children, empty when the control has no
	 * child list; each child is cast to JetObject first.
	 */
	private List collectTemplates(JetRptNavigation navigation) {
		List children = navigation.getChildren();
		int size = (children==null)? 0 : children.size();
		List list = new Vector(size);
		for(int i=0; i < size; i++) {
			JetObject child = (JetObject)children.get(i);
			if(child instanceof JRObjectTemplate) {
				list.add((JRObjectTemplate)child);
			}
		}
		return list;
	}
	
	private int[] resizeNavigation(JetRptNavigation navigation, JetRptView view) {
		// resize navigation object
		int[] xywh = getReszieXYWH(navigation, widthScale, heightScale, anchor);
		int newX = xywh[0];
		int newY = xywh[1];
		int newW = xywh[2];
		int newH = xywh[3];
		if(newX < 0) {
			newW = newW + newX;
			// The scale becomes the clamped width over the current width: width 100, newX -20 and
			// newW 150 give newW 130 and widthScale 1.3, which the children then use.
			widthScale = Math.abs((double)newW / navigation.width.getUnit());
			newX = 0;
		}
		if(newY < 0) {
			newH = newH + newY;
			heightScale = Math.abs((double)newH / navigation.height.getUnit());
			newY = 0;
		}
		// always set width and height of the navigation
		PropertyAction pAction = new PropertyAction();
		pAction.prepareToEditProperty(null, view, navigation, navigation.width.getName(),
									String.valueOf(newW), false);
		getAction().addAtomicAction(pAction);
		pAction = new PropertyAction();
		pAction.prepareToEditProperty(null, view, navigation, navigation.height.getName(),
									String.valueOf(newH), false);
		getAction().addAtomicAction(pAction);
		// do x
		if(newX != navigation.x.getUnit()) {
			pAction = new PropertyAction();
			pAction.prepareToEditProperty(null, view, navigation, navigation.x.getName(),
									String.valueOf(newX), false);
			getAction().addAtomicAction(pAction);
		}
		// do y
		if(newY != navigation.y.getUnit()) {
			pAction = new PropertyAction();
			pAction.prepareToEditProperty(null, view, navigation, navigation.y.getName(),
									String.valueOf(newY), false);
			getAction().addAtomicAction(pAction);
		}
		return new int[] {newX, newY, newW, newH};
	}
	
	private void resizeTemplate(JRObjectTemplate template, JetRptView view) {
		// The product is truncated to int, then made positive: width 40 at scale -1.3 gives
		// (int)-52.0 = -52, stored as 52.
		int width =  Math.abs((int)((template.width.getUnit()) * widthScale));
		int height =  Math.abs((int)((template.height.getUnit()) * heightScale));
		int left =  Math.abs((int)(template.x.getUnit() * widthScale));
		int top = Math.abs((int)(template.y.getUnit() * heightScale));
		PropertyAction pAction = new PropertyAction();
		pAction.prepareToEditProperty(null, view, template, template.width.getName(),
									String.valueOf(width), false);
		getAction().addAtomicAction(pAction);
		pAction = new PropertyAction();
		pAction.prepareToEditProperty(null, view, template, template.height.getName(),
									String.valueOf(height), false);
		getAction().addAtomicAction(pAction);
		// Position edits are skipped when the scaled value equals the current one, while width and
		// height are always written.
		if(left != template.x.getUnit()) {
			pAction = new PropertyAction();
			pAction.prepareToEditProperty(null, view, template, template.x.getName(),
										String.valueOf(left), false);
			getAction().addAtomicAction(pAction);
		}
		if(top != template.y.getUnit()) {
			pAction = new PropertyAction();
			pAction.prepareToEditProperty(null, view, template, template.y.getName(),
										String.valueOf(top), false);
			getAction().addAtomicAction(pAction);
		}
	}
	
}
