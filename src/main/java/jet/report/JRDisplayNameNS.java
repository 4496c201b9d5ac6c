package jet.report;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import jet.controls.JetContainable;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.util.JStringToolKit;

/**
 * <p>Title: JRDisplayNameNS</p>
 *
 * <p>Description: Display name name space</p>
 * <br>The class manage the JetRptObject's display names
 *
 * @see jet.report.JetRptObject
 */
public class JRDisplayNameNS
{
	/**
	 * One display name can map to several objects, so each value is a list compared by identity.
	 */
	private Hashtable displayNames; //to map display name string to one JetRptObject list
	private final IDispNamePrefixCreator prefixCreator;
	private final boolean beReadOnly = true;
	private boolean canBeBrowse = false;
	private boolean checkObjectBrowse = true;

	/**
	 * the bounding report
	 */
	private final IReport report;
	/**
	 * the universe of report model bounding the report
	 */
	private final JetUUniverse universe;

	/**
	 * Constructor, create one JRDisplayNameNS object for one report, and assign the display name for the JetRptObjects managed by report
	 * @param report IReport the bounding report. assign display names for the report
	 * @param univ JetUUniverse
	 * @param prefixCreator IDispNamePrefixCreator
	 */
	public JRDisplayNameNS(JetUUniverse univ, IReport report, IDispNamePrefixCreator prefixCreator)
	{
		this(univ, report, true, prefixCreator);
	}

	/**
	 * Constructor, create one JRDisplayNameNS object for one report, and assign the display name for the JetRptObjects managed by report
	 * @param univ JetUUniverse
	 * @param report IReport the bounding report. assign display names for the report
	 * @param canBeModify
	 * @param prefixCreator IDispNamePrefixCreator
	 */
	public JRDisplayNameNS(JetUUniverse univ, IReport report, boolean canBeModify, IDispNamePrefixCreator prefixCreator)
	{
		displayNames = new Hashtable();
		this.universe = univ;
		this.report = report;
		canBeBrowse = canBeModify;
		if (prefixCreator != null)
			this.prefixCreator = prefixCreator;
		else
			this.prefixCreator = JRDisplayPrefixCreator.getInstance();
		// Existing names are registered first, so the prefix pass cannot hand out a name already
		// in use. The prefix pass runs only when some browsable object still lacks a name.
		if (assignDisplayNames(report)) //display names
		{
			assignPrefixNames(null, report); //prefix for display name
		}
	}

	/**
	 * Register existing display names
	 * @return true if some browsable object has no display name yet
	 */
	private boolean assignDisplayNames(Object report)
	{
		// Walks the whole tree breadth-first using the list as a queue, with no recursion.
		boolean needPrefixNames = false;
		LinkedList list = new LinkedList();
		list.add(report);
		while (list.isEmpty() == false)
		{
			Object obj = list.removeFirst();
			if (obj instanceof JetRptObject)
			{
				JetRptObject rptObj = (JetRptObject) obj;
				String dispName = rptObj.getDisplayName(); //display name from cls file?
				if (dispName != null && dispName.isEmpty() == false)
				{
					LinkedList objList = (LinkedList) displayNames.get(dispName);
					if (objList == null) //display name string not exist,add in
					{
						objList = new LinkedList();
						objList.add(rptObj);
						displayNames.put(dispName, objList);
					}
					else
					{
						boolean found = false;
						for (int i = 0; i < objList.size() && !found; i++)
							found = objList.get(i) == obj;
						if (!found) //same display name on another object, add it to the list
							objList.add(rptObj);
					}

					rptObj.setDisplayName(dispName,canBeBrowse); //set rptObj display name
				}
				else
				{
					needPrefixNames = needPrefixNames || canBeBrowse(rptObj);
				}
			}

			if (obj instanceof JetContainable) //rptObj is jetContainable also?
			{
				JetContainable container = (JetContainable) obj;
				list.addAll(container.getChildren());
			}
		}
		return needPrefixNames;
	}

