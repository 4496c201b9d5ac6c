/*
 * Returns query parameter names for a report tab's BL, given security data and a user id; it may
 * throw DSException.
 */
package jet.rptservice.api;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

public interface IBLParameterProvider {

    public String[] getQueryParamNames(JetUUniverse catalog, String reportName, String tabName, int idx, String blName, SecurityData authData, String userId) throws DSException;
}
