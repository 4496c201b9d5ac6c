/*
 * Immutable cell rectangle: a starting row and column with their spans, fixed at construction.
 */
package jet.export.excel.v7x;

class SizeInfo {
	private int rowIndex;
	private int rowSpan;
	private int colIndex;
    private int colSpan;
    
    public SizeInfo( int rowIndex, int rowSpan, int colIndex, int colSpan ) {
        this.rowIndex = rowIndex;
        this.rowSpan = rowSpan;
        this.colIndex = colIndex;
        this.colSpan = colSpan;
    }

	/**
	 * Note the getter spelling getRowIndx differs from getColIndex.
	 */
	public int getRowIndx() {
		return rowIndex;
	}
    
    public int getColIndex() {
        return colIndex;
    }

	public int getRowSpan() {
		return rowSpan;
	}
    
    public int getColSpan() {
        return colSpan;
    }
}
