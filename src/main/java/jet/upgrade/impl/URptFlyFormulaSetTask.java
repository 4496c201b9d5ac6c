/*
 * Upgrades an on-the-fly formula measure set whose hook overrides share state through fields.
 * beforeUpgradeStart records the source query info and decides unusedByOthers; when that flag
 * stays true, createNewBasicStructure returns null and no new set is built. Otherwise the query
 * info is kept, possibly upgraded, and the formula class object is moved behind the other
 * children. The formulas are then compiled. afterCopyProperties sets add and
 * fillStructureViaChildren sets the afterCopyProperties field, and afterFillStructure reads both,
 * so those hooks must run before it.
 */
package jet.upgrade.impl;

import com.mirevo.util.JRLog;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.lc.LCObject;
import jet.report.JetRptCTCrossTab;
import jet.report.crosstabFormula.compiler.CrosstabFormulaCompiler;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.formula.JetRptAbstractFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.compiler.OnTheFlyFormulaCompiler;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeOnlyScope;
import jet.upgrade.kit.UpgradeToolkit;

public class URptFlyFormulaSetTask extends DefaultUpgradeTask {

	/**
	 * Captured in beforeUpgradeStart and reused by copyProperties, afterCopyProperties and
	 * afterFillStructure.
	 */
	private QueryInfo sourceQueryInfo = null;
	/**
	 * Starts true; beforeUpgradeStart sets it false when the set has real content and something
	 * holding the same query is found.
	 */
	private boolean unusedByOthers = true;
	/**
	 * Passed to compileOnTheFlyFormulas; true only when afterCopyProperties replaced the query
	 * info with its upgraded form.
	 */
	private boolean add = false;
	/**
	 * Set by fillStructureViaChildren when any child other than the formula class is a
	 * JetRptAbstractFormula; it gates the compile step in afterFillStructure.
	 */
	private boolean afterCopyProperties = false;
		
	protected URptFlyFormulaSetTask(JetRptFlyFormulaMeasureSet flySet, UpgradeVersion srcVersion,UpgradeContext ctx) {
		super( flySet, srcVersion,ctx);
		
	}
	protected void beforeUpgradeStart()throws JUpgradeFailtureException {
		super.beforeUpgradeStart();		
		sourceQueryInfo = ((JetRptFlyFormulaMeasureSet)oldrptObject).getQueryInfo();
		java.util.List children = ((JetRptFlyFormulaMeasureSet)oldrptObject).getChildren();
		int objectCount = children == null ? 0 : children.size();
		// No children, or exactly one child that is the formula class, leaves the set treated as
		// unused, while data resource type 3 always keeps it.
		if (objectCount==0){
			unusedByOthers = true;
			return;
		}else if (objectCount==1 && children.get(0) instanceof JetRptAbstractFormulaClass){
			unusedByOthers = true;
			return;
		}else if (sourceQueryInfo.getDataResoureType()==3){
			unusedByOthers = false;
			return;
		}
		// A set under a data container is kept. Otherwise the scan covers the report's data sets
		// for a JetRptReport, or the content's data source children for an LCObject.
		if (((JetRptFlyFormulaMeasureSet)oldrptObject).getParent() instanceof IDataContainer){		
			unusedByOthers = false;
		}else{
			IReport ireport = getDataContext().getCurrentIReport();
			if (ireport instanceof JetRptReport){
				children = (java.util.List)((JetRptReport)ireport).getReportset().getDataSets().getChildren();
			}else if (ireport instanceof LCObject){
				children = (java.util.List)((LCObject)ireport).getContent().getDataSource().getChildren();
			}
			objectCount = children == null ? 0 : children.size();
			
			for (int i = 0;i<objectCount;i++)
			{
				Object child = children.get(i);
				if ((child instanceof DataSet)){
					QueryInfo queryInfo = ((DataSet) child).getQueryInfo();
					// The first DataSet with matching query info marks the set as used and ends
					// the scan. The comparison is told whether the source predates V13D5.
					if (UpgradeToolkit.checkQueryInfoEqual(srcVersion.compareTo(UpgradeVersion.V13D5)<0,queryInfo,sourceQueryInfo)){
						unusedByOthers = false;
						break;
					}
				}
			}
		}
	}
	
	protected JetObject createNewBasicStructure(java.util.List localChildren,
			java.util.List outerRefers)throws JUpgradeFailtureException {
		if (!unusedByOthers){
			return super.createNewBasicStructure(localChildren, outerRefers);
		}else{	
			if (JRLog.isTrace(7)){
				JRLog.trace(7,"[Upgrade Proc] No one use this object, clear it");
			}
			return null;
		}
	}

	protected void copyProperties(JetRptFlyFormulaMeasureSet flySet,java.util.List localChildren,
			java.util.List outerRefers)throws JUpgradeFailtureException {
		// Only the query info is carried over; this override copies no other property of the old
		// set.
		flySet.resetQueryInfo(sourceQueryInfo);
	}
	
