/*
 * Locates a focus point by an array of dimension values and whether it lies in the column header.
 */
package jet.va.layout;

import jet.connect.DbValue;

public interface FocusCoordinates {
	public boolean isInColumnHeader();
	public DbValue[] getCoordinates();
}
