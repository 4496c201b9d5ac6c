/*
 * Keeps the report's views as its children and tracks the current one through the "CurViewId"
 * number property, which holds a position in the child list rather than a name. Name lookups scan
 * the children in order and use the first whose instance name matches. Adding and removing views
 * adjust that position so it stays consistent with the list, and getCurRptView turns any
 * out-of-range position into null. The property index map is built once from the superclass map
 * and cached in a static field that every instance shares.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptViews extends JetRptContainer
{
	//properties
	private JetNumber curViewId = new JetNumber(this, "CurViewId", 0);

	public JetRptView getRptView(String instName)
	{
		Vector v = getChildren();
		JetRptView ret = null;
		for (int i = 0; i < v.size(); i++)
		{
			// Every child is cast to JetRptView, so a child of any other type makes this throw a
			// ClassCastException.
			JetRptObject comp = (JetRptView) v.elementAt(i);
			if (comp.getInstName().compareTo(instName) == 0)
			{
				ret = (JetRptView) (comp);
				break;
			}
		}
		return ret;
	}

	public JetRptView addRptView(JetRptView view)
	{
		JetRptView newView = (JetRptView) ObjectLogicFactory.getBasicComponentLogic().add(this, view);

		// The first view added becomes current at position 0.
		if (children.size() == 1)
			curViewId.set(0);

		return newView;
	}

	public JetRptView removeView(String instName)
	{
		JetRptView ret = null;
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			JetRptObject comp = (JetRptView) (v.elementAt(i));
			if (comp.getInstName().compareTo(instName) == 0)
			{
				ret = (JetRptView) ObjectLogicFactory.getBasicComponentLogic().remove(comp);
				// Removing a view before the current one decrements the position so it still names
				// the same view; removing the current one moves to the view before it, e.g.
				// removing view 0 while it is current leaves -1, which getCurRptView reports as no
				// current view.
				if (i <= curViewId.intValue())
					curViewId.set(curViewId.intValue() - 1);
				break;
			}
		}
		return ret;
	}

	public JetRptView getCurRptView()
	{
		int viewId = curViewId.intValue();
		Vector views = getChildren();
		if ((viewId < 0) || (viewId >= views.size()))
		{
			return null;
		}
		else
			return (JetRptView) views.get(viewId);
	}

	public String getCurViewName()
	{
		JetRptView vi = getCurRptView();
		if (vi == null)
			return null;
		else
			return vi.getInstNameDirectly();

	}

	public String[] getAllViewNames()
	{
		//for getting the name of all view
		Vector v = getChildren();
		String arr[] = new String[v.size()];

		for (int i = 0; i < v.size(); i++)
		{
			arr[i] = ((JetRptView) (v.elementAt(i))).getInstName();
		}
		return arr;
	}

	public String[] getOpenedViewNames()
	{
		Vector v = getChildren();
		String arr[] = new String[v.size()];
		int openNum = 0;
		for (int i = 0; i < v.size(); i++)
		{

			JetRptView view = (JetRptView) (v.elementAt(i));

			// Status 0 counts as opened. The array is sized for all children and then copied into
			// one of exactly openNum entries.
			if (view.getStatus() == 0)
			{
				arr[openNum++] = view.getInstName();
			}

		}

		String arr2[] = new String[openNum];
		for (int i = 0; i < arr2.length; i++)
			arr2[i] = arr[i];

		return arr2;
	}

	public void setCurrentViewName(String name)
	{
		String arr[] = getAllViewNames();
		for (int i = 0; i < arr.length; i++)
		{
			// An unknown name leaves the current position unchanged; with duplicate names, the
			// first match wins.
			if (arr[i].compareTo(name) == 0)
			{
				curViewId.set(i);
				break;
			}
		}
	}

	//-------------------------------------------------------------------------
	// Methods of JetRptObject
	//-------------------------------------------------------------------------
	public String getInstancePrefix()
	{
		return "Views";
	}

	public boolean canBeBrowse()
	{
		return false;
	}

	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap()
	{
		if (indecialMapCache == null)
		{
			// The null check is repeated inside the lock so that concurrent first calls build the
			// map only once.
			synchronized (getClass())
			{
				if (indecialMapCache == null)
				{
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					// incept own indecial map
					int index = superMap.size();
					map.put("CurViewId", index++);
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}

}

 //class JetRptViews
