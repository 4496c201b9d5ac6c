/*
 * Answers host variable lookups for user data sources from the parameters of the catalog given to
 * the constructor. Every lookup by name goes through find, which scans the catalog's parameter
 * vector for a name that matches ignoring case. Nothing is cached, so parameters added to the
 * catalog later are seen at once.
 */
package jet.api;

import java.util.Vector;

import jet.datasource.JRParameter;
import jet.datasource.JRUDSHostVariableContainer;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * The host variables (parameters) of a catalog, as the user data sources created through the
 * designer API see them. There is no dialog here, so parameters are not created or edited
 * through this container but through the catalog API.
 */
class JRUDSHostVariableContainerAPI implements JRUDSHostVariableContainer {

    private JetUUniverse cat;

    JRUDSHostVariableContainerAPI(JetUUniverse cat) {
	this.cat = cat;
    }

    /**
     * @return the parameter whose name equals strHvName ignoring case, or null
     */
    public JRParameter getHostVariable(String strHvName) {
	JetUParameter param = find(strHvName);
	// A new JRParameter is built from the parameter's description on every call.
	return param == null ? null : new JRParameter(param.getParamDesc());
    }

    /**
     * @return the parameters (JetUParameter) of the catalog
     */
    public Vector getHostVariables() {
	return cat.getParameters();
    }

    /**
     * No parameter is made here; returns the name when the catalog has such a parameter, else
     * null.
     */
    public String createNewHostVariables(String name, String strSql) {
	// For example, asking for "Year" when the catalog has "YEAR" returns "Year": the name as
	// asked, not as stored.
	return find(name) == null ? null : name;
    }

    /**
     * Parameters are edited through the catalog API; nothing is shown here.
     */
    public void editParameter(String name) {
    }

    private JetUParameter find(String name) {
	if (name == null)
	    return null;
	Vector v = cat.getParameters();
	for (int i = 0; v != null && i < v.size(); i++) {
	    JetUParameter param = (JetUParameter) v.elementAt(i);
	    if (name.equalsIgnoreCase(param.getParamDesc().name))
		return param;
	}
	return null;
    }
}
