/*
 * Supplies a JetUUniverse catalog through a single getter.
 */
package jet.rptservice.api;

import jet.universe.JetUUniverse;

public interface CatalogProvidor {

    public JetUUniverse getCatalog();
	
}
