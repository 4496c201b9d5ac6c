/*
 * Holds the cat and CF formula classes for one named data source directly. Fly and BV classes are
 * kept per QueryInfo in a lazily created Hashtable of QueryCollection objects, one per query that
 * both kinds share.
 */
package jet.rptengine;

import java.util.Hashtable;

import jet.icontrols.QueryInfo;

/**
 * Runtime information entity for data source.
 *
 */
public class RptRuntimeDataSourceInfo {

	private String dataSourceName = null;
	private Class catJavaFormulaClass = null;
	/**
	 * Keyed by QueryInfo through its equals and hashCode; stays null until a setter first needs
	 * it.
	 */
	private Hashtable queryCollections = null;
	private Class cfJavaFormulaClass = null;
	
	public RptRuntimeDataSourceInfo(String dSName)
	{
		dataSourceName = dSName;
	}

	public String getDataSourceName()
	{
		return dataSourceName;
	}
	
	public Class getCatJavaFormulaClass()
	{
		return catJavaFormulaClass;
	}
	
	public void setCatJavaFormulaClass(Class cls)
	{
		catJavaFormulaClass = cls;
	}
	
	public boolean hasQueryCollectionInfo(QueryInfo qInfo)
	{
		return queryCollections == null ? false : queryCollections.containsKey(qInfo);
	}
	
	public Class getFlyJavaFormulaClass(QueryInfo qInfo)
	{
		Class r = null;
		if(queryCollections != null)
		{
			QueryCollection qC = (QueryCollection) queryCollections.get(qInfo);
			if(qC != null)
				r = qC.getFlyJavaFormulaClass();
		}
		return r;
	}

	public void setFlyJavaFormulaClass(QueryInfo qInfo, Class cls)
	{
		// Clearing a class that was never set returns early, so no table or entry is created.
		// Setting null over an existing class keeps the entry, so hasQueryCollectionInfo stays
		// true.
		if(cls == null && getFlyJavaFormulaClass(qInfo) == null)
			return;
		
		if(queryCollections == null)
		{
			queryCollections = new Hashtable();
		}
		// qInfo must not be null here, because Hashtable rejects null keys.
		QueryCollection qC = (QueryCollection) queryCollections.get(qInfo);
		if(qC == null)
		{
			qC = new QueryCollection();
			queryCollections.put(qInfo, qC);
		}		
		qC.setFlyJavaFormulaClass(cls);
	}

	public Class getBVJavaFormulaClass(QueryInfo qInfo)
	{
		Class r = null;
		if(queryCollections != null)
		{
			QueryCollection qC = (QueryCollection) queryCollections.get(qInfo);
			if(qC != null)
				r = qC.getBVJavaFormulaClass();
		}
		return r;		
	}
	
	public void setBVJavaFormulaClass(QueryInfo qInfo, Class cls)
	{
		// Same early return as setFlyJavaFormulaClass; both setters fill the one QueryCollection
		// kept for qInfo.
		if(cls == null && getBVJavaFormulaClass(qInfo) == null)
			return;

		if(queryCollections == null)
		{
			queryCollections = new Hashtable();
		}
		QueryCollection qC = (QueryCollection) queryCollections.get(qInfo);
		if(qC == null)
		{
			qC = new QueryCollection();
			queryCollections.put(qInfo, qC);
		}		
		qC.setBVJavaFormulaClass(cls);
	}
	
	public Class getCFJavaFormulaClass()
	{
		return cfJavaFormulaClass;
	}
	
	public void setCFJavaFormulaClass(Class cls)
	{
		cfJavaFormulaClass = cls;
	}
}
