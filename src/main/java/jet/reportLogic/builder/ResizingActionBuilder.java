/*
 * Gives resize builders a shared way to turn a corner and scale factors into a new x, y, width and
 * height. For a positive scale the corner named by pointType keeps its position, and a negative
 * scale mirrors the box across that corner. For a horizontal JetRptNewTable the axes are swapped
 * when the position is worked out.
 */
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.table.JetRptNewTable;

/**
 * 所有改变对象大小的builder类的基类
 */
public abstract class ResizingActionBuilder extends EditingActionBuilder {
	/**
	 * Corner codes passed as pointType: LEFT or RIGHT picks which vertical edge is anchored, and
	 * UPSIDE or UNDERSIDE picks which horizontal edge.
	 */
	public final static int LEFT_UPSIDE_POINT = 1;
	public final static int LEFT_UNDERSIDE_POINT = 4;
	public final static int RIGHT_UPSIDE_POINT = 2;
	public final static int RIGHT_UNDERSIDE_POINT = 3;
	
	protected int[] getReszieXYWH(JRObjectTemplate table, double scaleX, double scaleY, int pointType)
	{
		// Width and height use the scale's magnitude and are truncated toward zero, so width 200
		// at scale -0.5 gives 100.
		int newWidth = (int)(scaleX < 0 ? table.width.getUnit() * -scaleX : table.width.getUnit() * scaleX);
		int newHeight = (int)(scaleY < 0 ? table.height.getUnit() * -scaleY : table.height.getUnit() * scaleY);
		int newX;
		int newY;
		// For a horizontal table, x is worked out from heights and y from widths.
		if(isHorizontalTable(table))
		{
			newX = computeX(scaleX, table.x.getUnit(), table.height.getUnit(), newHeight, pointType);
			newY = computeY(scaleY, table.y.getUnit(), table.width.getUnit(), newWidth, pointType);
		} else
		{
			newX = computeX(scaleX, table.x.getUnit(), table.width.getUnit(), newWidth, pointType);
			newY = computeY(scaleY, table.y.getUnit(), table.height.getUnit(), newHeight, pointType);
		}
		int[] resizeXYWH = new int[4];
		resizeXYWH[0] = newX;
		resizeXYWH[1] = newY;
		resizeXYWH[2] = newWidth;
		resizeXYWH[3] = newHeight;
		return resizeXYWH;
	}
	
	private int computeX(double scaleX, int oldx, int oldWidth, int newWidth, int pointType)
	{
		switch(pointType)
		{
		case LEFT_UPSIDE_POINT :
		case LEFT_UNDERSIDE_POINT :
			// Example with old x 100 and width 200: scale 1.5 keeps x at 100 for a left point and
			// gives 100+200-300 = 0 for a right point, so that edge stays fixed. Scale -0.5 gives
			// 0 on the left and 300 on the right.
			return scaleX < 0 ? oldx - newWidth : oldx;
			
		case RIGHT_UPSIDE_POINT :
		case RIGHT_UNDERSIDE_POINT :
			return scaleX < 0 ? oldx + oldWidth : oldx + oldWidth - newWidth;
		}
		
		// Any other pointType yields 0.
		return 0;
	}
	
	private int computeY(double scaleY, int oldy, int oldHeight, int newHeight, int pointType)
	{
		switch(pointType)
		{
		case LEFT_UPSIDE_POINT :
		case RIGHT_UPSIDE_POINT :
			return scaleY < 0 ? oldy - newHeight : oldy;
			
		case LEFT_UNDERSIDE_POINT :
		case RIGHT_UNDERSIDE_POINT :
			return scaleY < 0 ? oldy + oldHeight : oldy + oldHeight - newHeight;
		}
		
		// Any other pointType yields 0.
		return 0;
	}
	
	private boolean isHorizontalTable(JetObject obj)
	{
		if(obj instanceof JetRptNewTable &&
		   ((JetRptNewTable)obj).horizontal.booleanValue())
		   	return true;
		return false;
	}

}
