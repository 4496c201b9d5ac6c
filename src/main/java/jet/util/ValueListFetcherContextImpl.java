/*
 * Holds what a value-list fetch needs: a universe, user name, security data, query ID, locale,
 * item limit, formulas and used parameters. It also keeps per-database tables of connections,
 * connection properties, security contexts and metadata, each keyed by rdbKey. Callers fill it
 * through setters before handing it on. Every getter ignores its ParamDesc argument, so all
 * parameters see the same values.
 */
package jet.util;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.parameter.runtime.valuelist.IValueListFetcherContext;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public class ValueListFetcherContextImpl implements IValueListFetcherContext {
	
	private JetUUniverse universe;

	public JetUUniverse getUniverse(ParamDesc pDesc) {
		return universe;
	}
	
	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	private Hashtable relatedParameters;
	
	/**
	 * Returns the table exactly as set, or null if setRelatedParameters was never called.
	 */
	public Hashtable getRelatedParameters(ParamDesc pDesc) {
		return relatedParameters;
	}
	
	public void setRelatedParameters(Hashtable relatedParameters) {
		this.relatedParameters = relatedParameters;
	}

	private String userName;
	public String getUserName(ParamDesc pDesc) {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returns the context stored under rdbKey, or null when none was set; rdbKey must not be null,
	 * because Hashtable.get rejects null keys.
	 */
	public SecurityContext getSecurityContext(ParamDesc pDesc, String rdbKey) {
		return securityContexts.get(rdbKey);
	}
	
	/**
	 * One context per rdbKey; Hashtable forbids null keys and values, so the setter below drops
	 * them rather than letting put throw.
	 */
	private Hashtable<String,SecurityContext> securityContexts = new Hashtable<String,SecurityContext>();
	public void setSecurityContext(String rdbKey,SecurityContext sc){
		//null keys or contexts are ignored.
		if (rdbKey == null || sc == null) return;
		securityContexts.put(rdbKey,sc);
	}

	private SecurityData securityData;
	public SecurityData getSecurityData(ParamDesc pDesc) {
		return securityData;
	}
	
	public void setSecurityData(SecurityData securityData) {
		this.securityData = securityData;
	}

	private int queryID;
	public int getQueryID(ParamDesc paramDesc) {
		return queryID;
	}
	
	public void setQueryID(int queryID) {
		this.queryID = queryID;
	}

	public int getMaxItemCount(ParamDesc pDesc) {
		return maxItemCount;
	}
	
	/**
	 * Stays -1 until setMaxItemCount is called; the value is passed through unchanged.
	 */
	private int maxItemCount=-1;
	public void setMaxItemCount(int maxItemCount) {
		this.maxItemCount = maxItemCount;
	}

	/**
	 * Always false, whatever the parameter.
	 */
	public boolean isUseConnectionFormat(ParamDesc pDesc) {
		return false;
	}

	public Locale getLocale(ParamDesc paramDesc) {
		return locale;
	}

	/**
	 * Taken from the JVM default when the instance is built, so later changes to that default do
	 * not reach it.
	 */
	private Locale locale = Locale.getDefault();
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	private DataDescription dataDescription;
	
	public DataDescription getDataDescription(ParamDesc paramDesc) {
		return dataDescription;
	}
	
	public void setDataDescription(DataDescription dataDescription) {
		this.dataDescription = dataDescription;
	}

	/**
	 * Connection properties per rdbKey; setConnectionInfo puts straight into it, so a null key or
	 * value makes Hashtable.put throw, and a second put for the same key replaces the first.
	 */
	Hashtable<String,Properties> conInfos = new Hashtable<String,Properties>();
	public void setConnectionInfo(String rdbKey,Properties connectionInfo){
		conInfos.put(rdbKey, connectionInfo);
	}
	
	/**
	 * Builds a new table holding only the requested keys that have stored properties. For example,
	 * keys {"a","b"} with only "a" stored give a one-entry table, and null rdbKeys give an empty
	 * table.
	 */
	public Hashtable<String,Properties> getConnectionInfo(ParamDesc pDesc, String[] rdbKeys) {
		Hashtable<String,Properties> conInfo = new Hashtable<String,Properties>();
		if(rdbKeys != null){
			Properties connectionInfo = null;
			for (String rdbKey:rdbKeys){
				connectionInfo = conInfos.get(rdbKey);
				if (connectionInfo != null)
					conInfo.put(rdbKey,connectionInfo);
			}
			
		}
		return conInfo;
	}

	Hashtable<String,Connection> cons = new Hashtable<String,Connection>();
	public void setConnection(String rdbKey,Connection connection){
		cons.put(rdbKey, connection);
	}
	
	/**
	 * Same filtering as the keyed properties lookup: a new table of the connections found, empty
	 * when rdbKeys is null.
	 */
	public Hashtable<String,Connection> getConnection(ParamDesc pDesc, String[] rdbKeys) {
		Hashtable<String,Connection> connection = new Hashtable<String,Connection>();
		if(rdbKeys != null){
			Connection con = null;
			for (String rdbKey:rdbKeys){
				con = cons.get(rdbKey);
				if (con != null)
					connection.put(rdbKey,con);
			}
			
		}
		return connection;
	}
	
	
	/**
	 * Unlike the keyed overload, this returns the internal table itself, so a caller's changes
	 * show up in later lookups.
	 */
	public Hashtable<String,Properties> getConnectionInfo(ParamDesc pDesc) {
		return conInfos;
		
	}
	
	/**
	 * A null argument keeps the current table; otherwise the given table is adopted, not copied,
	 * and earlier setConnectionInfo entries are dropped with the old table.
	 */
	public void setConnectionInfos(Hashtable<String,Properties> conInfos){
		if(conInfos != null) this.conInfos = conInfos;
	}

	public Hashtable<String,Connection> getConnection(ParamDesc pDesc) {
		return cons;
	}
	
	/**
	 * As with setConnectionInfos, null is ignored and the given table is shared rather than
	 * copied.
	 */
	public void setConnections(Hashtable<String,Connection> cons){
		if(cons != null) this.cons = cons;
	}

	private Vector<ParamDesc> paramsUsedByQuery;
	public Vector<ParamDesc> getParamUsedByQuery(ParamDesc pDesc) {
		return paramsUsedByQuery;
	}
	
	public void setParamUsedByQuery(Vector<ParamDesc> paramsUsedByQuery) {
		this.paramsUsedByQuery = paramsUsedByQuery;
	}

	Hashtable<String,DatabaseMetadataInfo> dmis = new Hashtable<String,DatabaseMetadataInfo>();

	public void setDatabaseMetadataInfo(String rdbKey,DatabaseMetadataInfo databaseMetadataInfo){
		dmis.put(rdbKey,databaseMetadataInfo);
	}

	/**
	 * Returns a new table holding only the requested rdbKeys that have metadata stored; null
	 * rdbKeys give an empty table.
	 */
	public Hashtable<String,DatabaseMetadataInfo> getDatabaseMetadataInfo(ParamDesc pDesc, String[] rdbKeys) {
		Hashtable<String,DatabaseMetadataInfo> databaseMetadataInfo = new Hashtable<String,DatabaseMetadataInfo>();
		if(rdbKeys != null){
			DatabaseMetadataInfo dbMetaInfo = null;
			for (String rdbKey:rdbKeys){
				dbMetaInfo = dmis.get(rdbKey);
				if (dbMetaInfo != null)
					databaseMetadataInfo.put(rdbKey,dbMetaInfo);
			}
			
		}
		return databaseMetadataInfo;
	}

	private JavaFormula flyJavaFormula = null;
	public JavaFormula getFlyJavaFormula(ParamDesc pDesc) {
		return flyJavaFormula;
	}
	
	public void setFlyJavaFormula(JavaFormula flyJavaFormula) {
		this.flyJavaFormula = flyJavaFormula;
	}

	public ValueListFetcherContextImpl() {
	}
	
	Hashtable reportFormulas = null;
	public Hashtable getReportFormulas(ParamDesc pDesc) {
		return reportFormulas;
	}
	public void setReportFormulas(Hashtable reportFormulas) {
			this.reportFormulas = reportFormulas;
	}

}
