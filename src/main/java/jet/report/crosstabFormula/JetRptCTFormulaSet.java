/*
 * Formula measure set attached to a crosstab and kept out of browsing. When the parent is an
 * IDataContainer, query info comes from the data set that parent uses; otherwise it comes from the
 * superclass.
 */
package jet.report.crosstabFormula;

import jet.controls.JetContainable;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * CrossTab的关联的Formula Measure
 */
public class JetRptCTFormulaSet extends JetRptFlyFormulaMeasureSet {

    public boolean canBeBrowse() {
    	return false;
    }

    public String getInstancePrefix() {
        return "CTFormulaSet";
    }

    public QueryInfo getQueryInfo() {
		JetContainable parent = getParent();
		if (parent instanceof IDataContainer) {
			return ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((IDataContainer)parent).getQueryInfo();
		} else {
			return super.getQueryInfo();
		}

	}
}
