/*
 * Builds the action that scales a table's column widths and row heights instead of its outer box
 * directly. build clips a negative position as the other resize builders do, then turns the new
 * outer size into scale factors for the content alone by subtracting border widths, so the borders
 * keep their size. Each column and row gets a TableAction with its scaled size, and the visible
 * ones are summed with the borders added back to give the resulting outer size. X and Y edits
 * follow when the position changes, and an optional container resize comes last. The horizontal
 * flag swaps which border pairs belong to each axis and which sum feeds the container's width and
 * height.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptReportBody;
import jet.report.JetRptView;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ResizeTableBuilder extends ResizingActionBuilder {
	//-- Objects
	private IReport report;
	private JetRptNewTable table;	
	
	//--
	private int resizeMode;
	private double xScale,yScale;
	/**
	 * fitPage alone enters the container block but triggers no resize; it is only forwarded to
	 * resetContainerSize when resetContainer is also set.
	 */
	private boolean resetContainer,fitPage;

	/**Constructor*/
	public ResizeTableBuilder(Object report,Object table,int resizeMode,double xScale,double yScale, boolean resetContainer) {
		this(report, table, resizeMode, xScale, yScale, resetContainer, false);
	}
	
	public ResizeTableBuilder(Object report,Object table,int resizeMode,double xScale,double yScale, boolean resetContainer, boolean fitPage) {
		this.report = report==null?null:(IReport)report;
		this.table = (JetRptNewTable)table;
		this.resizeMode = resizeMode;
		this.xScale = xScale;
		this.yScale = yScale;
		this.resetContainer = resetContainer;
		this.fitPage= fitPage;
	}
	
	@Override
	public Action build() {
		int widthSum=0,heightSum=0;
		int[] newXYWH = getReszieXYWH(table,xScale,yScale,resizeMode);
		int newX = newXYWH[0],
			newY = newXYWH[1],
			newW = newXYWH[2],
			newH = newXYWH[3];
		//------- clip negative positions to zero and rescale to the remaining size
		if(newX<0){
			// Shrinks the width by the overhang and rebuilds the scale from the outer width while
			// keeping its sign; this value is replaced again below by the border-excluding scale.
			newW += newX;
			xScale = xScale<0?-newW/(double)table.width.getUnit():newW/(double)table.width.getUnit();
			newX = 0;
		}
		if(newY<0){
			newH += newY;
			yScale = yScale<0?-newH/(double)table.height.getUnit():newH/(double)table.height.getUnit();
			newY = 0;
		}

		int horBorder1 = 0;

		// border indexes passed to getTableBorderWidth: 0/1 and 2/3 are opposite sides
		int w,h,h2,w2;
		if(table.horizontal.booleanValue()){
			// w is the new inner width and w2 the current inner width, with borders 0 and 1 used
			// on this axis for horizontal tables and 2 and 3 otherwise.
			w = newW - ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,0)-ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,1);
			w2 = table.width.getUnit() - ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,0)-ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,1);
		}
		else{
			w = newW - ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,2)-ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,3);
			w2 = table.width.getUnit() - ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,2)-ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,3);
		}

		// Example: newW 220, borders of 10 each side and a current width of 120 give w 200, w2 100
		// and xScale 2.0, with the sign of the scale kept.
		xScale=xScale<0?-w/(double)w2:w/(double)w2;

		int verBorder2=0,horBorder2=0;
		if(table.horizontal.booleanValue()){
			h = newH - ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,2)-ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,3);
			h2 = table.height.getUnit() - ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,2)-ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,3);
		}
		else{
			h = newH - ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,0)-ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,1);
			h2 = table.height.getUnit() - ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,0)-ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,1);
		}
		
		yScale=yScale<0?-h/(double)h2:h/(double)h2;

		int columnNum = table.getColumNum();
		int rowNum = table.getRowNum();
		
		JetRptView view = (JetRptView)getCurrentViewObj(report);
		
		for(int i=0;i<columnNum;i++){
			JetRptTableColumn pRptTableColumn = table.getTableColumn(i);
			// Each column is scaled by the magnitude and truncated, and invisible columns are
			// resized but left out of widthSum.
			int width = (int)(xScale<0?pRptTableColumn.getWidth().getUnit()*-xScale:pRptTableColumn.getWidth().getUnit()*xScale);
			if(!pRptTableColumn.isInvisible())
				widthSum += width;
			TableAction atomicAction = new TableAction();
			atomicAction.prepareToSetColumnWidth(table,i,width);
			getAction().addAtomicAction(atomicAction);
		}
		// The borders are added back so widthSum is the resulting outer extent, using the same
		// border pair that was subtracted for this axis.
		if(table.horizontal.booleanValue())
			widthSum += (ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,0)+ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,1));
		else
			widthSum += (ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,2)+ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,3));
		for(int i=0;i<rowNum;i++){
			JetRptTableRowObject pRptTableRow = table.getTableRowObj(i);
			// Rows follow the same rule as columns, and a hidden row gets a new height but adds
			// nothing to heightSum.
			int height = (int)(yScale<0?pRptTableRow.height.getUnit()*-yScale:pRptTableRow.height.getUnit()*yScale);
			if(!pRptTableRow.invisible.booleanValue())
				heightSum +=  height;
			TableAction atomicAction = new TableAction();
			atomicAction.prepareToSetRowHeight(table,i,height);
			getAction().addAtomicAction(atomicAction);
		}
		if(table.horizontal.booleanValue())
			heightSum += (ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,2)+ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,3));
		else
			heightSum += (ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,0)+ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,1));
		
		if(newX!=table.x.getUnit()){
			PropertyAction atomicAction = new PropertyAction();
			// The position property is named literally here, where the other resize builders take
			// the name from the x and y fields.
			atomicAction.prepareToEditProperty(null,view,table,"X",String.valueOf(newX),false);
			getAction().addAtomicAction(atomicAction);
		}
		if(newY!=table.y.getUnit()){
			PropertyAction atomicAction = new PropertyAction();
			atomicAction.prepareToEditProperty(null,view,table,"Y",String.valueOf(newY),false);
			getAction().addAtomicAction(atomicAction);
		}
		//------------------ Needs to resize the table container ------------------//
		if(resetContainer || fitPage){
			JetContainable container = table.getParent();
			int containerWidth = ((JRObjectTemplate)container).width.getUnit();
			int containerHeight = ((JRObjectTemplate)container).height.getUnit();
			if(container instanceof JetRptReportBody){
				containerWidth = getPageWidth((JRObjectTemplate)container);
				containerHeight = getPageHeight((JRObjectTemplate)container);
			}
			// In a horizontal table heightSum is used for the container's width and widthSum for
			// its height, matching the swapped border axes.
			if(table.horizontal.booleanValue()){
				containerWidth = newX + heightSum - containerWidth;
				containerHeight = newY + widthSum - containerHeight;
			}else{
				containerWidth = newX + widthSum - containerWidth;
				containerHeight = newY +  heightSum - containerHeight;
			}		
			// Both differences may be negative when the table now needs less room than the
			// container already has.
			if (resetContainer)			
				resetContainerSize(report,container, containerWidth, containerHeight,fitPage);
		}
		
		return getAction();
	}
}
