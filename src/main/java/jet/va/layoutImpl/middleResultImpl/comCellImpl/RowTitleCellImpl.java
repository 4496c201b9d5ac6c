/*
 * Row title cell spanning the row depth, plus one column when there is a y axis.
 */
package jet.va.layoutImpl.middleResultImpl.comCellImpl;

import jet.va.layout.middleResult.comCell.RowTitleCell;
import jet.va.layoutImpl.VALayoutSpaceInfo;

/**
 *
 * 一个RowTitleCellImpl代表一个VCTCellImpl对应的RowTitleCell信息
 *
 */

public class RowTitleCellImpl
	extends CombineCellImpl
	implements RowTitleCell 
{


	@Override
	public int getColNumber()
	{
		VALayoutSpaceInfo space  = getSpace();
		int coly = space.isHasYAxis() ? 1:0;
    	return coly + space.getRowDepth();
	}
	@Override
	public int getRowNumber() {
		int row = getSpace().getColumnDepth();
		// Falls back to the column depth only when there are no columns; any column at all gives
		// one row.
		if(getColNumber() != 0)
			return 1;
		else
		   return row;
	}

}