	protected void afterCopyProperties(JetRptFlyFormulaMeasureSet flySet, java.util.List localList) 
		throws JUpgradeFailtureException{
		if (srcVersion.compareTo(UpgradeVersion.V13D5)<0){
			// For sources before V13D5 with data resource type 1 or 2, the query info is replaced
			// by its upgraded form and add becomes true. In every other case add is false, and the
			// base hook still runs afterwards.
			if (sourceQueryInfo.getDataResoureType()==2||sourceQueryInfo.getDataResoureType()==1){
				flySet.resetQueryInfo(UpgradeToolkit.upgradeQueryInfoBeforeV13D5(getDataContext().getCurrentUniverse(), sourceQueryInfo));
				add = true;
			}else{
				add = false;
			}
		}else{
			add = false;
		}
		super.afterCopyProperties(flySet, localList);
	}
	
	/**
	 * Moves the formula class behind the other children when the set
	 * contains at least one formula, and marks the set for compiling.
	 * @throws JUpgradeFailtureException
	 *  
	 */
	protected void fillStructureViaChildren(JetRptFlyFormulaMeasureSet flySet,List objList, Map oldToNew, List outerRefers,
			List allAdditional)throws JUpgradeFailtureException {

		// Worked example: children [F1, C, F2], where C is the formula class, become [F1, F2, C].
		// If several class objects appear, only the last is kept. If no formula is found, the
		// class object is not passed on at all.
		JetRptAbstractFormulaClass classObj = null;
		int length = objList.size();
		List children = new Vector(length);
		for (int i = 0; i < length;) {
			JetObject child = (JetObject) objList.get(i);

			if (child instanceof JetRptAbstractFormulaClass) {
				classObj = (JetRptAbstractFormulaClass) child;
			} else {
				if (!afterCopyProperties) {
					if (child instanceof JetRptAbstractFormula) {
						afterCopyProperties = true;
					}
				}
				children.add(child);

			}
			i++;
		}
		if (afterCopyProperties && classObj != null) {
			children.add(classObj);
		}
		super.fillStructureViaChildren(flySet, children, oldToNew, outerRefers, allAdditional);
	}
	
	protected void afterFillStructure(JetRptFlyFormulaMeasureSet flySet, Map oldToNew, List objList, List outerRefers) throws JUpgradeFailtureException{
		// The base fill runs first, so compiling happens only after the children are in place.
		super.afterFillStructure(flySet, oldToNew, objList, outerRefers);

		if (afterCopyProperties) {
			JetUUniverse uni = getDataContext().getCurrentUniverse();

			IReport irep = getDataContext().getCurrentIReport();
			JetObject parent = (JetObject) ((JetRptFlyFormulaMeasureSet) oldrptObject).getParent();
			// Inside a data container, the scope also gets the report-level set for the source
			// query info. A crosstab parent uses the crosstab compiler, which is not given add.
			if (parent instanceof IDataContainer) {
				UpgradeOnlyScope scope = new UpgradeOnlyScope(uni, (IDataContainer) parent, flySet,
						UpgradeToolkit.getJetRptFlyFormulaMeasureSet(irep, sourceQueryInfo));
				if (parent instanceof JetRptCTCrossTab) {
					new CrosstabFormulaCompiler(scope, getResourceContext().getResourceStore()).compileCTFormulas();
				} else {
					new OnTheFlyFormulaCompiler(scope, getResourceContext().getResourceStore()).compileOnTheFlyFormulas(add);
				}
			} else {
				UpgradeOnlyScope scope = new UpgradeOnlyScope(uni, irep, flySet);
				new OnTheFlyFormulaCompiler(scope, getResourceContext().getResourceStore()).compileOnTheFlyFormulas(add);
			}
		}
	}
	
	/*****************************************************
	 *                protected overloads
	 *****************************************************/	
	protected void copyProperties(JetObject pInstance,List objList, List outerRefers) throws JUpgradeFailtureException{
		copyProperties((JetRptFlyFormulaMeasureSet)pInstance, objList, outerRefers);
	}
	protected void afterFillStructure(JetObject pInstance,Map oldToNew,List objList, List outerRefers) throws JUpgradeFailtureException{
		afterFillStructure((JetRptFlyFormulaMeasureSet) pInstance, oldToNew, objList, outerRefers);
	}
	protected void fillStructureViaChildren(JetObject pInstance,List objList, Map oldToNew,
			java.util.List outerRefers,java.util.List allAdditional)throws JUpgradeFailtureException {
		fillStructureViaChildren((JetRptFlyFormulaMeasureSet) pInstance, objList, oldToNew,outerRefers, allAdditional);
	}
	protected void afterCopyProperties(JetObject pInstance,List objList) throws JUpgradeFailtureException{
		afterCopyProperties((JetRptFlyFormulaMeasureSet) pInstance, objList);
	}
}
