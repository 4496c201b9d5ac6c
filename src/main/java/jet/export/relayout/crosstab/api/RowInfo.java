/*
 * Row counterpart of ColInfo; note that getHeaderFieldIndex takes the column position before the
 * row position.
 */
package jet.export.relayout.crosstab.api;

import java.io.IOException;

public interface RowInfo {

	public int getBodyFieldIndex(int rowSpacePosition, int colSpacePosition)
			throws IOException;

	public int[] getHeaderFieldIndex(int colSpacePosition, int rowSpacePosition)
			throws IOException;

}
