/*
 * Declares a failable pre-initialisation step, driver lookup by data source name, and group-field
 * listing.
 */
package jet.rptengine;

import java.util.Vector;

import jet.exception.EngingPreinitException;

public interface EngineInitializer {
	boolean preinitEngine() throws EngingPreinitException;
	Vector getDrivers(String dsName);
	Vector getAvlGroupFields();
}
