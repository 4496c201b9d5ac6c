/*
 * Describes a rectangle between two corner cells, with offsets inside each corner cell and the
 * widths and heights of the corner columns and rows. The get*OffsetValue methods rescale an offset
 * by that width or height. isInvalid first normalizes the corners and then checks the sheet
 * bounds, so isLeftDownToRight is meaningful only after isInvalid has been called.
 */
package jet.export.excel.imp.xls;

import jet.export.excel.api.LocInfo;

/**
 * 本类表示含有附加信息的location info.
 */
class LocInfoImp implements LocInfo
{
	/** 左上角行 */
	private int top;
	/** 左上角列 */
	private int left;
	/** 右下角行 */
	private int bottom;
	/** 右下角列 */
	private int right;
	/** 左上角单元格左偏移 */
	private short leftOffset;
	/** 右下角单元格右偏移 */
	private short rightOffset;
	/** 左上角单元格上偏移 */
	private short topOffset;
	/** 右下角单元格下偏移 */
	private short bottomOffset;
	/** 左上角列宽 */
	private double leftColumnWidth;
	/** 右下角列宽 */
	private double rightColumnWidth;
	/** 左上角行高 */
	private double topRowHeight;
	/** 右下角行高 */
	private double bottomRowHeight;
	
	/**
	 * Set only by normalize, when the corners ran from bottom-left to top-right.
	 */
	private boolean leftDownToRight = false;

			
	/**
	 * Columns arrive as shorts, but they are stored and set as ints.
	 */
	LocInfoImp(short left, int top, short right, int bottom)
	{
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public int getLeft()
	{
		return left;
	}

	public short getLeftOffset()
	{
		return leftOffset;
	}

	short getLeftOffsetValue()
	{
		// Scales the raw offset against the column width, so offset 100 with width 2193.75 gives
		// 100 * 1096.875 / 2193.75 = 50. A zero width returns the raw offset and avoids division
		// by zero. The result is cut to int and then to short, so fractions are dropped.
		return leftColumnWidth == 0.0D ? getLeftOffset() : (short)(int)((double)getLeftOffset() * 1096.8750000000000D / leftColumnWidth);
	}

	public int getRight()
	{
		return right;
	}

	public short getRightOffset()
	{
		return rightOffset;
	}

	short getRightOffsetValue()
	{
		return rightColumnWidth == 0.0D ? getRightOffset() : (short)(int)((double)getRightOffset() * 1096.8750000000000D / rightColumnWidth);
	}

	public int getTop()
	{
		return top;
	}
	
	public short getTopOffset()
	{
		return topOffset;
	}

	short getTopOffsetValue()
	{
		// Same scaling for rows: offset 100 with height 517.96875 gives 50. A zero height returns
		// the raw offset unchanged.
		return topRowHeight == 0.0D ? getTopOffset() : (short)(int)((double)getTopOffset() * 258.9843750000000D / topRowHeight);
	}

	public int getBottom()
	{
		return bottom;
	}

	public short getBottomOffset()
	{
		return bottomOffset;
	}

	short getBottomOffsetValue()
	{
		return bottomRowHeight == 0.0D ? getBottomOffset() : (short)(int)((double)getBottomOffset() * 258.9843750000000D / bottomRowHeight);
	}

	
	public void setBottomOffset(int i)
	{
		bottomOffset = (short)i;
	}
		
	
	public void setLeftOffset(int i)
	{
		leftOffset = (short)i;
	}


	public void setRightOffset(int i)
	{
		rightOffset = (short)i;
	}

	
	public void setTopOffset(int i)
	{
		topOffset = (short)i;
	}

	
	public void setBottom(int i)
	{
		bottom = i;
	}
	

	public void setLeft(int i)
	{
		left = i;
	}


	public void setRight(int i)
	{
		right = i;
	}
	
	
	public void setTop(int i)
	{
		top = i;
	}

	/**
	 * 判断是否需要将附加信息存入XLS文件.
	 * @return 存入 true;  不存入 false.
	 */
	boolean needStore()
	{
		// Any nonzero offset on any side makes the extra information worth storing. Widths and
		// heights alone do not count.
		return leftOffset != 0 || topOffset != 0 || rightOffset != 0 || bottomOffset != 0;
	}

	/**
	 * 设置左列的列宽.
	 * @param 列宽
	 */
	void setLeftColumnWidth(double d)
	{
		leftColumnWidth = d;
	}
		

	/**
	 * 设置右列的列宽.
	 * @param 列宽
	 */
	void setRightColumnWidth(double d)
	{
		rightColumnWidth = d;
	}

	/**
	 * 设置上行的行高.
	 * @param 行高
	 */
	void setTopRowHeight(double d)
	{
		topRowHeight = d;
	}
	

	/**
	 * 设置下行的行高.
	 * @param 行高
	 */
	void setBottomRowHeight(double d)
	{
		bottomRowHeight = d;
	}

	/**
	 * 判断此定位是否无效.
	 * @return 无效 true;  有效 false
	 */
	boolean isInvalid()
	{
		// Normalizing here changes the stored corners as a side effect, so every later getter sees
		// the swapped values.
		normalize();
		// Checked after normalizing, so only the larger row and column can exceed the limits of
		// 65535 rows and 255 columns.
		return bottom > 65535 || right > 255;
	}
	
	/**
	 * 规范化定位: 必要时交换两个角, 使左列不大于右列, 上行不大于下行.
	 */
	private void normalize()
	{
		// When the columns are reversed, both corners are swapped whole, including rows, offsets,
		// widths and heights, so each corner's data stays together.
		if(left <= right);
		else
		{
			int i = left;
			left = right;
			right = i;
			i = top;
			top = bottom;
			bottom = i;
			short word = leftOffset;
			leftOffset = rightOffset;
			rightOffset = word;
			word = topOffset;
			topOffset = bottomOffset;
			bottomOffset = word;
			double d = leftColumnWidth;
			leftColumnWidth = rightColumnWidth;
			rightColumnWidth = d;
			d = topRowHeight;
			topRowHeight = bottomRowHeight;
			bottomRowHeight = d;
		}
		// After the column swap, the rows may still be reversed. For example, left 5, top 1, right
		// 2, bottom 8 becomes left 2, top 8, right 5, bottom 1, and is then fixed here to top 1,
		// bottom 8.
		if(top <= bottom)
			return;
		
		int j = top;
		top = bottom;
		bottom = j;
		short word1 = topOffset;
		topOffset = bottomOffset;
		bottomOffset = word1;
		double d1 = topRowHeight;
		topRowHeight = bottomRowHeight;
		bottomRowHeight = d1;
		// A single-column rectangle has no diagonal direction, so the flag is left untouched. Once
		// set, the flag is never cleared.
		if(left == right)
			return;
		leftDownToRight = true;
	}

	
	public boolean isLeftDownToRight()
	{
		return leftDownToRight;
	}


	
	public Object[] getLocInfo()
	{
		// Boxed values in the order top, bottom, left, right, which differs from the constructor's
		// order.
		return new Object[]{
			top, bottom, left, right
		};
	}
}
