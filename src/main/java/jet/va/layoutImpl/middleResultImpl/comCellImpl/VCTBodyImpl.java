/*
 * Body of a cross table cell. Its base grid size comes from the current row end and column end in
 * the layout space, and every base row and column takes the size of block 0 whatever index is
 * asked for. Every paint-mode flag reports false. Its own row and column counts come instead from
 * the Cell arrays it holds.
 */
package jet.va.layoutImpl.middleResultImpl.comCellImpl;

import jet.va.layout.middleResult.Cell;
import jet.va.layout.middleResult.comCell.VCTBody;

/**
 * 功能： 组合单元格VCTBody的中间结果信息的实现类。 模块介绍： VCTBody是被VCTCell引用的组合
 * VCTBody被VCTCell引用，但是它自身也是一个组合单元格，它包含了x,y轴维度之间的一些信息和数据信息，如果是数字指标， 它集合的是这个
 * VCTBody中各个单元格中的数字指标信息
 */
public class VCTBodyImpl
	extends CombineCellImpl
	implements VCTBody 
{
	/**
	 * 计算VCTBody的每一格高度-----VCTBody中的基本行的高度
	 */
	@Override
	public int getHighOfBaseRow(int colIndex)
	{
		return getSpace().getBodyBlockHeight(0);
	}
	/**
	 * 得到VCTBody的基本行数目
	 */
	@Override
	public int getTotalBaseRowNumber()
	{
	    return getSpace().getCurrentRowEnd();
	}
	
	/**
	 * 得到VCTBody的基本列的数目
	 */
	@Override
	public int getTotalBasecolNumber()
	{
	    return getSpace().getCurrentColumnEnd();
	}
	/**
	 * 计算VCTBody的每一格宽度
	 */
	@Override
	public int getWidthOfBaseCol(int rowIndex)
	{
		return getSpace().getBodyBlockWidth(0);
	}

	public VCTBodyImpl()
	{

	}

	/**
	 * 判断该VCTBody是否需要整体绘制,true为整体绘制，false不需要整体绘制
	 * @return 是VCTBody否整体绘制
	 */
	@Override
	public boolean isPaintAsWholeBody()
	{
		return false;
    }

	/**
	 * VCTbody表是否整列绘制,true为整列绘制，false非整列绘制
	 * 
	 * @return 是否整列绘制
	 */
	@Override
	public boolean isPaintAsWholeCol()
	{
		return false;
	}
	/**
	 * VCTBody的每一行是否整体绘制,true为整行绘制，false不需要整体绘制
	 * @return 是VCTBody否整体绘制
	 */
	@Override
	public boolean isPaintAsWholeRow()
	{
		return false;
   }
   //VCTBody是否作为独立单元绘制（逐个单元逐个单元绘制）
	@Override
	public boolean isPaintSeperately()
	{
		return false;
	}
	
	  @Override
	  public int getColNumber() {
	    	if(children.size() == 0)
	    		return 0;
	    	int col = 0;
	    	if(!children.isEmpty()){
	    	  // Takes the length of the first array added, where the header classes use the last
	    	  // one; with no arrays it gives 0.
	    	  col = ((Cell[])children.elementAt(0)).length;
	    	}
	    	return col;
	    }
	    /**
	     * 获取VCTBody的行数
	     * @return VCTBody的行数
	     */
	    @Override
	    public int getRowNumber()
	    {
	        // Counts the Cell arrays held, one per row.
	        return  getChildrenCells() == null ? 0:getChildrenCells().size();
	    } 
	    
		
		/**
		 * Stays false until setCorssBodyCell is called; isCrossBodyCell only reports it.
		 */
		private boolean crossBodyCell = false;
		@Override
		public boolean isCrossBodyCell() {
			return crossBodyCell;
		}
		@Override
		public short spreadCellDirection() {
			return spreadDirection;
		}
		
		/**
		 * Starts at 22 and changes only through setSpreadCellDirection; spreadCellDirection
		 * returns it unchanged.
		 */
		private short spreadDirection = 22;

		public void setCorssBodyCell(boolean crossBodyCell)
		{
			this.crossBodyCell = crossBodyCell;
		}
		
		public void setSpreadCellDirection(short direction)
		{
			this.spreadDirection = direction;
		}
}
