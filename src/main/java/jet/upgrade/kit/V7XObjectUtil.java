/*
 * Static helpers that look through the children of version-7 report objects to find a report's
 * page panel, table of contents or data source, and a data source's bound universe or HDS data
 * source. Each lookup scans one child Vector and returns the matching child, or null when there is
 * none. The bundled checks and getGroupPanels build on these lookups. getBelongedReportPanel walks
 * parent links upward instead of scanning children.
 */
package jet.upgrade.kit;

import java.util.Enumeration;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDataSource;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHDSDataSource;
import jet.report.JetRptPagePanel;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTOC;
import jet.universe.JetUUniverse;

public class V7XObjectUtil
{
	/**
	 * Returns the first page-panel child of the report panel, or null if there is none; only
	 * direct children are checked, not deeper descendants.
	 */
	public static JetRptPagePanel getPage(JetRptReportPanel _item)
	{
		checkV7Panel(_item);

		Vector items = _item.getChildren();
		for(int i = 0; i < items.size(); ++i)
		{
			Object obj = items.elementAt(i);
			if(obj instanceof JetRptPagePanel)
				return (JetRptPagePanel)obj;
		}
		return null;
		
	}
	
	public static JetRptTOC getTOC(JetRptReportPanel _item)
	{	
		checkV7Panel(_item);
		Vector items = _item.getChildren();
		for(int i = 0; i < items.size(); ++i)
		{
			Object obj = items.elementAt(i);
			if(obj instanceof JetRptTOC)
				return (JetRptTOC)obj;
		}
		return null;		
	}
	
	public static JetRptDataSource getDataSource(JetRptReportPanel _item)
	{	
		checkV7Panel(_item);

		Vector items = _item.getChildren();
		for(int i = 0; i < items.size(); ++i)
		{
			Object obj = items.elementAt(i);
			if(obj instanceof JetRptDataSource)
				return (JetRptDataSource)obj;
		}
		return null;		
	}
	
	/**
	 * Same first-match scan as the report-panel overload, but for a query component and without
	 * the version-7 check.
	 */
	public static JetRptDataSource getDataSource(JetRptQueryComponent _item)
	{
		Vector children = _item.getChildren();
		for(int i = 0; i < children.size(); ++i)
		{
			Object obj = children.elementAt(i);
			if(obj instanceof JetRptDataSource)
				return (JetRptDataSource)obj;
		}
		return null;
	}
	
  /**
   * True when the report's data source has a universe child; a report without a data source gives
   * false.
   */
  public static boolean isBundled(JetRptReportPanel _item)
  {
  	return isBundled(getDataSource(_item));
  }
  
	public static boolean isBundled(JetRptQueryComponent _item)
	{
		return isBundled(getDataSource(_item));
	}
		
	/**
	 * Returns true as soon as any child of the data source is a universe; a null source or one
	 * with no children gives false.
	 */
	public static boolean isBundled(JetRptDataSource _dataSource)
	{
		if(_dataSource != null)
		{
			Vector bindUniverses = _dataSource.getChildren();
			int count = bindUniverses.size();
			if(count > 0)
			{
				for(int i=0; i<count; i++) 
				{
					if(bindUniverses.elementAt(i) instanceof JetUUniverse)
						return true;						
				}
				return false;
			}
			else
				return false;
		}
		else
		  return false;
	}
	
	public static JetUUniverse getBindUniverse(JetRptDataSource _dataSource)
	{
		if(_dataSource != null)
		{	
			Vector children = _dataSource.getChildren();
			// Scans from the end, so with several universe children the last one is returned. Each
			// child is cast to JetObject before the type test.
			for(int i = children.size(); --i >= 0; )
			{
				JetObject obj = (JetObject)children.elementAt(i);
				if(obj instanceof JetUUniverse)
					return (JetUUniverse)obj;
			}
			return null;
		}
		else
			return null;
	}
	
	public static JetUUniverse getBindUniverse(JetRptReportPanel _item)
	{
		return getBindUniverse(getDataSource(_item));
	}
	
	/**
	 * Starts at obj itself and follows getParent upward, returning the nearest report panel;
	 * returns null when obj is null or the chain ends without one.
	 */
	public static JetRptReportPanel getBelongedReportPanel(JetObject obj)
	{
		JetObject oldObj = obj;
		while(obj != null)
		{
			if(obj instanceof JetRptReportPanel)
			{
				oldObj = obj;
				break;
			}
			else
			{
				obj = (JetObject)obj.getParent();
			}
		}
		if(!(oldObj instanceof JetRptReportPanel))
			return null;
		else
			return (JetRptReportPanel)oldObj;
	}
	
	private static boolean checkV7Panel(JetRptReportPanel reportPanel)
	{
	  if(!reportPanel.getClass().getName().equals(JetRptReportPanel.class.getName()) && 
	  		!(reportPanel instanceof JetRptReportPanel))
	  	throw new IllegalArgumentException(reportPanel + " is not V7 object");
	  else
	  	return true;		
	}

	/**
	 * Get the group panels from the page
	 * @param reportPanel the report panel of v7
	 */
	public static Vector getGroupPanels(JetRptReportPanel reportPanel)
	{
		JetRptPagePanel pagePanel = getPage(reportPanel);
		Vector groupPanels = new Vector();
		if(pagePanel == null)
			return groupPanels;
		// Uses the first page panel only and returns an empty Vector when the report has none.
		Enumeration enumer = pagePanel.getChildren().elements();
		while(enumer.hasMoreElements())
		{
			Object obj = enumer.nextElement();
			if(obj instanceof JetRptGroupPanel)
			{
				groupPanels.addElement((JetRptGroupPanel)obj);
				// Replacing the enumeration descends into the group panel just found. The result
				// is therefore a chain: the first group panel on the page, then the first group
				// panel among its children, and so on. Siblings after a found group panel are
				// never visited.
				enumer = ((JetRptGroupPanel)obj).getChildren().elements();
			}
		}
		return groupPanels;
	}
	
	/**
	 * Returns the first HDS child of the data source, or null for a null source or one without
	 * such a child.
	 */
	public static JetRptHDSDataSource getHDSDataSource(JetRptDataSource ds)
	{
		if(ds != null)
		{
			Vector children = ds.getChildren();
			int size = children.size();
			for(int i = 0; i < size; i++)
			{
				Object obj = children.get(i);
				if(obj instanceof JetRptHDSDataSource)
				{
					return (JetRptHDSDataSource)obj;
				}
			}
			return null;
		}
		else
			return null;
	}
}
