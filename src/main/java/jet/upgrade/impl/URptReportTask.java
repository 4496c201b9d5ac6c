/*
 * Upgrades a saved report object to the current format by overriding steps of DefaultUpgradeTask.
 * Before the upgrade starts, it swaps in a cloned data context with the old report as current
 * IReport and no query info. The report-typed steps do the following: add a filter-control
 * container for very old sources, insert converted children in order, apply version-dependent
 * defaults after properties are copied, and compile conditional formatting before the upgrade
 * ends. Each JetObject-typed overload casts to JetRptReport and delegates to its typed twin.
 */
package jet.upgrade.impl;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.reportset.JetRptReport;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeDataContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;

public class URptReportTask extends DefaultUpgradeTask{
	/**
	 * Running insertion index for converted children, starting at 0 for each task. Each call takes
	 * the current value and then increments it, so children land at 0, 1, 2 and so on in
	 * conversion order.
	 */
	private int NoPageBreak = 0;
	URptReportTask(JetRptReport orgObject, UpgradeVersion startVer, UpgradeContext inputContext) {
		super(orgObject, startVer, inputContext);
		
	}
	
	protected void beforeUpgradeStart() throws JUpgradeFailtureException {
		super.beforeUpgradeStart();
		// The clone, not the incoming context, receives the current report and cleared query info,
		// and resetContext installs it for this task.
		UpgradeDataContext contextNew = this.getDataContext().cloneIt(false, false);
		contextNew.setCurrentIReport((IReport)oldrptObject);
		contextNew.setCurrentQueryInfo(false, null);
		resetContext(new UpgradeContext(getContext().getOverallUseType(), contextNew, this.getContext().getResourceContext()));
	}
	@SuppressWarnings("unchecked")
	protected JetObject createNewBasicStructure(List copyProperties, List needMapProperties) throws JUpgradeFailtureException{
		JetObject obj = super.createNewBasicStructure(copyProperties, needMapProperties);
		JetRptReport rptReport = (JetRptReport)obj;
		// Sources older than V10GA get an editable filter-control container added to the new
		// report.
		if(this.srcVersion.compareTo(UpgradeVersion.V10GA)<0){
			JetRptBnFilterCtrlContainer filterCtl = new JetRptBnFilterCtrlContainer();
			filterCtl.setEditable();
			rptReport.add(filterCtl);
		}
		return rptReport;
	}
	
	protected void beforeUpgradeEnd(JetObject obj, JetRptReport dstObject){
		JetRptReport report = dstObject;
		ConditionalFormattingManager cfm = report.getConditionalFormattingManager();
		// If compiling the formulas against the current universe and resource store throws
		// IOException, the manager is marked with forceRecompile(true) and the upgrade continues
		// instead of failing.
		try {
			cfm.compileCfFormula(this.getDataContext().getCurrentUniverse(), this.getResourceContext().getResourceStore());
		} catch (IOException e) {
			cfm.forceRecompile(true);
		}
		super.beforeUpgradeEnd(obj, dstObject);
	}

	protected void handleConvertedChild(JetRptReport dstObject, JetObject dstChild){
		dstObject.add(dstChild, this.NoPageBreak ++);
	}
	
	protected void afterCopyProperties(JetRptReport dstObject, List leftProperties) throws JUpgradeFailtureException{
		// The version checks are independent, so a source older than several thresholds receives
		// every matching adjustment. Here NoPageBreak becomes true only when the overall use type
		// is 9.
		if(this.srcVersion.compareTo(UpgradeVersion.V11D1)<0){
			((JetBoolean)dstObject.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.NoPageBreak)))
				.set(this.getContext().getOverallUseType()==9);
		}
		if(this.srcVersion.compareTo(UpgradeVersion.V12)<0){
			// Use type 9 gets the two-entry click order; any other type gets three entries, with
			// drill_down and go_to_detail after link.
			if(this.getContext().getOverallUseType()==9){
				dstObject.setClickPriorityOrder(new String[]{"link","go_down"});
			} else {
				dstObject.setClickPriorityOrder(new String[]{"link","drill_down","go_to_detail"});
			}
		}
		
		if(this.srcVersion.compareTo(UpgradeVersion.V13D5)<0){
			UpgradeToolkit.adjustOnParameterValueChangeBeforeV13D5(dstObject, this.getDataContext().getCurrentUniverse(), (IReport)this.oldrptObject);
		}
	}
	
	protected List handleAdditionalObjs(JetObject dstObject, List additionObjects){		
		return UpgradeToolkit.insertAdditionalObjectsToReport((JetRptReport)dstObject, additionObjects);
	}
	
	protected List handleOuterReferences(List leftReferToProperties, Map prop2ParentMap){
		// The size before the toolkit call is kept so the trace can report how many references
		// were resolved. For example, 5 in and 2 returned logs "3 ... handed, 2 ... left".
		int size1 = leftReferToProperties.size();
		List list = UpgradeToolkit.handleOuterReferences(leftReferToProperties, prop2ParentMap);
		int size = list.size();
		if(size > 0){
			// Detail text is built only when trace level 7 is on. size > 0 guarantees at least one
			// entry, so cutting the last character safely drops the trailing comma.
			if(JRLog.isTrace(7)){
				StringBuilder info = new StringBuilder();
				for(Iterator itor = list.iterator();itor.hasNext();){
					JetProperty prop = (JetProperty)itor.next();
					if(prop instanceof JetReference){
						info.append(prop.getName()+"(JetReference of "+prop.getParent().getClass()+"):"+prop.toUnitString());
					} else {
						info.append(prop.getName()+"(JetReferences of "+prop.getParent().getClass()+"):"+prop.toUnitString());
					}
					info.append(",");
				}
				JRLog.trace(7, "[Upgrade Proc] "+(size1-size)+" properties(out-referTo) handed"+", "+size+" properties(out-referTo) left: "+info.substring(0, info.length()-1));
			}
		} else {
			if(JRLog.isTrace(7))JRLog.trace(7, "[Upgrade Proc] "+(size1-size)+" properties(out-referTo) handed"+", "+size+" properties(out-referTo) left.");
		}
		return list;
	}
	
	/**
	 * Casts to JetRptReport, so passing any other object type throws ClassCastException.
	 */
	protected void handleConvertedChild(JetObject dstObject, JetObject dstChild){
		this.handleConvertedChild((JetRptReport)dstObject, dstChild);
	}
	
	protected void afterCopyProperties(JetObject dstObject, List leftProperties) throws JUpgradeFailtureException{
		this.afterCopyProperties((JetRptReport)dstObject, leftProperties);
	}	
	
	protected void beforeUpgradeEnd(JetObject obj, JetObject dstObject){
		this.beforeUpgradeEnd(obj, (JetRptReport)dstObject);
	}
}
