package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ChartAction;
import jet.reportLogic.objectInfo.CreateChartObjectInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.TransferChartDefinitionInfo;

/**
 * This class is used to build a set of <code>Action</code> for creating a chart object. A new chart
 * object will be created in every call of the method <code>build()</code>.
 */
public class CreateChartActionBuilder extends CreatingActionBuilder
{
	
    /** 
     * Holds the parameter information of a new chart object 
     */
	private CreateChartObjectInfo chartInfo;
	
	/**
	 * Constructs a builder to build a action of creating a chart with the specified chart information.
	 * 
	 * @param chartInfo
	 *           chart info      
	 * @exception ActionBuilderException
	 *           when the chart definition is missing, an ORG chart has no node information, or the
	 *           title information has an unexpected field type
	 */
	public CreateChartActionBuilder(CreateChartObjectInfo chartInfo)
			
	{
	    // Validation runs before the field is set, so an invalid info never reaches build(); a
	    // null chartInfo fails with a NullPointerException on the first call inside checkInfo.
	    checkInfo(chartInfo);
		this.chartInfo = chartInfo;
	}
	
	
    /**
     * Rules: a definition is always required; ORG charts need node info and their title is not
     * checked; other charts accept only a null title or one of field type 343.
     */
    private void checkInfo(CreateChartObjectInfo chartInfo2)
    {
        
        TransferChartDefinitionInfo tranDef = chartInfo2.getTransferChartDefintionInfo();
        if( tranDef == null || tranDef.getDefinition() == null )
            throw new ActionBuilderException("Didn't set ChartDefinition");
        
        if( tranDef.getDefinition().isORGChart() )
        {
            //If it is ORGChart ,then must set OrgNodeInfo
            if( chartInfo2.getOrgChartNodeInfo() == null )
                throw new ActionBuilderException("Didn't set ORGNodeInfo on createing ORGChart");
        }
        else//If it is not ORGChart, then can set null title info or a title info of field type 343
        {
            DisplayFieldInfo titleInfo = chartInfo2.getTitleObjInfo();
            if( titleInfo != null && titleInfo.getFieldType() != 343 )
                throw new ActionBuilderException(new ClassCastException());
        }
    }

    /**
	 * Returns a <code>Action</code> set of creating the chart. 
	 *
	 * @return <code>Action</code> set
	 */
	public Action build()
	{		
		// prepareToCreate receives the whole info object; the constructor's checks are the only
		// ones made in this class.
		ChartAction chartAction = new ChartAction();
		chartAction.prepareToCreate( chartInfo );
		
		getAction().addAtomicAction(chartAction);
		return getAction();
	}
	
}
