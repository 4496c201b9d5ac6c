/*
 * Tracks whether a report is valid and, for each refreshed data set name, a Vector of invalid
 * component names. Package code fills the map through protected accessors, public callers read the
 * names back as arrays, and reset() makes the object valid again with an empty map.
 */
package jet.rptservice.design;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;


public class ReportStatus
{
	private boolean valid = true;

	private HashMap refreshDataSetInfo = new HashMap();

	/**
	 * Package-private, so only code in this package creates instances.
	 */
	ReportStatus()
	{
	}

	public boolean isValid(){
		return valid;
	}

	/**
	 * Name order follows HashMap iteration, not insertion, and an empty map gives an empty array.
	 */
	public String[] getRefreshedDataSetNames(){
		Vector refreshedDatasets=new Vector();
		Iterator iter=refreshDataSetInfo.keySet().iterator();
		while(iter.hasNext()){
			refreshedDatasets.addElement(iter.next());
		}
		return (String[])refreshedDatasets.toArray(new String[refreshedDatasets.size()]);
	}

	/**
	 * An unknown data set gives an empty array, never null; the stored Vector must hold only
	 * Strings, or toArray throws ArrayStoreException.
	 */
	public String[] getInvalidComponentNames(String dsName){
		Vector component=(Vector)refreshDataSetInfo.get(dsName);
		return (component==null)
			?new String[0]
			:(String[])component.toArray(new String[component.size()]);
	}

	protected void setValid(boolean valid){
		this.valid=valid;
	}

	protected HashMap getRefreshDataSetInfo(){
		return refreshDataSetInfo;
	}

	/**
	 * Replaces the map reference, so the previous map is no longer consulted.
	 */
	protected void setRefreshDataSetInfo(HashMap refreshDataSetInfo){
		this.refreshDataSetInfo=refreshDataSetInfo;
	}

	void reset()
	{
		valid = true;

		if(refreshDataSetInfo == null || refreshDataSetInfo.isEmpty())
			return;

		// Empties each Vector before clearing the map, so Vectors that callers obtained earlier
		// through getRefreshDataSetInfo are emptied too.
		for(Iterator i = refreshDataSetInfo.values().iterator(); i.hasNext();)
		{
			Vector v = (Vector)i.next();

			if(v != null)
				v.clear();
		}

		refreshDataSetInfo.clear();
	}

    public String toString() {
       return null;
    }
}