	/**
	 * Assign display name prefix string for JetRptObjects managed by the report
	 * @param queryMode QueryMode
	 * @param object Object
	 */
	private void assignPrefixNames(QueryInfo queryMode, Object object)
	{
		// This is an exact class match. A subclass of JetRptPagePanel falls through to the
		// IDataContainer branch instead.
		if (object.getClass().equals(JetRptPagePanel.class)) //if object is page, get its dataset ,and query mode
		{
			DataSet pageDataSet = ObjectLogicFactory.getPageLogic().getDataSetOfPage((JetRptPagePanel) object);
			queryMode = pageDataSet == null ? null : pageDataSet.getQueryInfo();
		}
		else if (object instanceof IDataContainer) //if object is report panel, report set ,and its parent is not, get its binded dataset, and its query mode
		{
			IDataContainer dataContainer = (IDataContainer) object;
			if (dataContainer.isInheritDataSet() == false)
			{
				DataSet bindedDataset = dataContainer.getBindedDataSet();
				queryMode = bindedDataset == null ? null : bindedDataset.getQueryInfo();
			} //else use parent's query mode
		}

		if (object instanceof JetRptObject) //object is JetRptObject
		{
			JetRptObject rptObj = (JetRptObject) object;
			if (canBeBrowse(rptObj)) //browse mode? determine if the object should be not considered
			{
				String currentName = rptObj.getDisplayName(); //display name from cls?
				if (currentName == null || currentName.isEmpty()) //no display name?
				{
					String prefix = prefixCreator.createDisplayPrefix(universe, report, queryMode, rptObj); //to create prefix for object
					// The new name is registered at once, so later objects with the same prefix
					// get suffixes, e.g. "Label", "Label1", "Label2".
					String newUniqueName = uniqueName(prefix);
					rptObj.setDisplayName(newUniqueName,canBeBrowse);
					LinkedList list = (LinkedList) displayNames.get(newUniqueName);
					if (list == null)
					{
						list = new LinkedList();
						displayNames.put(newUniqueName, list);
					}
					list.add(rptObj);
				}
			}
		}

		// if object is a container,assign display names for all the subjects
		if (object instanceof JetContainable)
		{
			JetContainable container = (JetContainable) object;
			List childList = container.getChildren();
			for (int i = 0; i < childList.size(); i++)
			{
				Object child = childList.get(i);
				// Children that are neither containers nor report objects are skipped.
				if (child instanceof JetContainable)
				{
					assignPrefixNames(queryMode, (JetContainable) child);
				}
				else if (child instanceof JetRptObject)
				{
					assignPrefixNames(queryMode, (JetRptObject) child);
				}
			}
		}
	}

	/**
	 * Appends an increasing counter until the name is free. For example, with "Label" and "Label1"
	 * taken, the result is "Label2".
	 */
	private String uniqueName(String prefix)
	{
		//because there may be many same name exist, rename it using postfix
		String newUniqueName = prefix;
		int count = 0;
		while (displayNames.containsKey(newUniqueName))
		{
			count++;
			newUniqueName = prefix.concat(String.valueOf(count));
			// After 65535 tries the prefix gains "$" and counting restarts at "Label$0". "Label$"
			// on its own is never tried.
			if (count >= 65535)
			{
				// extreme case
				prefix = prefix.concat("$");
				newUniqueName = prefix.concat("0");
				count = 0;
			}
		}
		return newUniqueName;
	}

	/**
	 * return display name for the parameter object
	 * <br>it assume the object is one from report manage
	 * @param object JetRptOject
	 * @return String
	 */
	public String getDisplayName(JetRptObject object)
	{
		String displayname = object.getDisplayName();
		if (displayname == null || displayname.isEmpty())
		{
			DataSet dSet;
			IDataContainer rptPanel = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(object);
			dSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(rptPanel);
			QueryInfo queryMode = dSet != null ? dSet.getQueryInfo() : null;
			String prefix = prefixCreator.createDisplayPrefix(universe, report, queryMode, object);
			displayname = uniqueName(prefix);
		}
		object.setDisplayName(displayname,false); // make sure the rpt object have display name
		return displayname;
	}

