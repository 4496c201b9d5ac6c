/*
 * Upgrades a cross tab report object and, for sources older than V13D5, copies aggregate settings
 * from its aggregate info children onto its aggregate field children. beforeUpgradeStart sorts the
 * source version into flags and, for some sources older than V13, builds a Scope for later
 * lookups. getChildUpgradeResult then records each upgraded aggregate info by index and each
 * upgraded aggregate field in a list. afterFillStructure matches fields to infos by index and
 * copies the settings across. The flags and collections set in beforeUpgradeStart are state that
 * the two later steps read.
 */
package jet.upgrade.impl;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.businesslogic.MeasureInfo;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeVersion;

public class URptCTCrosstabTask extends UIDataContainerTask {
	/**
	 * True only for sources older than V13; it turns on the use-type assignment in
	 * afterFillStructure.
	 */
	private boolean SEDU = false;
	/**
	 * True for sources older than V13D5; it gates both the collecting of children and the copying
	 * of aggregate settings.
	 */
	private boolean srcBeforeV13D5 = false;
	private Map aggInfoByIndex = null;
	private List aggFields = null;

	private boolean add = true;
	private Scope afterFillStructure = null;

	URptCTCrosstabTask(JetRptCTCrossTab oneRptObject, UpgradeVersion srcVersion, UpgradeContext upgradeContext) {
		super(oneRptObject, srcVersion, upgradeContext);
	}

	protected void beforeUpgradeStart() throws JUpgradeFailtureException {
		super.beforeUpgradeStart();

		if(srcVersion.compareTo(UpgradeVersion.V13) < 0) {
			SEDU = true ;
			if(srcVersion.compareTo(UpgradeVersion.V7X) <= 0)
					add = true ;
			else{
				// False only when there is a current universe and a current query info whose data
				// resource type is nonzero.
				add = !(getDataContext().getCurrentUniverse() != null && getDataContext().getCurrentQueryInfo() != null && getDataContext().getCurrentQueryInfo().getDataResoureType() != 0) ;
			}
			if(!add){
				QueryInfo qryInfo = getDataContext().getCurrentQueryInfo() ;
				IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(oldrptObject) ;
				// Builds a lookup scope from the old object's report, the current universe and the
				// query info's names and resource type, so measures can be told apart from other
				// BL nodes later.
				afterFillStructure = new Scope(report,getDataContext().getCurrentUniverse(),qryInfo.getDatasourceName(), qryInfo.getQueryName(),qryInfo.getBLName() ,qryInfo.getDataResoureType());
			}
			SEDU = true ;
			srcBeforeV13D5 = true;
		}
		else if(srcVersion.compareTo(UpgradeVersion.V13D5) < 0){
			SEDU = false;
			srcBeforeV13D5 = true;
		}else{
			SEDU = false;
			srcBeforeV13D5 = false;
		}

		if(srcBeforeV13D5){
			aggInfoByIndex = new Hashtable();
			aggFields = new Vector() ;
		}
	}

	/**
	 * Collects the upgraded aggregate infos (by index) and aggregate fields of the cross tab.
	 * */
	protected UpgradeResult getChildUpgradeResult(JetObject child) throws JUpgradeFailtureException {
		UpgradeResult res = super.getChildUpgradeResult(child);
		if(srcBeforeV13D5){
			if(child instanceof JetRptCTAggInfo){
				JetRptCTAggInfo aggInfo = (JetRptCTAggInfo)child ;
				// The key is the old child's index but the stored value is the upgraded object, so
				// afterFillStructure reads its settings from the upgraded info.
				aggInfoByIndex.put(aggInfo.getIndex(),(JetRptCTAggInfo)res.newObject) ;
			}else if (child instanceof JetRptCTAggField){
				aggFields.add((JetRptCTAggField)res.newObject) ;
			}
		}
		return res ;
	}


	protected void afterFillStructure(JetRptCTCrossTab container, Map aContainerPropertyNamesAndValuesByRealName, List children, List links) throws JUpgradeFailtureException {
		if(srcBeforeV13D5){
			for(Iterator ite = aggFields.iterator() ; ite.hasNext();){
				JetRptCTAggField aggField = (JetRptCTAggField)ite.next() ;

				int index = aggField.getIndex() ;
				
				// A field whose index has no collected aggregate info is left as it was upgraded.
				JetRptCTAggInfo oldAggInfo = (JetRptCTAggInfo)aggInfoByIndex.get(index) ;
				if(oldAggInfo != null){
					aggField.blColumnName.set(oldAggInfo.blColumnName.get()) ;
					aggField.aggFunc.set(oldAggInfo.aggFunc.get()) ;

					aggField.columnName.set(((JetColumnName) oldAggInfo.field).getDispName()) ;
					// Use type becomes 1 only when the scope resolves the BL column name to a
					// MeasureInfo; when add is true no lookup is made and the use type is 0.
					if(SEDU){
						if(add)
							aggField.setUseTypeValue(0) ;
						else if(afterFillStructure.getBLNodeByQualifiedDisplayName(oldAggInfo.blColumnName.get()) instanceof MeasureInfo)
							aggField.setUseTypeValue(1) ;
						else
							aggField.setUseTypeValue(0) ;
					}
				}
			}
		}
	}
	/**
	 * Casts the generic container, so the container must be a JetRptCTCrossTab.
	 */
	protected void afterFillStructure(IDataContainer container, Map aContainerPropertyNamesAndValuesByRealName, List children, List links) throws JUpgradeFailtureException {
		afterFillStructure((JetRptCTCrossTab)container,aContainerPropertyNamesAndValuesByRealName, children, links);
	}
 }
