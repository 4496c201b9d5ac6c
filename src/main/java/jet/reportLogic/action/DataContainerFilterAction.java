/*
 * Records one undoable change to a data container's filter or sort settings and applies it. A
 * prepareTo method picks the kind and fills resultInfos with the new value and the value in force
 * before the change. doAtomicAction and redo call edit, which dispatches on kind to an apply
 * method; undo dispatches to the matching restore method, which writes the saved old value back.
 * Apply and restore tell the variants of one kind apart by the array length or by the code stored
 * in slot 2. executed and redoable are flipped by undo and redo, so after either call exactly one
 * of isUndoable and isRedoable is true.
 */
package jet.reportLogic.action;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.ireport.IDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.BrowseActionService;

public class DataContainerFilterAction extends AtomicAction
	implements Editable, UndoRedoable
{
	/**
	 * Kind codes stored in kind; edit and undo switch on them to pick a matching apply/restore
	 * pair, and any other value makes both do nothing.
	 */
	public static final int EDIT_FILTER = 106;
	public static final int EDIT_BROWSER_FILTER = 107;
	public static final int EDIT_BROWSER_SORT = 108;
	/**
	 * Set only by the list-based prepareToSetBrowserSort, which is the sole path to the panel sort
	 * methods.
	 */
	private static final int EDIT_PANEL_SORT = 109;
	
	private int kind;
	private IDataContainer container;
	/**
	 * Layout depends on the prepare method: filter {new, old, code 17 or 257}; browser filter
	 * {service, null, new, old} or {new, old}; browser sort {service, null, new, old} or
	 * {panelSorts, existing sort children}; panel sort {target panel, new SortInfo list, old
	 * SortInfo list}.
	 */
	private Object[] resultInfos;
	/**
	 * True after doAtomicAction or redo and false after undo; isUndoable returns it directly.
	 */
	private boolean executed;
	private boolean redoable;

	public DataContainerFilterAction()
	{
		super(- 1);
	}

	/**
	 * actionType is 4 for every kind. The target is cast to IDataContainer, so callers must pass
	 * the container itself; the panel-sort prepare passes the nearest container ancestor instead
	 * of its own target.
	 */
	private void setUp(int kind, Object target)
	{
		this.actionType = 4; 
		this.kind = kind;
		container = (IDataContainer)target;
	}

	public void prepareToSet(Object target, Object filter)
		throws ActionException
	{
		verify();	
		setUp(EDIT_FILTER, target);
		resultInfos = new Object[3];
		resultInfos[0] = (JetFilterExpression) filter;
		// The current filter is read before anything changes so that restoreFilter can reinstate
		// it.
		resultInfos[1] = ((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).getJetFilterExpression(container);
		// Code 17 makes applyFilter and restoreFilter use the plain filter calls; 257 selects the
		// drill calls.
		resultInfos[2] = 17;
	}
	
	public void prepareToSetDrillFilter(Object target, Object filter)
			throws ActionException
	{
		verify();	
		setUp(EDIT_FILTER, target);
		resultInfos = new Object[3];
		resultInfos[0] = (JetFilterExpression) filter;
		// The old value comes from the drill filter, not the plain one, matching the 257 code
		// below.
		resultInfos[1] = ((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).getDrillJetFilterExpression(container);
		resultInfos[2] = 257;
	}
	
	public void prepareToSetBrowserFilter(Object target, BrowseActionService service, Object expression)
		throws ActionException
	{
		verify();	
		setUp(EDIT_BROWSER_FILTER, target);
		// A 4-slot array sends applyBrowserFilter and restoreBrowserFilter to the service branch,
		// with slot 2 new and slot 3 old.
		resultInfos = new Object[4];
		resultInfos[0] = service;
		resultInfos[1] = null;
		resultInfos[2] = (IExpression)expression;
		// The old filter is looked up under the container's instance name, the same key the apply
		// and restore calls use.
		resultInfos[3] = service.getBrowseFilter(container.getInstName());
	}
	
	public void prepareToSetBrowserFilter(Object target, Object filter)
		throws ActionException
	{
		verify();	
		setUp(EDIT_BROWSER_FILTER, target);
		// A 2-slot array selects the filter-expression branch; 4098 is passed unchanged to the
		// get, clear and set calls.
		resultInfos = new Object[2];
		resultInfos[0] = (JetFilterExpression) filter;
		resultInfos[1] = ((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).getBrowserJetFilterExpression(container, 4098);
	}
	
	public void prepareToSetBrowserSort(Object target, BrowseActionService service, JetRptSortContainer sortContainer)
		throws ActionException
	{
		verify();	
		setUp(EDIT_BROWSER_SORT, target);
		resultInfos = new Object[4];
		resultInfos[0] = service;
		resultInfos[1] = null;
		resultInfos[2] = sortContainer;
		// Slot 3 holds the service's sort container for this instance name before the edit, so
		// restoreSort can put it back.
		resultInfos[3] = service.getBrowseSortContainer(container.getInstName());
	}
	
	public void prepareToSetBrowserSort(Object target, List list, BrowseActionService service)
	throws ActionException
	{
		verify();	
		JetObject object = (JetObject)target;
		// Climbs the parent chain from the target to the nearest ancestor that is a data
		// container; that ancestor becomes container.
		while(!(object instanceof IDataContainer))
			object = (JetObject)object.getParent();
		setUp(EDIT_PANEL_SORT, object);
		// syncList captures the target's current sort infos as the undo state; it stays null when
		// the target is neither a table group nor a group panel.
		List syncList = null;
		if(target instanceof JetRptTableGroup)
		{
			syncList = ObjectLogicFactory.getTableLogic().getSortInfos((JetObject)target);
		}
		else if(target instanceof JetRptGroupPanel)
		{
			syncList = ObjectLogicFactory.getSectionObjectLogic().getSortInfos((JetObject)target);
		}
		resultInfos = new Object[3];
		resultInfos[0] = target;
		resultInfos[1] = list;
		resultInfos[2] = syncList;
	}
	
	public void prepareToSetBrowserSort(Object target, Vector panelSorts)
	throws ActionException
	{
		verify();	
		setUp(EDIT_BROWSER_SORT, target);
		// Copies the container's children and keeps only sorts and sort containers, as the
		// existing state to remove on apply and re-add on undo. The loop runs backwards so a
		// removal never shifts an index not yet visited: for [A, sort, B], i=2 drops B, i=1 keeps
		// the sort, i=0 drops A.
		Vector list = new Vector();
		list.addAll(container.getChildren());	
		for(int i= list.size() -1; i >= 0; i--)
		{
			if(!(list.get(i) instanceof JetRptSortContainer) && !(list.get(i) instanceof JetRptSort))
				list.remove(i);
		}	
		resultInfos = new Object[2];
		resultInfos[0] = panelSorts;
		resultInfos[1] = list;
	}
	
	protected Object doAtomicAction()
	{
		edit();	
		executed = true;
		return container;
	}
	
	/**
	 * Appends to the inherited rstInfo. Plain filter edits get a default entry; browser and panel
	 * kinds get action type 15 with operation 3 for panel sort and 4 otherwise, and browser
	 * filters also report the related FCs of the container.
	 */
	protected Vector getActionResultInfo()
	{
		ActionResultInfo rstInfo1 = new ActionResultInfo((JetObject)container);
	    rstInfo.addElement(rstInfo1);
	    if(kind == EDIT_BROWSER_FILTER || kind == EDIT_BROWSER_SORT || kind == EDIT_PANEL_SORT)
	    {
	    	if(kind == EDIT_PANEL_SORT)
	    		rstInfo1.setOperation(3);
	    	else
	    		rstInfo1.setOperation(4);
	    	rstInfo1.setActionType(15);
	    	if(kind == EDIT_BROWSER_FILTER)
	    		addFCActionResultInfos(getRelatedFCs((JetObject)container));
	    }   
		return rstInfo;
	}
	
	protected void export()
	{
	}
	
	public void edit()
	{
		switch(kind)
		{
		case EDIT_FILTER:	
			applyFilter();
			break;
		case EDIT_BROWSER_FILTER:
			applyBrowserFilter();
			break;
		case EDIT_BROWSER_SORT:
			applySort();
			break;
		case EDIT_PANEL_SORT:
			clearPanelSort();
			break;
		}
	}
	
	public Object undo()
	{
		switch(kind)
		{
		case EDIT_FILTER:
			restoreFilter();
			break;
		case EDIT_BROWSER_FILTER:
			restoreBrowserFilter();
			break;
		case EDIT_BROWSER_SORT:
			restoreSort();
			break;
		case EDIT_PANEL_SORT:
			restorePanelSort();
			break;
		}
		executed = false;
		redoable = true;
		return container;
	}
	
	/**
	 * Reapplies the same stored new values that the prepare method captured; nothing is
	 * recomputed.
	 */
	public Object redo()
	{
		edit();	
		executed = true;
		redoable = false;
		return container;
	}
	
	public AtomicAction getConverse()
	{
		return null;
	}

	public boolean isUndoable() 
	{
		return executed;
	}

	public boolean isRedoable() 
	{
		return redoable;
	}

	private void applyFilter()
	{
		switch(((Integer)resultInfos[2]).intValue())
		{
		// Each branch clears the existing expression before setting the stored one in slot 0.
		case 17:
			((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).clearJetFilterExpression(container);	
			((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).setJetFilterExpresstion(container, (JetFilterExpression) resultInfos[0]);	
			break;
		case 257:
			((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).clearDrillJetFilterExpression(container);
			((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).setDrillJetFilterExpression(container, (JetFilterExpression) resultInfos[0]);
			break;
		}
	}
	
	private void restoreFilter()
	{
		switch(((Integer)resultInfos[2]).intValue())
		{
		// Mirrors applyFilter but sets the old expression from slot 1.
		case 17:
			((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).clearJetFilterExpression(container);	
			((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).setJetFilterExpresstion(container, (JetFilterExpression) resultInfos[1]);	
			break;
		case 257:
			((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).clearDrillJetFilterExpression(container);
			((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).setDrillJetFilterExpression(container, (JetFilterExpression) resultInfos[1]);
			break;
		}
	}
	
	private void applyBrowserFilter()
	{
		// Length 2 means the filter-expression variant; any other length is the service variant
		// with the new filter in slot 2.
		if(resultInfos.length == 2)
		{
			((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).clearBrowserJetFilterExpression(container, 4098);	
			((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).setBrowserJetFilterExpression(container, (JetFilterExpression) resultInfos[0], 4098);	
		}
		else
		{
			((BrowseActionService)resultInfos[0]).setBrowseFilter(container.getInstName(), (IBooleanExpression) resultInfos[2]);			
		}
	}
	
	private void restoreBrowserFilter()
	{
		if(resultInfos.length == 2)
		{
			((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).clearBrowserJetFilterExpression(container, 4098);	
			((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).setBrowserJetFilterExpression(container, (JetFilterExpression) resultInfos[1], 4098);	
		}
		else
		{
			((BrowseActionService)resultInfos[0]).setBrowseFilter(container.getInstName(), (IBooleanExpression) resultInfos[3]);			
		}
	}
	
	private void applySort()
	{
		// For the 2-slot variant, the recorded sort children are removed before the panelSorts
		// entries are added to the container; a null vector skips its step. Length 4 hands the new
		// sort container to the service, and other lengths change nothing.
		if(resultInfos.length == 2)
		{
			BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
			Vector list = (Vector)resultInfos[0];
			Vector adds = (Vector)resultInfos[1];
			if(adds != null)
			{
				for(int i= 0; i < adds.size(); i++)
				{
					logic.remove((JetObject)adds.get(i));
				}
			}
			if(list != null)
			{
				for(int i= 0; i < list.size(); i++)
				{
					logic.add(container, (JetObject)list.get(i));
				}
			}			
		}
		else if(resultInfos.length == 4)
		{
			((BrowseActionService)resultInfos[0]).setBrowsSortContainer(container.getInstName(), (JetRptSortContainer)resultInfos[2]);
		}		
	}
	
	private void restoreSort()
	{
		if(resultInfos.length == 2)
		{
			BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
			Vector list = (Vector)resultInfos[0];
			Vector adds = (Vector)resultInfos[1];
			// Reverses applySort in reverse order: the added panelSorts are removed first, then
			// the original sort children are added back.
			if(list != null)
			{
				for(int i= 0; i < list.size(); i++)
				{
					logic.remove((JetObject)list.get(i));
				}
			}
			if(adds != null)
			{
				for(int i= 0; i < adds.size(); i++)
				{
					logic.add(container, (JetObject)adds.get(i));
				}
			}		
		}
		else if(resultInfos.length == 4)
		{
			((BrowseActionService)resultInfos[0]).setBrowsSortContainer(container.getInstName(), (JetRptSortContainer)resultInfos[3]);
		}	
	}
	
	private void verify()
		throws ActionException
	{
	}
	
	private void clearPanelSort()
	{
		// Rebuilds the panel's three sort lists from the new SortInfo list. groupType becomes 0
		// when neither sortBy nor blSortBy has a field and 1 otherwise; for example, one SortInfo
		// gives groupType 1.
		JetRptGroupPanel section = (JetRptGroupPanel)resultInfos[0];
		List list = (List)resultInfos[1];
		section.blSortBy.get().clear();
	    section.sortBy.get().clear();
	    section.sortOrder.get().clear();
	    addSortInfos(section, list);
	    if(section.sortBy.get().size() <= 0 && section.blSortBy.get().size() <= 0)
	    {
	       //empty panel
	       section.groupType.set(0);
	    }
	    else
	    {
	    	section.groupType.set(1);
	    }
	}
	
	/**
	 * Each SortInfo adds its field name to blSortBy or to sortBy and always appends one order
	 * string. sortOrder therefore has one entry per info across both lists. A null list adds
	 * nothing.
	 */
	private void addSortInfos(JetRptGroupPanel section, List list)
	{
		if(list != null)
	    {
		    for(int j= 0; j < list.size(); j++)
		    {
		    	SortInfo sortInfo = (SortInfo)list.get(j);
		    	if(sortInfo.sortByBLQualifyName())
		    	{
		    		section.blSortBy.add(sortInfo.getFieldName());
		    	}
		    	else
		    	{
		    		section.sortBy.add(sortInfo.getFieldName());
		    	}
		    	String order = GroupConstant.getStringForOrder(sortInfo.getSortType());
		    	section.sortOrder.add(order);
		    }
	    }
	}
	
	/**
	 * Same rebuild as clearPanelSort, but from slot 2, the sort infos read from the target before
	 * the edit.
	 */
	private void restorePanelSort()
	{
		JetRptGroupPanel section = (JetRptGroupPanel)resultInfos[0];
		List list = (List)resultInfos[2];
		section.blSortBy.get().clear();
	    section.sortBy.get().clear();
	    section.sortOrder.get().clear();
	    addSortInfos(section, list);	    
	    if(section.sortBy.get().size() <= 0 && section.blSortBy.get().size() <= 0)
	    {
	       //empty panel
	       section.groupType.set(0);
	    }
	    else
	    {
	    	section.groupType.set(1);
	    }
	}
}
