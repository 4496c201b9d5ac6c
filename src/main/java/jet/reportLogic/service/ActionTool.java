package jet.reportLogic.service;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ActionTool
{
	/**
	 * If there are same component, merge these two resultinfos;
	 * otherwise, add this resultinfo into the list.
	 * 
	 * @param list
	 * @param new_info
	 */
	public static void mergeResultInfo(List list,ActionResultInfo new_info)
	{
		if(list == null || new_info == null)
			return;
				
		int i;
		Vector vTemp = new Vector();
		for (i = 0; i < list.size(); i++)
		{
			ActionResultInfo resultInfo = (ActionResultInfo)list.get(i);
			// Entries without an operating component are skipped, so they are never matched or
			// removed.
			if(resultInfo == null || resultInfo.getOperatingComponent() == null)
			{
				if(JRLog.isTrace(5))
				{
					JRLog.trace(5, "Action Result Information:  the operating component is null.");
				}
				continue;
			}
			
			// Only the first entry for the same component is merged with; every branch below ends
			// with break.
			if(isSameComponent(resultInfo.getOperatingComponent(), new_info.getOperatingComponent()))
			{
				int operation = resultInfo.getOperation();
				if(operation != new_info.getOperation())
				{
	                if (getOperationGroup(operation) == getOperationGroup(new_info.getOperation()))
	                {
	                	// When an existing 2 meets a new 1 under the same parent, the old entry is
	                	// dropped. A create result (operation 3, action type 3) for the nearest
	                	// non-paragraph parent is merged in its place. Under another parent,
	                	// new_info is added as well. Other pairs in the same group leave the list
	                	// unchanged.
	                	if(resultInfo.getOperation() == 2 &&
	                		new_info.getOperation() == 1)
	            		{
	                		if(isSameComponent(resultInfo.getParentComponent(),
									new_info.getParentComponent()))
					        {
	                			vTemp.add(resultInfo);

	                			// The climb must end on a non-null parent, since
	                			// parent.getParent() is called on it below.
	                			JetObject parent = getNonParagraphParent(new_info);
	                			// Need to add a create action if don't have one.
	                			ActionResultInfo create = new ActionResultInfo(parent);
					        	create.setOperation(3);
					        	create.setActionType(3);
					        	create.setParentcomponent((JetObject)parent.getParent());
		                		
					        	mergeResultInfo(list, create);
					        }
	                		else 
	                		{
	                			list.add(new_info);
	                		}
	            		}

	                	if (JRLog.isTrace(5))
	                	{
	                		JRLog.trace(5,
	                					"Action Result Information:  the operation is different :"
	                					+ resultInfo.getOperation()
	                					+ "  "
	                					+ new_info.getOperation() );
	                	}
	                    break;
	                }
	                // A higher operation group replaces the existing entry at its position, e.g. a
	                // new 1 (group 2) replaces a 4 (group 1).
	                if (getOperationGroup(operation) < getOperationGroup(new_info.getOperation()))
	                {
	                    list.add(list.indexOf(resultInfo), new_info);
	                    list.remove(resultInfo);
	                    resultInfo = new_info;
	                }
                    break;

				}
				else 
				{
					// For the same operation, the entry whose action type has the higher index in
					// ActionType's level array is kept. Unknown types rank -1.
					if (ServiceFactory.getActionType().getActionLevel(resultInfo.getActionType()) < ServiceFactory
							.getActionType().getActionLevel(new_info.getActionType()))
					{
						list.add(list.indexOf(resultInfo), new_info);
						list.remove(resultInfo);
					}
				
				    break;
				}
			}
		}
		// Append only if no matching component was found
		if ( i == list.size() )
		{
			list.add(new_info);
		}

		// Removal waits until after the size check. Removing the matched entry earlier could
		// shrink the list until i equals its size, and new_info would then be appended as well.
		for ( Iterator iter = vTemp.iterator(); iter.hasNext(); )
		{
			list.remove(iter.next());
		}

		return;
	}

	private static JetObject getNonParagraphParent(ActionResultInfo info)
	{
		JetObject parent = info.getParentComponent();
        while (parent != null 
        	&& (parent instanceof JetRptParaReplaceElement || parent instanceof JetRptParagraph))
        {
        	parent = (JetObject)parent.getParent();
        }
        
		return parent;
	}

	
	/**
	 * comp1 must be non-null because equals is called on it. Paragraphs count as the same when
	 * their instance names match, both null included. Replace elements count as the same when
	 * their wrapped objects are equal.
	 */
	private static boolean isSameComponent(JetObject comp1, JetObject comp2)
	{
		boolean same = comp1.equals(comp2);
        // We have some special cases for paragraph pieces inside data fields
        // If they don't equal, but they have the same parent container, then treat as the same
		if ( !same )
		{
			if ( comp1 instanceof JetRptParagraph
				&& comp2 instanceof JetRptParagraph )
			{
				String name1 = comp1.getInstNameDirectly();
				String name2 = comp2.getInstNameDirectly();

				same = (name1 == name2 || (name1 != null && name1.equals(name2)));

			}
			else if ( comp1 instanceof JetRptParaReplaceElement
				&& comp2 instanceof JetRptParaReplaceElement )
			{
				JetRptParaReplaceElement element1 = (JetRptParaReplaceElement)comp1;
				JetRptParaReplaceElement element2 = (JetRptParaReplaceElement)comp2;
				
				return element1.getObject().equals(element2.getObject());
			}
		}

		return same;
	}

	/**
	 * Returns an integer corresponding to a group of coompatible operations.
	 * For the methods that call this, incompatible operations means that they
	 * don't cancel each other out and so need to be added to the operation list.
	 * 
	 * @param operation
	 * @return
	 */
	private static int getOperationGroup(int operation)
	{
		switch (operation)
		{
			case 1 :
			case 2 :
				return 2;
			case 4 :
				return 1;
		}
		
		return 0;
	}
	
	protected static void processParentRstInfo(Vector rtnVec)
	{
		
	}

    /**
     * Returns null when neither the component nor its parent yields a data container, or when the
     * container is the component itself. Operation 1 or 2 becomes 3 when the container is a bound
     * data container.
     */
    private static ActionResultInfo createParentResultInfo(ActionResultInfo curo_result_info, JetObject parent_component){
		JetObject operatingComponent =(JetObject) getDataContainer(curo_result_info.getOperatingComponent());
		if(operatingComponent == null)
			operatingComponent =(JetObject) getDataContainer(parent_component);
		if(operatingComponent != null && operatingComponent.equals(curo_result_info.getOperatingComponent()))
			operatingComponent = null;
	    if(operatingComponent != null)
        {
	        ActionResultInfo rtn = new ActionResultInfo(operatingComponent);
	        rtn.setActionType(curo_result_info.getActionType());
	        rtn.setOperation(curo_result_info.getOperation());
	        rtn.setParentcomponent(operatingComponent);
	        if(((curo_result_info.getOperation() == 1) ||
	                (curo_result_info.getOperation() == 2)) &&
	                    getActionLevel((JetRptObject)rtn.getOperatingComponent()))
	        {
	            rtn.setOperation(3);
	        }
	        
	        return rtn;    
	    }
	    
	    return null;
	                                    
    }
    
	/**
	 * Get datacontainer from the given component. 
	 * Please note that you must call this method with the current object
	 * otherwise(eg. with copy of the object), you can't get the correct result.
	 * 
	 * @param component
	 * @return
	 */
	private static IDataContainer getDataContainer(JetObject component)
	{
		IDataContainer iContainer = null;
		
		// first determine what level a rpt part maps to in data
		if (component instanceof IDataContainer) {
			iContainer = (IDataContainer) component;
		} else {
			// depending on the type, determine which DataLevel the op effects
			// defer to the data logic
			iContainer = ObjectLogicFactory.getDataContainerLogic()
					.getDataContainer(component, true);
		}

		if (iContainer == null)
			return null;
		
		// Paragraphs and tabulars never stop the climb. The first bound container found going up
		// through the parents is returned, or null at the top.
		JetObject container = (JetObject)iContainer;
		// from the datalevel, determine if this is the previous part or check parent
		if (getActionLevel(container))
		{
			// If we have a paragraph in a table, the actual data level should correspond to the cell
			// instead of the paragraph;
			if (iContainer instanceof JetRptParagraph
				&& ((JetRptParagraph)container).getParent() != null
				&& ((JetRptParagraph)container).getParent() instanceof JetRptTableCell)
			{
				return getDataContainer((JetObject)((JetRptParagraph)container).getParent());
			}
			return iContainer;
		}

		// otherwise, get the parent and check that part
		JetObject parent = (JetObject)container.getParent();
		if (parent != null)
		{
			return getDataContainer(parent);
		}

		return null;
	}
    
	private static boolean getActionLevel(JetObject container)
	{
		if ( container instanceof JetRptParagraph || container instanceof JetRptTabular )
		{
			return false;
		}
		return ObjectLogicFactory.getDataContainerLogic().isBindDataContainer(
				container);
	}

	
    
	/**
	 * Returns null for null input. Otherwise it returns one entry per info that has a distinct
	 * data container, in input order, so the list may be empty.
	 */
	public static List getParentContainerRstInfo(List actionResultInfos)
	{
		if ( actionResultInfos == null )
		{
			return null;
		}

		List rtnVec = new ArrayList();
        
        for(int i = 0; i < actionResultInfos.size(); i++)
        {
            ActionResultInfo curo_result_info = (ActionResultInfo)actionResultInfos.get(i);
            ActionResultInfo parent_result_info = 
            	createParentResultInfo(curo_result_info, curo_result_info.getParentComponent());
        	if(parent_result_info != null)
        	{
            	rtnVec.add(parent_result_info);    
        	}             
        }
                
        return rtnVec;
	}

}