	/**
	 * invoked by report model when one is removed from report model
	 * assign display names for the JetRptOjbect's managed by report
	 * @param object Object must be JetRptObject in fact
	 */
	public void onObjectRemoved(JetRptObject object)
	{
		LinkedList list = new LinkedList();

		list.add(object);
		while (list.isEmpty() == false)
		{
			Object obj = list.removeFirst();
			if (obj instanceof JetRptObject)
			{
				JetRptObject rptObj = (JetRptObject) obj;
				String dispName = rptObj.getDisplayName();
				if (dispName != null && dispName.isEmpty() == false)
				{
					LinkedList objList = (LinkedList) displayNames.get(dispName);
					int idx = -1;
					int size = objList != null ? objList.size() : 0;
					for (int i = 0; i < size; i++)
					{
						if (objList.get(i) == obj)
						{
							idx = i;
							break;
						}
					}
					if (idx >= 0)
					{
						if (size == 1)
						{
							displayNames.remove(dispName);
							objList.clear();
						}
						else
						{
							objList.remove(idx);
						}
					}
					// only reset old display name,but not reassign
					if (canBeBrowse(rptObj))
						rptObj.setDisplayName("",canBeBrowse);
				}
			}
			if (obj instanceof JetContainable)
			{
				JetContainable container = (JetContainable) obj;
				list.addAll(container.getChildren());
			}
		}
	}

	/**
	 * checkObjectBrowse is never changed in this class, so this always defers to the object's own
	 * canBeBrowse().
	 */
	private boolean canBeBrowse(JetRptObject rptObj)
	{
		return checkObjectBrowse ? rptObj.canBeBrowse() : true;
	}

	/**
	 * invoked when one or a coherent object group is inserted to report model
	 * @param object Object
	 */
	public void onObjectAppended(JetRptObject object)
	{
		if (assignDisplayNames(object)) //object or it's child has no display name
		{
			// Query mode comes from the data container bound to the appended object, because the
			// walk starts below any page.
			IDataContainer panel = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(object);
			DataSet dSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(panel);
			assignPrefixNames(dSet != null ? dSet.getQueryInfo() : null, object); //for the no display name object
		}
	}

	/**
	 * invoked when one object's display name updated
	 * maintain the jet report object display name hashtable
	 * @param object JetRptObject
	 * @param oldName String
	 * @param newName String
	 * @return boolean true correct update ,otherwise false
	 */
	public boolean onObjectDisplayNameUpdated(JetRptObject object, String oldName, String newName)
	{
		if (JStringToolKit.stringEquals(oldName, newName, false)) //compare with case sensitivity
		{
			return false;
		}

		//remove object from old name's LinkedList

		LinkedList objList = (LinkedList) displayNames.get(oldName);
		int idx = -1;
		int size = objList != null ? objList.size() : 0;
		for (int i = 0; i < size; i++)
		{
			if (objList.get(i) == object)
			{
				idx = i;
				break;
			}
		}
		if (idx >= 0)
		{
			if (size == 1) //just this object's name
			{
				displayNames.remove(oldName);
				objList.clear();
			}
			else
			{
				objList.remove(idx);
			}
		}
		else //object is not found in display name list
		{
			// An object not registered under oldName is left as it is: the new name is neither
			// recorded nor set.
			return false;
		}

		//add object to new name's LinkedList
		LinkedList list = (LinkedList) displayNames.get(newName);
		if (list == null)
		{
			list = new LinkedList();
			displayNames.put(newName, list);
		}
		list.add(object);
		object.setDisplayName(newName,false);
		return true;
	}


}
