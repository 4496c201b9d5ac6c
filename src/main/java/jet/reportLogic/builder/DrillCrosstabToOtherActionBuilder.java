/*
 * Builds a drill Action for a crosstab. It first resets a column or a row through a
 * CrosstableAction built from field info and string properties, then may add a
 * DataContainerFilterAction that sets a drill filter on the same crosstab. The first constructor
 * derives the filter by AND-ing the crosstab's current drill filter with the new one. The second
 * constructor converts the given filter as is and takes the filter flag from the caller.
 * Conversions between IExpression and JetFilterExpression happen in the constructors, so a
 * ConditionException surfaces there and not in build().
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

public class DrillCrosstabToOtherActionBuilder extends DrillingActionBuilder
{
	private IReport report;
	private JetRptCTCrossTab crossTab;
	private boolean buildAndExpression;
	private int cvExpression;
	private String cvIExpresstion;
	private String fieldName;
	private String columnName;
	private Hashtable properties;

	private JetFilterExpression drillFilterExpression;   
	private boolean hasDrillFilter = false;
	private JetUUniverse universe;
	
	public DrillCrosstabToOtherActionBuilder(Object universe, Object report, Object crossTab, boolean buildAndExpression, int cvExpression,
		 String cvIExpresstion, String fldName, String columnName, Hashtable properties, IExpression drillFilter) 
		 throws ConditionException
	{
		super( 10 );
		
		this.report = report == null ? null : (IReport)report;
		this.crossTab = (JetRptCTCrossTab)crossTab;
		this.buildAndExpression = buildAndExpression;
		this.cvExpression = cvExpression;
		this.cvIExpresstion = cvIExpresstion;
		this.fieldName = fldName;
		this.columnName = columnName;
		// A null table becomes an empty one, so build() can enumerate properties without a null
		// check.
		this.properties = (properties == null ?	new Hashtable() : properties);
		// combine the crosstab's existing drill filter with the new one
		IExpression uniExp = new CvJetExpression().cvExpression(((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).getDrillJetFilterExpression(this.crossTab));
		// With no new filter, drillFilterExpression stays null and no filter action is added, even
		// if the crosstab already has a drill filter.
		if( drillFilter != null )
		{
			// When the crosstab has no existing drill filter, the new filter is used alone;
			// otherwise both are joined with AND.
			if(uniExp !=null)
				drillFilter = ExpressionToolKit.buildAndExpression(uniExp, drillFilter);
			drillFilterExpression = new CvIExpression().cvIExpresstion(drillFilter);
		}
		if( drillFilterExpression != null )
			hasDrillFilter = true;
		
		this.universe = (JetUUniverse)universe;
	}
	
	public DrillCrosstabToOtherActionBuilder(Object universe, Object report, Object crossTab, boolean buildAndExpression, int cvExpression,
			 String cvIExpresstion, String fldName, String columnName, Hashtable properties, IExpression drillFilter, boolean hasDrillFilter) 
			 throws ConditionException
		{
			super( 10 );

			this.report = report == null ? null : (IReport)report;
			this.crossTab = (JetRptCTCrossTab)crossTab;
			this.buildAndExpression = buildAndExpression;
			this.cvExpression = cvExpression;
			this.cvIExpresstion = cvIExpresstion;
			this.fieldName = fldName;
			this.columnName = columnName;
			this.properties = (properties == null ?	new Hashtable() : properties);
			// Unlike the first constructor, the crosstab's existing drill filter is not merged in
			// here.
			this.drillFilterExpression = new CvIExpression().cvIExpresstion(drillFilter);
			// The caller's flag, not the converted expression, decides whether build() adds the
			// filter action.
			this.hasDrillFilter = hasDrillFilter;
			
			this.universe = (JetUUniverse)universe;
	} 

	@Override
	public Action build()
	{
		CrosstableAction cts = new CrosstableAction();

		CTHdFldInfo cthdInfo = new CTHdFldInfo( this.fieldName, this.buildAndExpression,
												this.cvIExpresstion );
		Object temp;
		String tempStr;
		// Only String values are copied into the field info. For example, properties {"a"="x",
		// "b"=5} set only "a", and "b" is skipped without notice.
		Enumeration keys = this.properties.keys();
		while (keys.hasMoreElements())
		{
			tempStr = (String) keys.nextElement();
			temp = properties.get(tempStr);
			if (temp instanceof String)
			{
				cthdInfo.setProperty(tempStr, (String) temp);
			}
		}

		cthdInfo.set_blColumnName( this.columnName );

		// The same flag that the field info was given chooses a column reset when true and a row
		// reset when false.
		if( this.buildAndExpression )
			cts.prepareToResetColumn( this.universe, this.crossTab, cthdInfo, this.cvExpression );
		else
			cts.prepareToResetRow( this.universe, this.crossTab, cthdInfo, this.cvExpression );

		getAction().addAtomicAction( cts );

		// The filter action is added after the crosstab action, so it is the second atomic action
		// in the result.
		if ( hasDrillFilter )
		{
			DataContainerFilterAction filterAction = new DataContainerFilterAction();
			try
			{
				filterAction.prepareToSetDrillFilter( this.crossTab, this.drillFilterExpression );
			} catch ( ActionException e )
			{
				// build() declares no checked exceptions, so the ActionException is wrapped in
				// ActionBuilderException.
				throw new ActionBuilderException( e );
			}
			getAction().addAtomicAction( filterAction );
		}
		
		return getAction();
	}
}
