/*
 * Describes the environment a value-list fetcher queries for each parameter: universe, related
 * parameters, user, security, locale, item limit, query ID, formulas and connection data. Every
 * method takes the ParamDesc, so one context may answer differently per parameter. Connection info
 * and connection come in two forms, with and without resource names; DefaultFetcherContext answers
 * the named forms with empty tables, and SimpleFetcherContext answers the unnamed forms with null.
 */
package jet.parameter.runtime.valuelist;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public interface IValueListFetcherContext 
{
	JetUUniverse getUniverse(ParamDesc paramDesc);
	Hashtable getRelatedParameters(ParamDesc paramDesc);
	String getUserName(ParamDesc paramDesc);
	
	SecurityContext getSecurityContext(ParamDesc desc, String ticket);
	SecurityData getSecurityData(ParamDesc desc);
	public int getQueryID(ParamDesc paramDesc);
	public int getMaxItemCount(ParamDesc paramDesc);
	public boolean isUseConnectionFormat(ParamDesc paramDesc);
	public Locale getLocale(ParamDesc desc);
	Hashtable getConnectionInfo(ParamDesc desc, String[] resourceName);
	Hashtable getConnection(ParamDesc desc, String[] resourceName);
	Hashtable getDatabaseMetadataInfo(ParamDesc desc, String[] resourceName);
	
	Vector getParamUsedByQuery(ParamDesc desc);
	public JavaFormula getFlyJavaFormula(ParamDesc paramDesc);
	public Hashtable getReportFormulas(ParamDesc paramDesc);
	public Hashtable getConnectionInfo(ParamDesc paramDesc);
	public Hashtable getConnection(ParamDesc paramDesc);
}
