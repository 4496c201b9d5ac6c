/*
 * Column header whose rows are the Cell arrays it holds, with row heights read from the layout
 * space and an optional title row in front, which is on by default.
 */
package jet.va.layoutImpl.middleResultImpl.comCellImpl;

import java.util.List;

import jet.va.layout.middleResult.Cell;
import jet.va.layout.middleResult.comCell.ColHeader;

/**
 * 功能：
 * 一个类对象代表一个列标题的顶部维度头标题
 */
public class ColHeaderImpl
		extends CombineCellImpl
		implements ColHeader
{
	
	/**
	 * 计算ColHeader中某一基本行的高度
	 * ColHeader在组合单元格ColHeaderImpl中的坐标基于0，0为ColHeader中基本单元的行起始坐标
	 * 如果没有标题，最上一行是第一个行头；否则，第一行为标题行(Title)
	 * @param colIndex Cell在ColHeader中的row坐标
	 * @return 行的高度
	 */
	@Override
	public int getHighOfBaseRow(int colIndex)
	{
		// With a title, index 0 is the title row and later rows shift down by one in the header
		// height array, so index 2 reads getColumnHeaderHeight()[1]; an index past that array
		// throws.
		if(hasTitle)
		{
			if(colIndex == 0)
				return getSpace().getColumnTitleHeight();
			else
			   return getSpace().getColumnHeaderHeight()[colIndex-1];
		}
	    else			
		return getSpace().getColumnHeaderHeight()[colIndex];
	}

	/**
	 * 获取基本行的个数
	 * @return 基本行的个数
	 */
	@Override
	public int getTotalBaseRowNumber()
	{
	    return getChildrenCells() ==null ? 0 :getChildrenCells().size();
	}

	/**
	 * 获取列头的列数
	 */
	@Override
	public int getColNumber()
	{
		if(children.size()==0)
			return 0;
		int col = 0;
		List cells = getChildrenCells();
		int cnum = cells.size();
		// Uses the length of the last array added, so if rows differ in length the last one wins.
		if(cnum>0)
			col = ((Cell[])cells.get(cnum-1)).length;
		return col;
	}

	/**
	 * 获取列头的行数
	 */
	@Override
	public int getRowNumber()
	{	
		return getChildrenCells() == null ? 0:getChildrenCells().size();
	}
	
	private boolean hasTitle = true;
	public boolean isHasTitle()
	{
		return hasTitle;
	}
	
	public void setHasTitle(boolean hasTitle)
	{
		this.hasTitle = hasTitle;
	}
}
