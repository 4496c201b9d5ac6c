/*
 * Bottom column header that always reports a single row, and takes its column count from the
 * length of the last Cell array added, or 0 when none was added.
 */
package jet.va.layoutImpl.middleResultImpl.comCellImpl;

import java.util.List;

import jet.va.layout.middleResult.Cell;
import jet.va.layout.middleResult.comCell.ColBottomHeader;

/**
 * 功能：
 * 一个类对象代表一个列标题（即水平标题）的底部维度头标题
 */
public class ColBottomHeaderImpl
		extends ColHeaderImpl
		implements ColBottomHeader
{
	/**
	 * 获取底部维度列头的列数
	 */
	@Override
	public int getColNumber()
	{
		if(children.size()==0)
			return 0;
		int col = 0;
		List cells = getChildrenCells();
		int cnum = cells.size();
		if(cnum>0)
			col = ((Cell[])cells.get(cnum-1)).length;
		return col;
	}

	/**
	 * 获取底部维度列头的行数
	 * @return 行数
	 */
	@Override
	public int getRowNumber() {
		return 1;
	}
	
	

}
