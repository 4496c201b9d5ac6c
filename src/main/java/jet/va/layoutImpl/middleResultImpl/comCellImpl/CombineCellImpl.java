package jet.va.layoutImpl.middleResultImpl.comCellImpl;

import java.util.List;
import java.util.Vector;

import jet.datastream.DSTemplatible;
import jet.va.layout.middleResult.Cell;
import jet.va.layout.middleResult.comCell.CombineCell;
import jet.va.layoutImpl.middleResultImpl.CellImpl;

/**
 * 功能：
 * 实现将多个Cell的信息集合在一起的组合单元格中间结果信息的类。 
 */
public class CombineCellImpl 
	extends CellImpl
	implements CombineCell 
{
	//以一个向量vector的形式保存一个组合单元格中所组合的单元格信息，每个元素为一个Cell数组
	Vector children = new Vector();

	/**
	 * 返回{@link Cell}数组集合
	 * @return {@link Cell}数组
	 */
	@Override
	public List  getChildrenCells()
	{
		return children;
	}

	/**
	 * 组合单元格的模板信息，仅VCTCellImpl返回模板
	 * @return {@link DSTemplatible}
	 */
	@Override
	public DSTemplatible getTemplate()
	{
		// Only VCTCellImpl instances delegate to CellImpl's template; every other combined cell
		// returns null.
		if (this instanceof VCTCellImpl)
		{
		return super.getTemplate();
		}
		return null;
	}

	public void addCellArray(Cell cells[]) {
		children.add(cells);
	}
	public void addCellArrayToPosition(int position, Cell cells[]) {
		// Inserts before the array at position and shifts later rows down. Vector throws
		// ArrayIndexOutOfBoundsException when position is greater than the current size.
		children.add(position, cells);
	}
	/**
	 * 设置组合单元格的宽度信息
	 * @param width  组合单元格的宽度 
	 */
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	/**
	 * 返回组合单元格的宽度信息
	 * @return 组合单元格的宽度
	 */
	@Override
	public int getWidth()
	{
		return width;
	}
	
	/**
	 * 设置组合单元格的高度信息
	 * @param height 组合单元格的高度
	 */
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	/**
	 * 返回组合单元格的高度信息
	 * @return 组合单元格的高度
	 */
	@Override
	public int getHeight()
	{
		return height;
	}
	
	private int width = 0;//组合单元格的宽度
	private int height = 0;//组合单元格的高度	
	
	
	
	/**
	 * 获取列数----------有y轴的情况下为RowDepth列数加1，没有y轴的情况只有RowDepth列数
	 * @return 组合单元格列数
	 */
	@Override
	public int getColNumber()
	{		
	    // One extra column for the y axis, so a row depth of 2 with a y axis gives 3 columns.
	    int coly = getSpace().isHasYAxis() ?1:0;
		return coly + getSpace().getRowDepth();
	}
	
	/**
	 * 获取行数
	 * 每个CombineCell只包括一行
	 * @return 组合单元格 单元格行数
	 */
	@Override
	public int getRowNumber()
	{
		return 1;
	}
}
