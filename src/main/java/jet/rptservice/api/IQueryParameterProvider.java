/*
 * Returns query parameter names for a catalog, report and tab; it may throw DSException.
 */
package jet.rptservice.api;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

public interface IQueryParameterProvider {

    public String[] getQueryParamNames(JetUUniverse catalog, String rptName, String tabName) throws DSException;
}
