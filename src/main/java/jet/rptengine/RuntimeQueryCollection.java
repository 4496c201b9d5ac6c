/*
 * Holds one query's array of data-mapping maps for RuntimeDataSourceInfo.
 */
package jet.rptengine;

import java.util.HashMap;

class RuntimeQueryCollection
{	

	private HashMap[] dataMapping = null;
	
	public void setDataMapping( HashMap[] dataMapping )
	{
		this.dataMapping = dataMapping;
	}
	public HashMap[] getDataMapping( )
	{
		return dataMapping;
	}

}
