/*
 * Fixed answers: getCoordinates returns null and isInColumnHeader returns false.
 */
package jet.va.layoutImpl;

import jet.connect.DbValue;
import jet.va.layout.FocusCoordinates;

public class FocusCoordinatesImpl implements FocusCoordinates {

	public DbValue[] getCoordinates() {
		return null;
	}

	public boolean isInColumnHeader() {
		return false;
	}

}
