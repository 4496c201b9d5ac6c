/*
 * Holds one total cell's maximum width and height together with its column widths and row heights
 * arrays.
 */
package jet.report;

public class CrosstabCellInfo {
	int			WIDTH = 0;
	int			HEIGHT = 1;
	int			maxHeight;
	int			maxWidth;
	int[]		rowHeights;
	int[]		colWidths;
	public CrosstabCellInfo(int maxWidth,int maxHeight,int[] colWidths,int[] rowHeights){
		this.maxWidth	= maxWidth;
		this.maxHeight	= maxHeight;
		this.colWidths	= colWidths;
		this.rowHeights	= rowHeights;
	}

}
