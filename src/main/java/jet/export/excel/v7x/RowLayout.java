/*
 * Declares the row-side layout operations: objects are registered by row and column under simple,
 * complex, may-merged and shape kinds (with header/footer variants), then rows, spans and heights
 * are queried. Through WriteAble, implementations can be written to and read from streams and
 * pooled by reuse flag.
 */
package jet.export.excel.v7x;

import java.io.IOException;

import jet.export.relayout.crosstab.api.RowInfo;

public interface RowLayout extends RowInfo, WriteAble {
	public void addSimpleObj(int rowIndx, int colIndx);

	public void addHeaderFooterSimpleObj(int rowIndx, int colIndx, boolean isFooter);

	public void addComplexObj(int rowIndx, int colIndx);

	public void addHeaderFooterComplexObj(int rowIndx, int colIndx, boolean isFooter);

	public void addMayMergedObj(int rowIndx, int colIndx);

	public void addHeaderFooterMayMergedObj(int rowIndx, int colIndx, boolean isFooter);

	public void addShapeObj(int rowIndx, int colIndx);

	public int getRowNum() throws IOException;

	public int getFooterRowNum() throws IOException;

	public int getSimpleObjRowIndx(int colIndx, int colSpan)
			throws IOException;

	public SpanInfo getComplexObjIndx(int colSpan, int type)
			throws IOException;

	/**
	 * Parameters come as (type, colSpan), the reverse of getComplexObjIndx.
	 */
	public SpanInfo getMayMergedObjIndx(int type, int colSpan)
			throws IOException;

	public void removeHeaderInfo();

	public SpanInfo getShapeRow(int colIndx, int colSpan) throws IOException;

	public int[] getRowHeight() throws IOException;

	 public void clear();
}
