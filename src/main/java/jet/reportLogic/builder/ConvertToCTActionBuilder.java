/*
 * Replaces a table, chart or crosstab with a new crosstab built from crosstab info. build creates
 * the crosstab at once and copies the old container's position and coordinates when the old
 * container is a JRObjectTemplate. It then queues, in order: the insert under the same parent at
 * the old container's sibling index, the general, browser and drill filters copied from the old
 * container, and the removal of the old container. Only when the crosstab info has no data set
 * does it also copy the old dataSet and dataInherit properties.
 */
package jet.reportLogic.builder;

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
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.TransferCTInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ConvertToCTActionBuilder extends ConvertingActionBuilder {

	private IReport report;

	private IDataContainer dataContainer;

	private int objectType;

	private TransferCTInfo dataInherit;

	public ConvertToCTActionBuilder(Object p, Object dataContainer,
			CrosstableInfo cti) {
		this.report = (p == null ? null : (IReport) p);
		// The type code recorded here is later passed when removing the old container: 22 for a
		// crosstab, 24 for a chart, 23 for a table. Any other object fails with an
		// ActionBuilderException wrapping a ClassCastException.
		if (dataContainer instanceof JetRptCTCrossTab)
			this.objectType = 22;
		else if (dataContainer instanceof JetRptChartPlatform)
			this.objectType = 24;
		else if (dataContainer instanceof JetRptNewTable)
			this.objectType = 23;
		else {
			throw new ActionBuilderException(new ClassCastException());
		}
		this.dataContainer = (IDataContainer) dataContainer;
		// The info is wrapped in a new TransferCTInfo whose title info is marked not updated. The
		// other constructor keeps the given TransferCTInfo and its flags unchanged.
		dataInherit = new TransferCTInfo(cti);
		dataInherit.setTitleObjInfoUpdated(false);
	}

	public ConvertToCTActionBuilder(Object p, Object dataContainer,
			TransferCTInfo dataInherit) {
		this.report = (p == null ? null : (IReport) p);
		if (dataContainer instanceof JetRptCTCrossTab)
			this.objectType = 22;
		else if (dataContainer instanceof JetRptChartPlatform)
			this.objectType = 24;
		else if (dataContainer instanceof JetRptNewTable)
			this.objectType = 23;
		else {
			throw new ActionBuilderException(new ClassCastException());
		}
		this.dataContainer = (IDataContainer) dataContainer;
		this.dataInherit = dataInherit;
	}

	@Override
	public Action build() {
		CrosstableAction action = new CrosstableAction();
		action.prepareToCreate(dataInherit.getCrosstableInfo(), dataInherit.getTitleObjInfo());
		// The crosstab is created here, during build, so that every step queued below refers to
		// this same new object.
		action.create();
		JetRptCTCrossTab retCrossTab = (JetRptCTCrossTab) action.getCreation();
		if (dataContainer instanceof JRObjectTemplate)
			fillProperties((JRObjectTemplate) dataContainer, retCrossTab);
		OtherObjectAction a = new OtherObjectAction();
		// The old container is still in place when its index is taken, so the crosstab lands in
		// its slot; its removal is queued later.
		a.prepareToInsert(null, 22,
				this.report, dataContainer.getParent(), retCrossTab,
				getIndexInChildren((JetObject) dataContainer));
		getAction().addAtomicAction(a);

		// Property values are read now, while the old container still exists, and are passed on as
		// unit strings.
		JetProperty dataSetP = ((JetObject) dataContainer)
				.nameToProperty(PropertyNames
						.getDefinitionName(PropertyNames.dataSet));
		JetProperty dataInheritP = ((JetObject) dataContainer)
				.nameToProperty(PropertyNames
						.getDefinitionName(PropertyNames.dataInherit));
		JetFilterExpression jetFilter = ((JetFilterExpLogic) ObjectLogicFactory
				.getDataContainerLogic())
				.getJetFilterExpression(dataContainer);
		// The browser filter is read with the fixed argument 4098, the same value the chart and
		// table converters pass.
		JetFilterExpression browserFilter = ((JetFilterExpLogic) ObjectLogicFactory
				.getDataContainerLogic()).getBrowserJetFilterExpression(
				dataContainer, 4098);
		JetFilterExpression drillFilter = ((JetFilterExpLogic) ObjectLogicFactory
				.getDataContainerLogic())
				.getDrillJetFilterExpression(dataContainer);
		JetRptView currentView = (JetRptView) getCurrentViewObj(this.report);
		
		DataContainerFilterAction a3 = new DataContainerFilterAction();
		// Any ActionException while preparing a filter aborts build as an ActionBuilderException;
		// atomic actions queued before it are not taken back here.
		try {
			a3.prepareToSet(retCrossTab, jetFilter);
			getAction().addAtomicAction(a3);
		} catch (ActionException ae) {
			throw new ActionBuilderException(ae);
		}
		DataContainerFilterAction a4 = new DataContainerFilterAction();
		try {
			a4.prepareToSetBrowserFilter(retCrossTab, browserFilter);
			getAction().addAtomicAction(a4);
		} catch (ActionException ae) {
			throw new ActionBuilderException(ae);
		}
		DataContainerFilterAction a5 = new DataContainerFilterAction();
		try {
			a5.prepareToSetDrillFilter(retCrossTab, drillFilter);
			getAction().addAtomicAction(a5);
		} catch (ActionException ae) {
			throw new ActionBuilderException(ae);
		}
		OtherObjectAction a3_a = new OtherObjectAction();
		a3_a.prepareToRemove(null, objectType, this.report, dataContainer
				.getParent(), dataContainer);
		getAction().addAtomicAction(a3_a);
		
		// Unlike the chart and table converters, data set and inheritance are copied only when the
		// crosstab info names no data set of its own.
		if(dataInherit.getCrosstableInfo().getDataSet()==null){
			PropertyAction a1 = new PropertyAction();
			a1.prepareToEditProperty(null, currentView, retCrossTab, dataSetP
					.getName(), dataSetP.toUnitString(), dataSetP
					.isChangeByOther());
			getAction().addAtomicAction(a1);
			PropertyAction a2 = new PropertyAction();
			a2.prepareToEditProperty(null, currentView, retCrossTab,
					dataInheritP.getName(), dataInheritP.toUnitString(),
					dataInheritP.isChangeByOther());
			getAction().addAtomicAction(a2);				
		}
		return getAction();
	}
}
