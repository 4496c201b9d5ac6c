/*
 * Turns a resize of a chart into a sequence of property edits. build() takes the chart's new
 * bounds from getReszieXYWH, clamps them to a non-negative origin, and edits the chart's width,
 * height, x and y only where they change. It then scales every JRObjectTemplate child's size and
 * position by the same factors. When adjustParent is set, the chart's new right and bottom edges
 * drive resetContainerSize on the parent and, if distinct, on the parent's original object.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

public class ResizeChartBuilder extends ResizingActionBuilder {
	
	private IReport 			report;
	private JetRptChartPlatform chart;
	
	/**
	 * Anchor and both scales are passed to getReszieXYWH; a negative scale is used by its absolute
	 * value when children are scaled.
	 */
	private int anchor;
	private double widthScale;
	private double heightScale;
	private boolean adjustParent;
	
	public ResizeChartBuilder(Object report1, Object chart1, 
							int anchor1, double widthScale1, double heightScale1,
							boolean adjustParent1) {
		report = (report1==null)? null : (IReport) report1;
		chart = (JetRptChartPlatform) chart1;
		anchor = anchor1;
		widthScale = widthScale1;
		heightScale = heightScale1;
		adjustParent = adjustParent1;
	}
	
	public Action build() {
		int childR = 0;
		int childB = 0;
		JetRptView view = (JetRptView)getCurrentViewObj(report);
		int[] xywh = getReszieXYWH(chart, widthScale, heightScale, anchor);
		int newX = xywh[0];
		int newY = xywh[1];
		int newW = xywh[2];
		int newH = xywh[3];
		
		// A box pushed past the left edge is cut there rather than shifted: newX -10 with newW 100
		// becomes newX 0, newW 90. The top edge is handled the same way below.
		if(newX < 0) {
			newW = newW + newX;
			newX = 0;
		}
		if(newY < 0) {
			newH = newH + newY;
			newY = 0;
		}
		
		// Right and bottom edges are taken after clamping; with adjustParent false they stay 0 and
		// are never read.
		if(adjustParent) {
			childR = newX + newW;
			childB = newY + newH;
		}
		
		// A scale of exactly 1 skips the size edit, while x and y are compared with the chart's
		// current values so unchanged coordinates produce no edit.
		if(widthScale != 1) {
			PropertyAction pAction = new PropertyAction();
			pAction.prepareToEditProperty(null, view, chart, chart.width.getName(),
										String.valueOf(newW), false);
			getAction().addAtomicAction(pAction);
		}
		if(heightScale != 1) {
			PropertyAction pAction = new PropertyAction();
			pAction.prepareToEditProperty(null, view, chart, chart.height.getName(),
										String.valueOf(newH), false);
			getAction().addAtomicAction(pAction);
		}
		if(newX != chart.x.getUnit()) {
			PropertyAction pAction = new PropertyAction();
			pAction.prepareToEditProperty(null, view, chart, chart.x.getName(),
										String.valueOf(newX), false);
			getAction().addAtomicAction(pAction);
		}
		if(newY != chart.y.getUnit()) {
			PropertyAction pAction = new PropertyAction();
			pAction.prepareToEditProperty(null, view, chart, chart.y.getName(),
										String.valueOf(newY), false);
			getAction().addAtomicAction(pAction);
		}
		
		// resize child templates
		Vector templteList = chart.getChildren();
		for(int i=0; i < templteList.size(); i++) {
			if(widthScale != 1 && (templteList.get(i) instanceof JRObjectTemplate)) {
				JRObjectTemplate templte = (JRObjectTemplate)templteList.get(i);
				// Size and position are multiplied by the absolute scale and truncated: width 50,
				// x 20 and widthScale -1.5 give 75 and 30.
				int newWidth = (int)((widthScale < 0)? templte.width.getUnit()*-widthScale : templte.width.getUnit()*widthScale);
				int newLeft =  (int)((widthScale < 0)? templte.x.getUnit()*-widthScale : templte.x.getUnit() *widthScale);
				PropertyAction pAction = new PropertyAction();
				pAction.prepareToEditProperty(null, view, templte, templte.width.getName(),
										String.valueOf(newWidth), false);
				getAction().addAtomicAction(pAction);
				pAction = new PropertyAction();
				pAction.prepareToEditProperty(null, view, templte, templte.x.getName(),
										String.valueOf(newLeft), false);
				getAction().addAtomicAction(pAction);
			}
			if(heightScale != 1 && (templteList.get(i) instanceof JRObjectTemplate)) {
				JRObjectTemplate templte = (JRObjectTemplate)templteList.get(i);
				int newHeight = (int)((heightScale < 0)?templte.height.getUnit()*-heightScale : templte.height.getUnit()*heightScale);
				int newTop = (int)((heightScale < 0)?templte.y.getUnit()*-heightScale : templte.y.getUnit()*heightScale);
				PropertyAction pAction = new PropertyAction();
				pAction.prepareToEditProperty(null, view, templte, templte.height.getName(),
										String.valueOf(newHeight), false);
				getAction().addAtomicAction(pAction);
				pAction = new PropertyAction();
				pAction.prepareToEditProperty(null, view, templte, templte.y.getName(),
										String.valueOf(newTop), false);
				getAction().addAtomicAction(pAction);
			}
		}
		
		if(adjustParent) {
			JetContainable parent = chart.getParent();
			if(parent != null) {
				JetContainable origParent = (JetContainable) getOriginalObject(report, parent);
				// The delta is how far the chart's right edge passes the parent's width; for
				// example, x 40 plus width 200 against a parent width 220 gives 20. The parent
				// must be a JRObjectTemplate for this cast.
				int deltaWidth = childR - ((JRObjectTemplate)parent).width.getUnit();
				int deltaHeight = childB - ((JRObjectTemplate)parent).height.getUnit();
				resetContainerSize(report, parent, deltaWidth, deltaHeight);
				if ( parent != origParent)
					resetContainerSize(report, origParent, deltaWidth, deltaHeight);
			}
		}
		return getAction();
	}
}
