/*
 * Holds the names for one report view run and the runtime info of its data containers. It also
 * merges the containers' buffer statistics by data set name. getDataBufferRuntimeInfo builds one
 * DataBufferRunInfoImpl per distinct data set name and feeds it the buffer sizes and counts of
 * every container with that name. getTotalBufferSize adds up the used buffer size of those merged
 * entries.
 */
package jet.rptservice.util;

import java.util.Hashtable;

public class RptViewEngineRunInfo
{
	private String rptSetName = "";
	private String instName = "";
	private String dispName = "";
	private ContainerRunInfo[] dataContainers = null;
	
	public RptViewEngineRunInfo(String rptSetName, String instName, String dispName)
	{
		this.rptSetName = rptSetName;
		this.instName = instName;
		this.dispName = dispName;
	}
	
	public String getRptSetName()
	{
		return rptSetName;
	}
	
	public String getInstName()
	{
		return instName;
	}
	
	public String getDispName()
	{
		return dispName;
	}
	
	public ContainerRunInfo[] getDataContainersInfo()
	{
		return dataContainers;
	}
	
	public void setDataContainersInfo(ContainerRunInfo[] containers)
	{
		dataContainers = containers;
	}
	
	public DataBufferRunInfo[] getDataBufferRuntimeInfo()
	{
		DataBufferRunInfo[] retArray = null;
		ContainerRunInfo[] cris = getDataContainersInfo();
		int len = cris == null ? 0 : cris.length;
		// Null or empty container info gives null, not an empty array.
		if(len == 0)
			return null;
		Hashtable ht = new Hashtable();
		DataBufferRunInfo ri = null;
		DataBufferRunInfoImpl rii = null;
		String curdsName = "";
		String dsName = "";
		for(int i=0; i<len; i++)
		{
			ri = cris[i].getDataBufferRuntimeInfo();
			dsName = ri.getDataSetName();
			// The first container seen for a data set fixes the display name, max page number and
			// records per page. Later containers with the same name only pass their buffer sizes
			// and counts to the add calls.
			if(!ht.containsKey(dsName)) 
			{
				rii = new DataBufferRunInfoImpl(dsName, ri.getDisplayName());
				rii.setMaxPageNumber(ri.getMaxPageNumber());
				rii.setRecordsPerPage(ri.getRecordsPerPage());
				ht.put(dsName, rii);
			}
			else
				rii = (DataBufferRunInfoImpl)ht.get(dsName);
			rii.addRawBufferSize(ri.getMaxRawBufferSize());
			rii.addRawBufferNum(ri.getMaxRawBufferNum());
			rii.addGroupBufferSize(ri.getMaxGroupBufferSize());
			rii.addGroupBufferNum(ri.getMaxGroupBufferNum());
		}
		if(ht.size() > 0)
		{
			int size = ht.size();
			// Entries come out in Hashtable order, not in container order.
			Object[] dsRuntimes = ht.values().toArray();
			retArray = new DataBufferRunInfo[size];
			for(int i=0; i<size; i++)
				retArray[i] = (DataBufferRunInfo)dsRuntimes[i];
		}
		return retArray;
	}

	public int getTotalBufferSize()
	{
		DataBufferRunInfo[] ris = getDataBufferRuntimeInfo();
		int size = 0;
		// Zero when there are no containers.
		if(ris != null)
		{
			for(int i=0; i<ris.length; i++)
				size += ris[i].getMaxUsedBufferSize();
		}
		return size;
	}
}
