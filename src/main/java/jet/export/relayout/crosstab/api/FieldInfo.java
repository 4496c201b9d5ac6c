/*
 * Places one field in a grid by its row and column index plus its row and column spans.
 */
package jet.export.relayout.crosstab.api;

import jet.datastream.DSField;

public interface FieldInfo {

	public DSField getField();

	public int getRowIndex();

	public int getColIndex();

	public int getRowSpan();
	
	public int getColSpan();
}
