/*
 * Replaces a table, chart or crosstab with a new chart. Three constructors feed one
 * CreateChartObjectInfo: one builds it from a chart definition plus category and series groups,
 * one from a prepared TransferChartDefinitionInfo, and one takes it ready-made. build creates the
 * chart at once and copies position and coordinates from a JRObjectTemplate source. It then queues
 * the insert at the old container's sibling index, copies of dataSet and dataInherit, copies of
 * the general, browser and drill filters, and finally the removal of the old container.
 */
package jet.reportLogic.builder;

import chart.ChartDefinition;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ChartAction;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.CreateChartObjectInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TransferChartDefinitionInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ConvertToChartActionBuilder extends ConvertingActionBuilder {

	private IReport report;

	private IDataContainer dataContainer;

	private int objectType;

	private CreateChartObjectInfo dataInherit;

	/**
	 * Wraps the template definition with the category and series grouping. The CSS name is set
	 * together with keepTemplate, and style inheritance is switched off.
	 */
	public ConvertToChartActionBuilder(Object p, Object dataContainer,
			ChartDefinition templetDefine, GroupInfo category, GroupInfo series,
			String cssName, boolean keepTemplate) {
		this.report = (p == null ? null : (IReport) p);
		check(dataContainer);
		this.dataContainer = (IDataContainer) dataContainer;
		TransferChartDefinitionInfo transferChartInfo = new TransferChartDefinitionInfo(
				templetDefine);
		transferChartInfo
			.setCategoryGroupInfo(category);
		transferChartInfo
			.setSeriesGroupInfo(series);
		dataInherit = new CreateChartObjectInfo(transferChartInfo);
		dataInherit.setCSSName(keepTemplate, cssName);
		dataInherit.setInheritStyle(false);
	}

	public ConvertToChartActionBuilder(Object p, Object dataContainer,
			TransferChartDefinitionInfo transferChartInfo, String cssName,
			boolean keepTemplate) {
		this.report = (p == null ? null : (IReport) p);
		check(dataContainer);
		this.dataContainer = (IDataContainer) dataContainer;
		dataInherit = new CreateChartObjectInfo(transferChartInfo);
		dataInherit.setCSSName(keepTemplate, cssName);
		dataInherit.setInheritStyle(false);
	}

	/**
	 * The given info is stored as it is. No CSS name or inherit-style setting is applied, unlike
	 * the other two constructors.
	 */
	public ConvertToChartActionBuilder(Object p, Object dataContainer,
			CreateChartObjectInfo dataInherit) {
		this.report = (p == null ? null : (IReport) p);
		check(dataContainer);
		this.dataContainer = (IDataContainer) dataContainer;
		this.dataInherit = dataInherit;
	}

	/**
	 * Records the container's type code, later used for its removal: 22 for a crosstab, 24 for a
	 * chart, 23 for a table. Any other type throws, so a builder with an unsupported container is
	 * never constructed.
	 */
	private void check(Object dataContainer) {
		if (dataContainer instanceof JetRptCTCrossTab)
			this.objectType = 22;
		else if (dataContainer instanceof JetRptChartPlatform)
			this.objectType = 24;
		else if (dataContainer instanceof JetRptNewTable)
			this.objectType = 23;
		else {
			throw new ActionBuilderException(new ClassCastException());
		}
	}

	@Override
	public Action build() {
		ChartAction action = new ChartAction();
		// The chart is created during build so that it exists for every queued step.
		action.prepareToCreate(dataInherit);
		action.create();
		JetRptChartPlatform retChart = (JetRptChartPlatform) action.getCreation();

		if (dataContainer instanceof JRObjectTemplate)
			fillProperties((JRObjectTemplate) dataContainer, retChart);
		OtherObjectAction oa = new OtherObjectAction();
		// This calls getIndexInSibling directly, which is what getIndexInChildren in the base
		// class does. The old container is still in place, so the chart takes its slot.
		oa.prepareToInsert(null, 24, this.report, dataContainer.getParent(), 
				((JetObject) retChart), ObjectLogicFactory.getBasicComponentLogic().getIndexInSibling((JetObject) dataContainer));
		getAction().addAtomicAction(oa);

		// Both properties are read from the old container before its removal is queued. They are
		// passed as unit strings together with their isChangeByOther flag.
		JetProperty dataSetP = ((JetObject) dataContainer)
				.nameToProperty(PropertyNames
						.getDefinitionName(PropertyNames.dataSet));
		JetProperty dataInheritP = ((JetObject) dataContainer)
				.nameToProperty(PropertyNames
						.getDefinitionName(PropertyNames.dataInherit));
		JetFilterExpression jetFilter = ((JetFilterExpLogic) ObjectLogicFactory
				.getDataContainerLogic())
				.getJetFilterExpression(dataContainer);
		JetFilterExpression browserFilter = ((JetFilterExpLogic) ObjectLogicFactory
				.getDataContainerLogic()).getBrowserJetFilterExpression(
				dataContainer, 4098);
		JetFilterExpression drillFilter = ((JetFilterExpLogic) ObjectLogicFactory
				.getDataContainerLogic())
				.getDrillJetFilterExpression(dataContainer);

		JetRptView currentView = (JetRptView) getCurrentViewObj(this.report);
		// Here data set and inheritance are copied unconditionally and before the filters, unlike
		// in the crosstab converter.
		PropertyAction a1 = new PropertyAction();
		a1.prepareToEditProperty(null, currentView, retChart, dataSetP
				.getName(), dataSetP.toUnitString(), dataSetP
				.isChangeByOther());
		getAction().addAtomicAction(a1);
		PropertyAction a2 = new PropertyAction();
		a2.prepareToEditProperty(null, currentView, retChart, dataInheritP
				.getName(), dataInheritP.toUnitString(), dataInheritP
				.isChangeByOther());
		getAction().addAtomicAction(a2);
		DataContainerFilterAction df1 = new DataContainerFilterAction();
		// A failed filter preparation ends build with an ActionBuilderException; actions already
		// queued are not removed here.
		try {
			df1.prepareToSet(retChart, jetFilter);
			getAction().addAtomicAction(df1);
		} catch (ActionException ae) {
			throw new ActionBuilderException(ae);
		}
		DataContainerFilterAction df2 = new DataContainerFilterAction();
		try {
			df2.prepareToSetBrowserFilter(retChart, browserFilter);
			getAction().addAtomicAction(df2);
		} catch (ActionException ae) {
			throw new ActionBuilderException(ae);
		}
		DataContainerFilterAction df3 = new DataContainerFilterAction();
		try {
			df3.prepareToSetDrillFilter(retChart, drillFilter);
			getAction().addAtomicAction(df3);
		} catch (ActionException ae) {
			throw new ActionBuilderException(ae);
		}

		// Removal comes last and uses the type code from check, not the chart's code 24 that was
		// used for the insert.
		OtherObjectAction oa1 = new OtherObjectAction();
		oa1.prepareToRemove(null, this.objectType, this.report, dataContainer
				.getParent(), dataContainer);
		getAction().addAtomicAction(oa1);

		return getAction();
	}
}
