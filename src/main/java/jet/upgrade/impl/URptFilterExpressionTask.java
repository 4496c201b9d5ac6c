/*
 * Rewrites a report filter expression during an upgrade, but only when the source version is older
 * than UpgradeVersion.V13D5 and the current query's data resource type is 1 or 2; every other case
 * falls back to the default task. The filter is converted to an IExpression, and
 * UpgradeExpression.replaceQN2QDN rewrites its names using the universe, the query and the
 * report's named on-the-fly formulas. A new JetFilterExpression is then built from that
 * IExpression. The UpgradeResult maps the old filter to the new one and carries empty
 * outer-reference and additional-object lists.
 */
package jet.upgrade.impl;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.report.filter.JetFilterExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportLogic.objectLogic.JetFilterExpressionFactory;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeExpression;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;

public class URptFilterExpressionTask extends DefaultUpgradeTask {

	protected URptFilterExpressionTask(JetFilterExpression expObject,
			UpgradeVersion srcVersion,UpgradeContext ctx) {
		super(expObject, srcVersion,ctx);
	}
    /**
     *  upgrade the filterExpression
     *
     *  @throws JUpgradeFailtureException
     */
	public UpgradeResult call() throws JUpgradeFailtureException{
		if (srcVersion.compareTo(UpgradeVersion.V13D5)<0){
			QueryInfo qi = getDataContext().getCurrentQueryInfo();
			// A missing query info also means the default upgrade, since the rewrite below needs
			// its datasource, query and BL names.
			if (qi==null) {
				return super.call();
			}else {
				int resType = qi.getDataResoureType() ;
				if (resType!=2&&resType!=1){
					return super.call();
				}
			}
			JetUUniverse uni = getDataContext().getCurrentUniverse();
			IReport loadedIRep = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(oldrptObject);
            // Keyed by getBLQualifyName; a null flySet leaves the map empty, and two formulas with
            // the same name keep only the later one.
            HashMap flys = new HashMap() ;
            JetRptFlyFormulaMeasureSet flySet = UpgradeToolkit.getJetRptFlyFormulaMeasureSet(loadedIRep,qi);
            if (flySet!=null){
        		List flyForms = flySet.getDynamicFormulaList();
            	for (Iterator it = flyForms.iterator();it.hasNext();){
            		JetRptAbstractFormula form =(JetRptAbstractFormula)it.next();
            		// Anonymous formulas and formulas of other classes are not passed to the
            		// rewrite.
            		if (!form.isAnonymousFormula() && form instanceof JetRptFlyFormula){
            			JetRptFlyFormula jform =(JetRptFlyFormula) form;
            			flys.put(jform.getBLQualifyName(),jform);
            		}
            	}
            }

            try {
            	IExpression newIExp = JetFilterExpressionToolKit.convertToIExpression((JetFilterExpression)oldrptObject);
            	int busType = UpgradeToolkit.getBusinessType(getDataContext().getCurrentUniverse(), qi);
            	List l = UpgradeExpression.replaceQN2QDN(uni, qi.getDatasourceName(), qi.getQueryName(), busType,qi.getBLName(),newIExp,flys);
				// A non-empty returned list is only logged with the filter's instance name; the
				// upgrade still goes on and builds the new filter.
				if (l!=null && l.size()>0){
					if (JRLog.isError(2)){
						JRLog.error(2,2210800,new Object[]{l.toString(),((JetFilterExpression)oldrptObject).getInstNameDirectly(),"IExpression"},null);
					}
				}
            	JetFilterExpression exp = JetFilterExpressionFactory.createFromIExression(newIExp);
				Hashtable hs = new Hashtable(1);
				hs.put(oldrptObject, exp);
				return new UpgradeResult(exp,hs,new Vector(0),new Vector(0));
			} catch (ConditionException e) {
				throw new JUpgradeFailtureException(e);
			} catch (DSException e) {
				throw new JUpgradeFailtureException(e);
			}
		}else{
			return super.call();	
		}
	}
}
