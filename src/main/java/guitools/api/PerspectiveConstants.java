/*
 * Integer codes for the set, sheet and debug perspectives.
 */
package guitools.api;

public interface PerspectiveConstants
{
	public static final int SETPERSPECTIVE = 0;
	public static final int SHEETPERSPECTIVE = 1;
	public static final int DEBUGPERSPECTIVE = 3;
}
