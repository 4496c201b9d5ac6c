/*
 * Holds a private copy of per-position heights, where -1 marks a word-wrapped position.
 */
package jet.export.excel.v7x;

class RowHeightInfo {
	private int[] heights;

	RowHeightInfo(int[] heights) {
		this.heights = new int[heights.length];
		System.arraycopy(heights, 0, this.heights, 0, heights.length);
	}

	public void setIsWordWrap(int pos) {
		this.heights[pos] = -1;
	}
	
	/**
	 * Returns the internal array, so changes by the caller alter this object.
	 */
	public int[] getHeights() {
		return heights;
	}
}
