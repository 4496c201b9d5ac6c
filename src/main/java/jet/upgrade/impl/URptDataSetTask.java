/*
 * Upgrades a report data set in three steps: choose the data context, decide whether the data set
 * is kept, then carry over its query and business-view properties. When other objects refer to the
 * data set, beforeUpgradeStart switches the task to a cloned context built from the data set's own
 * query info. Otherwise it flags data sets of resource type 1 or 2, and createNewBasicStructure
 * reads that flag and returns null to drop them. For sources older than V13D5, copyProperties
 * remaps the BL name of type 1 and 2 data sets and sets their type to 2.
 */
package jet.upgrade.impl;

import com.mirevo.util.JRLog;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.naming.PropertyNames;
import jet.reportset.JetRptDataSet;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeBV;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeDataContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;

public class URptDataSetTask extends DefaultUpgradeTask {
	
	/**
	 * Set only when the data set has no referring objects and its resource type is 1 or 2; it then
	 * causes the data set to be dropped.
	 */
	private boolean CatalogName = false ;
	
	URptDataSetTask(JetRptDataSet oneRptObject,UpgradeVersion srcVersion,UpgradeContext context) {
		super(oneRptObject,srcVersion,context) ;
	}
	
	protected void beforeUpgradeStart() throws JUpgradeFailtureException{
		super.beforeUpgradeStart() ;
		
		Vector refObjects = ((JetRptDataSet)oldrptObject).getRefObjects();  
		if(refObjects != null && !refObjects.isEmpty()) {
			// The clone has its current report cleared and its query info replaced with the data
			// set's, so the upgrade runs against this data set's query; the overall use type and
			// resource context are kept.
			UpgradeDataContext dataCtx = getDataContext().cloneIt(false,false);
			dataCtx.setCurrentIReport(null);
			dataCtx.setCurrentQueryInfo(((JetRptDataSet)oldrptObject).isHDS(),((JetRptDataSet)oldrptObject).getQueryInfo()) ;
			resetContext(new UpgradeContext(getContext().getOverallUseType(),dataCtx,getContext().getResourceContext()));
		}else{
			CatalogName = (((JetRptDataSet)oldrptObject).getDataResourceType() == 2)
							||(((JetRptDataSet)oldrptObject).getDataResourceType() == 1)	;
		}

	}	
	
	/**
	 * Data sets that nothing refers to are dropped.
	 * @param children
	 * @param links
	 * @return
	 * @throws JUpgradeFailtureException
	 */
	protected final JetObject createNewBasicStructure(List children, List links) throws JUpgradeFailtureException{
		// Only unreferenced data sets of resource type 1 or 2 are dropped; other unreferenced data
		// sets are still created.
		if(CatalogName){
			if(JRLog.isTrace(7)){
				JRLog.trace(7,"[Upgrade Proc] No one use this object, clear it") ;
			}
			return null ;
		}else
			return super.createNewBasicStructure(children, links) ;
	}

	protected void copyProperties(JetRptDataSet newStructureNode, List children, List links) throws JUpgradeFailtureException {
		if(srcVersion.compareTo(UpgradeVersion.V13D5) < 0) {
			// Sources older than V10D1 also add CatalogName to the property names given to the
			// base copy.
			if(srcVersion.compareTo(UpgradeVersion.V10D1) < 0){
				super.copyProperties(newStructureNode, children, links, PropertyNames.getDefinitionName(PropertyNames.CatalogName),
					PropertyNames.getDefinitionName(PropertyNames.queryName),
					PropertyNames.getDefinitionName(PropertyNames.blName),PropertyNames.getDefinitionName(PropertyNames.DataResourceType)) ;
			}else {
				super.copyProperties(newStructureNode, children, links,PropertyNames.getDefinitionName(PropertyNames.queryName),
					PropertyNames.getDefinitionName(PropertyNames.blName),PropertyNames.getDefinitionName(PropertyNames.DataResourceType));
			}
			// Types other than 1 and 2 keep their query name and resource type unchanged.
			if(((JetRptDataSet)oldrptObject).getDataResourceType() != 2
			&&((JetRptDataSet)oldrptObject).getDataResourceType() != 1){
				newStructureNode.setQueryName(((JetRptDataSet)oldrptObject).getQueryName());
				newStructureNode.setDataResourceType(((JetRptDataSet)oldrptObject).getDataResourceType());
			}else {
				// For example, an old type 1 data set with BL name B gets the name that getNewBV
				// returns, or B when that is null, and its type becomes 2.
				int newType = UpgradeToolkit.getBusinessType(getDataContext().getCurrentUniverse(),((JetRptDataSet)oldrptObject).getQueryInfo()) ;
				String newBlName = UpgradeBV.getNewBV(getDataContext().getCurrentUniverse(), ((JetRptDataSet)oldrptObject).getDataSourceName(), ((JetRptDataSet)oldrptObject).getQueryName(),newType,((JetRptDataSet)oldrptObject).getBlName()) ;
				if(JRLog.isTrace(7))
					JRLog.trace(7,"[Upgrade proc]V13.5 Feature 105211(63810), getNewBV("+getDataContext().getCurrentUniverse()+","+((JetRptDataSet)oldrptObject).getDataSourceName()+","+((JetRptDataSet)oldrptObject).getQueryName()+","+newType+","+((JetRptDataSet)oldrptObject).getBlName()+") return "+newBlName) ;
				// When no new name is found, the old BL name is kept and error 2210801 is logged
				// with that name and the instance name.
				if(newBlName == null){
					newBlName = ((JetRptDataSet)oldrptObject).getBlName() ;
					if (JRLog.isError(2))
						JRLog.error(2, 2210801,
								new Object[]{((JetRptDataSet)oldrptObject).getBlName(),((JetRptDataSet)oldrptObject).getInstNameDirectly()},null);
				}
				newStructureNode.setBlName(newBlName);
				newStructureNode.setDataResourceType(2);
			}
		} else {
			super.copyProperties(newStructureNode, children, links);
		}
	}

	/**
	 * Casts the generic node, so the new object must be a JetRptDataSet.
	 */
	protected void copyProperties(JetObject anewStructureObject, List children, List links) throws JUpgradeFailtureException {
        copyProperties((JetRptDataSet) anewStructureObject, children, links);
    }
}
