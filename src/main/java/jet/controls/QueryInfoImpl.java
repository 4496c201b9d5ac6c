/*
 * Identifies a query target by catalog, datasource, query name, BL name and a data resource type,
 * with equality that compares different fields per type. reset fills every field, substitutes
 * defaults for a null catalog or datasource, and caches the hash; hashCode stays in step with
 * equals because reset recomputes it whenever the fields change.
 */
package jet.controls;

import jet.icontrols.QueryInfo;
import jet.util.JStringToolKit;

public class QueryInfoImpl implements QueryInfo
{

	public QueryInfoImpl(String catalog, String datasource, String queryName)
	{
		reset(catalog, datasource, queryName, null, 0);
	}

	public QueryInfoImpl(String catalog, String datasource, String queryName, String blName, int dsType)
	{
		reset(catalog, datasource, queryName, blName, dsType);
	}

	public final void reset(String catalog, String datasource, String queryName, String blName, int dsType)
	{
		if(catalog == null)
			this.catalogName = "";
		else
			this.catalogName = catalog;
		// A null datasource becomes the name Data Source 1, so infos built with a null datasource
		// share that name.
		if(datasource == null)
			this.datasourceName = "Data Source 1";
		else
			this.datasourceName = datasource;
		this.queryName = queryName;
		this.blName = blName;
		dataResourceType = dsType;
		datasourceHash = computeHash();
	}

	/**
	 * Hashes only the fields that equals compares for each type. The datasource, query and BL names
	 * are upper-cased; type 3 uses just the datasource and the type.
	 */
	private final int computeHash()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(datasourceName.toUpperCase());
		// Type 0 hashes the query name, type 3 no name, and every other type the BL name, where a
		// null name is appended as the text null; for type 1, equals also compares query names,
		// which the hash may leave out since equal objects still hash alike.
		if(dataResourceType == 0)
			sb.append(queryName != null ? queryName.toUpperCase() : null);
		else
		if(dataResourceType != 3)
			sb.append(blName != null ? blName.toUpperCase() : null);
		sb.append(dataResourceType);
		return sb.toString().hashCode();
	}

	public String getCatalogName()
	{
		return catalogName;
	}

	public String getDatasourceName()
	{
		return datasourceName;
	}

	public String getQueryName()
	{
		return queryName;
	}

	public String getBLName()
	{
		return blName;
	}

	public int getDataResoureType()
	{
		return dataResourceType;
	}

	public final boolean isEquals(QueryInfo info)
	{
		return equals(info);
	}

    @Override
	public boolean equals(Object anObject)
	{
		if(anObject != null && (anObject instanceof QueryInfo))
		{
			QueryInfo info = (QueryInfo)anObject;
			boolean r = true;
			// Datasource and type must match first; the type then decides which names are
			// compared: none for 3, query for 0, BL for 2, both otherwise.
			r = r && JStringToolKit.stringEquals(datasourceName, info.getDatasourceName(), true);
			r = r && dataResourceType == info.getDataResoureType();
			if(r)
			{
				if(dataResourceType == 3)
					return true;
				if(dataResourceType == 0)
					return JStringToolKit.stringEquals(queryName, info.getQueryName(), true);
				if(dataResourceType == 2)
					return JStringToolKit.stringEquals(blName, info.getBLName(), true);
				else
					return JStringToolKit.stringEquals(queryName, info.getQueryName(), true) && JStringToolKit.stringEquals(blName, info.getBLName(), true);
			}
		}
		return false;
	}

    @Override
	public int hashCode()
	{
		return datasourceHash;
	}

    @Override
	public String toString()
	{
		// Example: type 0 with datasource Sales and query Q1 gives Q:Sales,Q1; type 5 with the
		// same values and a null BL name gives 5:Sales,Q1,null.
		if(dataResourceType == 3)
			return (new StringBuilder()).append("DS:").append(datasourceName).toString();
		if(dataResourceType == 0)
			return (new StringBuilder()).append("Q:").append(datasourceName).append(",").append(queryName).toString();
		if(dataResourceType == 2)
			return (new StringBuilder()).append("BV:").append(datasourceName).append(",").append(blName).toString();
		else
			return (new StringBuilder()).append(dataResourceType).append(":").append(datasourceName).append(",").append(queryName).append(",").append(blName).toString();
	}

	private String catalogName;
	private String datasourceName;
	private String queryName;
	private String blName;
	private int dataResourceType;
	/**
	 * Set by reset from computeHash and returned by hashCode.
	 */
	private int datasourceHash;
}
