/*
 * Upgrades a group panel. For sources up to UpgradeVersion.V7X, converted children are ordered as
 * headers, then bodies, then footers, and an old topN setting moves into selectN. For sources
 * before UpgradeVersion.V8D2, an old special function code becomes a date interval group-by child.
 * In every version, specFunc is excluded from the copy and set to -1 on the new panel.
 */
package jet.upgrade.impl;

import java.util.List;

import jet.controls.JetObject;
import jet.naming.PropertyNames;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.specialFuncImpl.SpecialFunctionFactory;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;

public class URptGroupPanelTask extends DefaultUpgradeTask {

	/**
	 * Headers inserted so far; each new header goes at this position.
	 */
	private int headerIndex=0;

	/**
	 * All children inserted so far; each new footer goes at this position, after everything else.
	 */
	private int childIndex=0;

	/**
	 * Headers plus bodies inserted so far; each new body goes at this position.
	 */
	private int bodyIndex=0;

	URptGroupPanelTask(JetRptGroupPanel instance, UpgradeVersion srcVersion,UpgradeContext ctx) {
		super(instance, srcVersion,ctx);
	}

	/**
	 * put the child into parent pay attention to the index
	 * 
	 * @param instance
	 * @param localChild
	 */
	protected void handleConvertedChild(JetRptGroupPanel instance, JetObject localChild) {
		//only for the structure of V7X and before.
		if(srcVersion.compareTo(UpgradeVersion.V7X)<=0){
			// Worked example: arrivals F, H, B put F at 0, H at 0 (giving H, F), then B at 1, so
			// the panel ends as H, B, F; each kind keeps its arrival order.
			if (localChild instanceof JetRptGroupHeaderPanel) {
				instance.add(localChild, headerIndex);
				headerIndex++;
				childIndex++;
				bodyIndex++;
			} else {
				if (localChild instanceof JetRptGroupFooterPanel) {
					instance.add(localChild, childIndex);
					childIndex++;
				} else {
					instance.add(localChild, bodyIndex);
					childIndex++;
					bodyIndex++;
				}
			}
		}else{
			instance.add(localChild);
		}
	}

	/**
	 * the property topN is deleted
	 * 
	 * @param instance
	 * @param localChildren
	 * @param outerRefers
	 */
	protected void copyProperties(JetRptGroupPanel instance, List localChildren,
			java.util.List outerRefers) throws JUpgradeFailtureException {
		if (srcVersion.compareTo(UpgradeVersion.V8D2)<0){
			if(srcVersion.compareTo(UpgradeVersion.V7X)<=0){
				// The selection properties are also left out and rebuilt from the old topN; when
				// topN is neither linked nor different from -1, none of them is carried over.
				super.copyProperties(instance, localChildren, outerRefers, PropertyNames.getDefinitionName(PropertyNames.SpecialFunc), 
						PropertyNames.getDefinitionName(PropertyNames.NeedTopN),PropertyNames.getDefinitionName(PropertyNames.SelectN),
						PropertyNames.getDefinitionName(PropertyNames.SelectType),PropertyNames.getDefinitionName(PropertyNames.TopN));
				// A linked topN passes its link to selectN; a plain value such as 5 becomes
				// selectN 5. Both cases reset topN and needTopN.
				if (((JetRptGroupPanel)oldrptObject).topN.isChangeByOther()){
					instance.selectType.set(new Integer(1));
					instance.selectN.setChangeByObject(((JetRptGroupPanel)oldrptObject).topN.getChangeByObject(),(short) 0);
					instance.topN.setChangeByObject(null,(short) 0);
					instance.topN.set(-1);
					instance.needTopN.set(false);
				}else if (((JetRptGroupPanel)oldrptObject).topN.get()!=-1){
					instance.selectType.set(new Integer(1));
					instance.selectN.set(((JetRptGroupPanel)oldrptObject).topN.get());
					instance.topN.set(-1);
					instance.needTopN.set(false);
				}
			}else{
				super.copyProperties(instance, localChildren, outerRefers, PropertyNames.getDefinitionName(PropertyNames.SpecialFunc));
			}
			instance.specFunc.set(-1);
		}else{
			super.copyProperties(instance, localChildren, outerRefers, PropertyNames.getDefinitionName(PropertyNames.SpecialFunc));
			instance.specFunc.set(-1);
		}
	}

	/*
	 * only for < 8d2
	 * 
	 */
	protected void fillStructureViaOldProperties(JetRptGroupPanel instance, java.util.List allContained,
			java.util.List outerRefers)throws JUpgradeFailtureException {
		if (srcVersion.compareTo(UpgradeVersion.V8D2)<0){
			// Read from the old object, since copyProperties resets specFunc on the new panel.
			int specType = ((JetRptGroupPanel)oldrptObject).specFunc.intValue();
			int newInterval = -1;
			if (specType!=-1){
				// map the old special function to a date interval
				switch (specType){
				case 0:
					newInterval = 13;
					break;
				case 1:
					newInterval = 12;
					break;
				case 2:
					newInterval = 10;
					break;
				case 10:
					newInterval = 5;
					break;
				case 11:
					newInterval = 24;
					break;
				case 12:
					newInterval = 21;
					break;
				case 13:
					newInterval = 2;
					break;
				case 14:
					newInterval = 22;
					break;
				case 15:
					newInterval = 20;
					break;
				case 16:
					newInterval = 1;
					break;
				case 17:
					newInterval = 23;
					break;
				}
				if (newInterval!=-1){
					instance.add((JetObject)SpecialFunctionFactory.createDateIntervalGrpBy(0,1,newInterval,false,"",1,0));
				}
			}	
		}
	}

	/*****************************************************
	 *                protected overloads
	 *****************************************************/	
	protected void handleConvertedChild(JetObject instance,JetObject localChild){
		handleConvertedChild((JetRptGroupPanel)instance,localChild);
	}
	protected void copyProperties(JetObject instance,java.util.List localChildren,java.util.List outerRefers)throws JUpgradeFailtureException{
		copyProperties((JetRptGroupPanel)instance,localChildren, outerRefers);
	}
	protected void fillStructureViaOldProperties(JetObject instance, java.util.List allContained,
			java.util.List outerRefers)throws JUpgradeFailtureException {
		fillStructureViaOldProperties((JetRptGroupPanel)instance,allContained, outerRefers);
	}
}
