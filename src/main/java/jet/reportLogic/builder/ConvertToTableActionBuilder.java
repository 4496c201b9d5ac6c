/*
 * Replaces a table, chart or crosstab with a new table built from table info. build creates the
 * table at once from the table and title info, and copies position and coordinates when the source
 * is a JRObjectTemplate. It then queues the insert under the same parent at the old container's
 * sibling index, copies of dataSet and dataInherit, and copies of the general, browser and drill
 * filters. The removal of the old container is queued last.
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
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ConvertToTableActionBuilder extends ConvertingActionBuilder {

	private IReport report;

	private IDataContainer dataContainer;

	private int objectType;

	private TransferTableInfo dataInherit;

	public ConvertToTableActionBuilder(Object p, Object dataContainer,
			TableInfo tblInfo) {
		this.report = (p == null ? null : (IReport) p);
		// Type code of the old container for its removal: 22 for a crosstab, 24 for a chart, 23
		// for a table. Anything else throws an ActionBuilderException wrapping a
		// ClassCastException before any field but report is set.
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
		// Wraps tblInfo in a new TransferTableInfo; the other constructor keeps the given one.
		dataInherit = new TransferTableInfo(tblInfo);
	}

	public ConvertToTableActionBuilder(Object p, Object dataContainer,
			TransferTableInfo dataInherit) {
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
		TableAction ta = new TableAction();		
		ta.prepareToCreate(dataInherit.getTableInfo(), dataInherit.getTitleObjInfo());
		// The table is created during build so that all queued steps refer to this one table
		// object.
		ta.create();
		JetRptNewTable retTable = (JetRptNewTable) ta.getCreation();
		if (dataContainer instanceof JRObjectTemplate)
			fillProperties((JRObjectTemplate) dataContainer, retTable);
		OtherObjectAction oa = new OtherObjectAction();
		// The old container is still in place, so its sibling index puts the table in its slot. 23
		// is the same code the constructors record for a table.
		oa.prepareToInsert(null, 23, this.report, dataContainer.getParent(), 
				((JetObject) retTable), getIndexInChildren((JetObject) dataContainer));
		getAction().addAtomicAction(oa);

		// Read before the removal is queued, and passed on as unit strings with their
		// isChangeByOther flags.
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

		// Copied unconditionally, before the filters.
		PropertyAction a1 = new PropertyAction();
		a1.prepareToEditProperty(null, currentView, retTable, dataSetP
				.getName(), dataSetP.toUnitString(), dataSetP
				.isChangeByOther());
		getAction().addAtomicAction(a1);
		PropertyAction a2 = new PropertyAction();
		a2.prepareToEditProperty(null, currentView, retTable, dataInheritP
				.getName(), dataInheritP.toUnitString(), dataInheritP
				.isChangeByOther());
		getAction().addAtomicAction(a2);

		DataContainerFilterAction a3 = new DataContainerFilterAction();
		// Preparation failures surface as an ActionBuilderException; earlier queued actions are
		// not removed here.
		try {
			a3.prepareToSet(retTable, jetFilter);
			getAction().addAtomicAction(a3);
		} catch (ActionException ae) {
			throw new ActionBuilderException(ae);
		}
		DataContainerFilterAction a4 = new DataContainerFilterAction();
		try {
			a4.prepareToSetBrowserFilter(retTable, browserFilter);
			getAction().addAtomicAction(a4);
		} catch (ActionException ae) {
			throw new ActionBuilderException(ae);
		}
		DataContainerFilterAction a5 = new DataContainerFilterAction();
		try {
			a5.prepareToSetDrillFilter(retTable, drillFilter);
			getAction().addAtomicAction(a5);
		} catch (ActionException ae) {
			throw new ActionBuilderException(ae);
		}
		// Removal uses the recorded type code, which is 23 only when a table is converted to a
		// table.
		OtherObjectAction a3_a = new OtherObjectAction();
		a3_a.prepareToRemove(null, objectType, this.report, dataContainer
				.getParent(), dataContainer);
		getAction().addAtomicAction(a3_a);
		return getAction();
	}
}
