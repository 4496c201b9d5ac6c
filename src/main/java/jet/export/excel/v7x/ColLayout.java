/*
 * Describes a column layout that records objects by row and column index, in four kinds: simple,
 * complex, may-merged and shape. It then answers column count, simple-object column indexes, span
 * information for the other kinds, and column widths. Most of these queries may throw IOException.
 */
package jet.export.excel.v7x;

import java.io.IOException;

import jet.export.relayout.crosstab.api.ColInfo;

public interface ColLayout extends ColInfo, WriteAble {
	public void addSimpleObj(int rowIndex, int colIndex);

	public void addComplexObj(int rowIndex, int colIndex);

	public void addMayMergedObj(int rowIndex, int colIndex);

	public void addShapeObj(int rowIndex, int colIndex);

	public int getColNum() throws IOException;

	public int getSimpleObjColIndx(int rowIndex, int colIndex)
			throws IOException;

	public SpanInfo getComplexObjIndx(int rowIndex, int colIndex)
			throws IOException;

	public SpanInfo getMayMergedObjIndx(int rowIndex, int colIndex)
			throws IOException;

	public SpanInfo getShapeCol(int rowIndex, int colIndex) throws IOException;

	public int[] getColWidth() throws IOException;

	public void clear();
}
