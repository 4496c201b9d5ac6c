/*
 * Builds a drill Action for a group panel. A table group panel is drilled through a TableAction on
 * its enclosing table, and any other panel through a GroupPanelAction. When the builder carries a
 * drill filter, a DataContainerFilterAction is then added that sets it on the enclosing table, or
 * on the nearest section object or table above the panel. The first constructor builds without a
 * filter, and the second converts the given IExpression and turns filtering on.
 */
package jet.reportLogic.builder;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.GroupPanelAction;
import jet.reportLogic.action.TableAction;
import jet.universe.JetUUniverse;

public class DrillGroupToOtherActionBuilder extends DrillingActionBuilder
{
	private IReport report;
	private JetUUniverse universe;
	private JetRptGroupPanel groupPanel;
	private String name;
	private String parentName;
	private JetFilterExpression drillFilter;
	/**
	 * Only the filter-taking constructor sets this to true, whatever filter it is given.
	 */
	private boolean drillToOther = false;

	public DrillGroupToOtherActionBuilder(Object universe, Object report, Object groupPanel, String name, String parentName)
		 throws ConditionException
	{		
		super( 10 );
		
		this.report = report == null ? null : (IReport)report;
		this.groupPanel = (JetRptGroupPanel)groupPanel;
		this.name = name;
		this.parentName = parentName;
		this.universe = (JetUUniverse)universe;

	}
	
	public DrillGroupToOtherActionBuilder(Object universe, Object report, Object groupPanel, String name, String parentName, IExpression drillFilter)
	 	throws ConditionException
	{
		super( 10 );
		
		this.report = report == null ? null : (IReport)report;
		this.groupPanel = (JetRptGroupPanel)groupPanel;
		this.name = name;
		this.parentName = parentName;
		// Conversion happens here, so a ConditionException is raised at construction.
		this.drillFilter = new CvIExpression().cvIExpresstion(drillFilter);
		this.drillToOther = true;
		this.universe = (JetUUniverse)universe;
	}
	
	@Override
	public Action build()
	{
		JetRptNewTable table = null;

		// Table group panels drill through their owning table; every other panel is drilled
		// directly.
		if (groupPanel instanceof JetRptTableGroup)
		{
			TableAction tableAction = new TableAction();
			// The table is found once and used both for the drill and as the filter target below.
			table = findNewTable(groupPanel);
			
			tableAction.prepareToDrillGroup( this.universe, table, this.groupPanel, this.name, this.parentName);
			getAction().addAtomicAction( tableAction );
			
			if( this.drillToOther )
			{
				DataContainerFilterAction filterAction = new DataContainerFilterAction();
				try
				{
					filterAction.prepareToSetDrillFilter( table, this.drillFilter );
				}
				catch ( ActionException e )
				{
					// ActionException is checked and build() declares none, so it is rethrown
					// wrapped.
					throw new ActionBuilderException( e );
				}
				getAction().addAtomicAction(filterAction);
			}
		}
		else
		{
			GroupPanelAction groupPanelAction = new GroupPanelAction();			
			groupPanelAction.prepareToDrillToOther(this.universe, this.groupPanel, this.name, this.parentName);
			getAction().addAtomicAction(groupPanelAction);
			if( this.drillToOther )
			{
				DataContainerFilterAction filterAction = new DataContainerFilterAction();
				try
				{
					// For a non-table panel, the filter goes on the nearest section object or
					// table above it, found by walking the parents.
					filterAction.prepareToSetDrillFilter( findDataContainer(groupPanel), this.drillFilter );
				}
				catch ( ActionException e )
				{
					throw new ActionBuilderException( e );
				}
				getAction().addAtomicAction(filterAction);
			}
		}

		return getAction();
	}

	/**
	 * Walks up from the panel itself and stops at the first section object or new table, then
	 * casts the result to JetRptDataContainer. The panel must have such an ancestor, or be one
	 * itself.
	 */
	private JetRptDataContainer findDataContainer(JetRptObject groupPanel)
	{
		JetRptObject temp = groupPanel;
		while ((!(temp instanceof JetRptSectionObject)) && (!(temp instanceof JetRptNewTable)))
		{// walk up until a section object or a table object.
			temp = (JetRptObject) temp.getParent();
		}
		return (JetRptDataContainer) temp;
	}
	
	/**
	 * Walks up from the panel to the first JetRptNewTable. A table group panel is expected to sit
	 * beneath one, since the loop has no other stopping point.
	 */
	private JetRptNewTable findNewTable(JetRptObject groupPanel)
	{
		JetRptObject temp = groupPanel;
		while ((!(temp instanceof JetRptNewTable)))
		{// walk up until a table object.
			temp = (JetRptObject) temp.getParent();
		}
		return (JetRptNewTable) temp;
	}
	
}
