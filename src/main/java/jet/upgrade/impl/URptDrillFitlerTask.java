/*
 * Upgrades a typed drill filter expression by deciding how each upgraded child is added to the new
 * filter. For sources older than V10GA and filters of searched type 257, logic sub-filters are
 * replaced by their simplified form before being added. Every other child is added unchanged.
 */
package jet.upgrade.impl;

import java.util.List;

import jet.controls.JetObject;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.tuple.JetLogicExpression;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;

public class URptDrillFitlerTask extends DefaultUpgradeTask {
   URptDrillFitlerTask(JetRptTypedFilterExpression oneRptObject,UpgradeVersion srcVersion,UpgradeContext upContext) {
      super(oneRptObject,srcVersion,upContext) ;
   }
   /**
    * For versions before V10GA, logic sub filters are simplified before being added.
    * */
   protected void handleConvertedChild(JetRptTypedFilterExpression newStructureNode,JetObject upgradedChild ) {
      if(srcVersion.compareTo(UpgradeVersion.V10GA) < 0) {
         JetRptTypedFilterExpression drillFilter = newStructureNode;
         if (drillFilter.isSearchedType(257)) {
            // This cast requires each upgraded child of a type 257 filter to be a
            // JetFilterExpression.
            JetFilterExpression subExpr = (JetFilterExpression) upgradedChild;
            if (JetFilterExpressionToolKit.isLogicFilter(subExpr)) {
               JetLogicExpression logicExpr = (JetLogicExpression) subExpr;
               JetFilterExpression simplifiedExpr = JetFilterExpressionToolKit.simplifyLogicExpression(logicExpr);
	           drillFilter.add(simplifiedExpr);
	        } else {
	           drillFilter.add(upgradedChild);
	        }
	    } else {
	       drillFilter.add(upgradedChild);
	    }
	  } else {
	     // From V10GA on, children are added without simplification.
	     newStructureNode.add(upgradedChild);
	  }
   }
    
    /**
     * The empty body means nothing is done after properties are copied for drill filters.
     */
    protected void afterCopyProperties(JetRptTypedFilterExpression newDrillFiterExpress, List a_childrenObject) throws JUpgradeFailtureException {}

    /**
     * Casts the generic node, so the new node must be a JetRptTypedFilterExpression.
     */
    protected void handleConvertedChild(JetObject newStructureObject, JetObject upgradedChild) {
        handleConvertedChild((JetRptTypedFilterExpression) newStructureObject, upgradedChild);
    }

    protected void afterCopyProperties(JetObject a_newStructureObject, List a_childrenObject) throws JUpgradeFailtureException {
        afterCopyProperties((JetRptTypedFilterExpression) a_newStructureObject, a_childrenObject);
    }
}
