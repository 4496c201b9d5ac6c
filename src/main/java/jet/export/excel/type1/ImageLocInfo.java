package jet.export.excel.type1;

/**
 * Placement along one axis: a start and end cell, each with an offset.
 */
public class ImageLocInfo
{
	private int startCell;
	private int endCell;
	private int endOffset;
	private int startOffset;
	
	public ImageLocInfo(int startCell, int startOffset, int endCell,
		int endOffset)
	{
		this.setStartCell(startCell);
		this.setStartOffset(startOffset);
		this.setEndCell(endCell);
		this.setEndOffset(endOffset);
	}

	// when cell not set
	public ImageLocInfo(int startOffset,int endOffset)
	{
		// -1 marks a cell not assigned yet, so getStartCell and getEndCell return -1 until they
		// are set.
		this.setStartCell(-1);
		this.setStartOffset(startOffset);
		this.setEndCell(-1);
		this.setEndOffset(endOffset);
	}

	/**
	 * @return Returns the startCell.
	 */
	public int getStartCell()
	{
		return startCell;
	}

	/**
	 * @param startCell The startCell to set.
	 */
	public void setStartCell(int startCell)
	{
		this.startCell = startCell;
	}

	/**
	 * @return Returns the startOffset.
	 */
	public int getStartOffset()
	{
		return startOffset;
	}

	/**
	 * @param startOffset The startOffset to set.
	 */
	public void setStartOffset(int startOffset)
	{
		this.startOffset = startOffset;
	}

	/**
	 * @return Returns the endCell.
	 */
	public int getEndCell()
	{
		return endCell;
	}

	/**
	 * @param endCell The endCell to set.
	 */
	public void setEndCell(int endCell)
	{
		this.endCell = endCell;
	}

	/**
	 * @return Returns the endOffset.
	 */
	public int getEndOffset()
	{
		return endOffset;
	}

	/**
	 * @param endOffset The endOffset to set.
	 */
	public void setEndOffset(int endOffset)
	{
		this.endOffset = endOffset;
	}
}
