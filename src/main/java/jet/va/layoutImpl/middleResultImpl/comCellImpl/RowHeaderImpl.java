/*
 * Row header whose base columns come from the layout space: the row depth, plus one column when
 * there is a y axis. Its rows are the Cell arrays it holds.
 */
package jet.va.layoutImpl.middleResultImpl.comCellImpl;

import jet.va.layout.middleResult.comCell.RowHeader;

/**
 * 功能：
 * 一个类对象代表一个VCTCellImpl对应的RowHeader中间结果信息表
 */
public class RowHeaderImpl 
	extends CombineCellImpl
	implements RowHeader 
{

	
	/**
	 * 获取RowHeader的基本列数
	 */
	@Override
	public int getTotalBasecolNumber() {
		int coly = getSpace().isHasYAxis() ?1:0;
		return coly+getSpace().getRowDepth();
	}
	@Override
	public int getWidthOfBaseCol(int colIndex) {

		return getSpace().getRowHeaderWidth()[colIndex];

	}

	 @Override
	 public int getColNumber() {
	    	// Unlike getTotalBasecolNumber, this reports 0 while no arrays have been added;
	    	// otherwise a y axis with row depth 2 gives 3.
	    	if(children.size() == 0)
	    		return 0;
	    	else{
		   	    int coly = getSpace().isHasYAxis() ?1:0;
			   return coly+getSpace().getRowDepth();	        	
	    	}
	    }


	/**
	 * 获取RowHeader的行数
	 * @return RowHeader的行数
	 */
	@Override
	public int getRowNumber()
	{
		return  getChildrenCells() == null ? 0:getChildrenCells().size();
	}

}
