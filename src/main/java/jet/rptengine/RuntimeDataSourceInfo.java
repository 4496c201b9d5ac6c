/*
 * Tracks data mappings per QueryInfo for one named data source, storing each one in a
 * RuntimeQueryCollection inside a Hashtable that the first non-null setDataMapping call creates.
 */
package jet.rptengine;

import java.util.HashMap;
import java.util.Hashtable;

import jet.icontrols.QueryInfo;

public class RuntimeDataSourceInfo {

	private String dataSourceName = null;
	
	private Hashtable queryCollections = null;
	
	public RuntimeDataSourceInfo(String dSName)
	{
		dataSourceName = dSName;
	}

	public String getDataSourceName()
	{
		return dataSourceName;
	}
	
	public HashMap[] getDataMapping( QueryInfo qInfo )
	{
		HashMap[] r = null;
		if(queryCollections != null)
		{
			RuntimeQueryCollection qC = (RuntimeQueryCollection) queryCollections.get(qInfo);
			if(qC != null)
				r = qC.getDataMapping();
		}
		return r;
	}
	
	public void setDataMapping( QueryInfo qInfo, HashMap[] dataMapping )
	{
		// A null mapping is ignored, so an existing mapping can't be cleared this way and no entry
		// is created.
		if( dataMapping == null )
			return;

		if(queryCollections == null)
		{
			queryCollections = new Hashtable();
		}
		RuntimeQueryCollection qC = (RuntimeQueryCollection) queryCollections.get(qInfo);
		if(qC == null)
		{
			qC = new RuntimeQueryCollection();			
			queryCollections.put(qInfo, qC);
		}		
		qC.setDataMapping(dataMapping);
	}

	/**
	 * True once a non-null mapping has been stored for qInfo.
	 */
	public boolean hasRuntimeQueryCollectionInfo( QueryInfo qInfo )
	{
		return queryCollections == null ? false : queryCollections.containsKey(qInfo);
	}

}
