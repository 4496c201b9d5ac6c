/*
 * Maps crosstab space positions to a body field index or to header field indexes; lookups may
 * throw IOException.
 */
package jet.export.relayout.crosstab.api;

import java.io.IOException;

public interface ColInfo {

	public int getBodyFieldIndex(int rowSpacePosition, int colSpacePosition)
			throws IOException;

	public int[] getHeaderFieldIndex(int rowIndex, int colSpacePosition)
			throws IOException;

}
