/*
 * Resizes a tabular object by scale factors measured from a given corner. The new bounds become
 * TabulaAction total-size changes and PropertyAction edits of X and Y. getReszieXYWH from the base
 * class supplies the new rectangle, which is clipped to non-negative coordinates before use. The
 * same changes are repeated on the object from getOriginalObject when it is a different instance.
 * With adjustParent, the parent container, or the page when the parent is the report body, is
 * resized so its edge meets the object's new far edge.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptReportBody;
import jet.report.JetRptView;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TabulaAction;

public class ResizeTabulaBuilder extends ResizingActionBuilder {
	private IReport report;
	private JetRptTabular table;
	private JetRptTabular target;
	private int pointType;
	private double scaleX;
	private double scaleY;
	private boolean adjustParent;
	
	public ResizeTabulaBuilder(Object reportObj, Object tabulaObj, int point, 
			double scaleX, double scaleY, boolean adjustParent)
	{
		this.report = reportObj == null ? null : (IReport)reportObj;
		this.table = (JetRptTabular)tabulaObj;
		// May be the same instance as table, in which case build skips the second round of
		// actions.
		this.target = (JetRptTabular)super.getOriginalObject(this.report, this.table);
		this.pointType = point;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.adjustParent = adjustParent;
	}
	
	public Action build()
	{
		int containerWidth = 0;
		int containerHeight = 0;
		JetRptView view = (JetRptView)getCurrentViewObj(report);
		int[] xywh = getReszieXYWH(table, scaleX, scaleY, pointType);
		int newX = xywh[0];
		int newY = xywh[1];
		int newWidth = xywh[2];
		int newHeight = xywh[3];
		// A box pushed past the left edge is cut rather than moved: x -50 with width 400 becomes x
		// 0 with width 350.
		if(newX < 0)
		{
			newWidth += newX;
			newX = 0;
		}
		if(newY < 0)
		{
			newHeight += newY;
			newY = 0;	
		}
		// The container's wanted size is the table's new right and bottom edge; for example, x 100
		// with width 500 needs a width of 600.
		if(adjustParent)
		{
			containerWidth = newX + newWidth;
			containerHeight = newY + newHeight;
		}
		TabulaAction action = new TabulaAction();
		// Sizes are passed as differences from the current size, not as absolute values.
		action.prepareToChangeTotalHeight(table, newHeight - table.height.getUnit());
		this.getAction().addAtomicAction(action);
		action = new TabulaAction();
		action.prepareToChangeTotalWidth(table, newWidth - table.width.getUnit());
		this.getAction().addAtomicAction(action);
		if(newX != table.x.getUnit()) 
		{
			PropertyAction paction = new PropertyAction();
			paction.prepareToEditProperty(null, view, table, "X", String.valueOf(newX), false);
			getAction().addAtomicAction(paction);
		}
		if(newY != table.y.getUnit()) 
		{
			PropertyAction paction = new PropertyAction();
			paction.prepareToEditProperty(null, view, table, "Y", String.valueOf(newY), false);
			getAction().addAtomicAction(paction);
		}
		// The target gets the same differences, computed from table's size, and its X/Y edits
		// depend on whether table's position changed.
		if(table != target)
		{
			action = new TabulaAction();
			action.prepareToChangeTotalHeight(target, newHeight - table.height.getUnit());
			this.getAction().addAtomicAction(action);
			action = new TabulaAction();
			action.prepareToChangeTotalWidth(target, newWidth - table.width.getUnit());
			this.getAction().addAtomicAction(action);
			if(newX != table.x.getUnit()) 
			{
				PropertyAction paction = new PropertyAction();
				paction.prepareToEditProperty(null, view, target, "X", String.valueOf(newX), false);
				getAction().addAtomicAction(paction);
			}
			if(newY != table.y.getUnit()) 
			{
				PropertyAction paction = new PropertyAction();
				paction.prepareToEditProperty(null, view, target, "Y", String.valueOf(newY), false);
				getAction().addAtomicAction(paction);
			}
		}
		if(adjustParent)
		{
			JetContainable container = table.getParent();
			int oldContainerWidth = ((JRObjectTemplate)container).width.getUnit();
			int oldContainerHeight = ((JRObjectTemplate)container).height.getUnit();
			// For a table placed directly in the report body, the page size is compared instead,
			// and the page itself is resized.
			if(container instanceof JetRptReportBody)
			{
				oldContainerWidth = getPageWidth((JRObjectTemplate)container);
				oldContainerHeight = getPageHeight((JRObjectTemplate)container);
				container = getPage(table);
			}
			JetContainable view_container = (JetContainable)getOriginalObject(report, container);
			// Negative when the container is larger than needed: a needed 600 against 5000 gives
			// -4400, and resetContainerSize receives that value as is.
			int deltaX = containerWidth - oldContainerWidth;
			int deltaY = containerHeight - oldContainerHeight;
			resetContainerSize(report, container, deltaX, deltaY);
			// The container's counterpart from getOriginalObject is resized too when it is a
			// separate instance.
			if(container != view_container)
				resetContainerSize(report, view_container, deltaX, deltaY);
		}
		return getAction();
	}
}
