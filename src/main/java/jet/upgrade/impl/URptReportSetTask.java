/*
 * Upgrades a whole report set. beforeUpgradeStart puts a self-contained set's bound universe into
 * the data context. fillStructureViaChildren upgrades the children with the data-sets child first,
 * and copyProperties stamps the version from ReportEnv. handleAdditionalObjs moves stray data sets
 * into the new set, and handleOuterReferences clears any references it could not map to new
 * objects. beforeUpgradeEnd then refreshes naming on the old tree.
 */
package jet.upgrade.impl;

import com.mirevo.util.JRLog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.ReportEnv;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.naming.PropertyNames;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;

public class URptReportSetTask extends DefaultUpgradeTask
{

	public URptReportSetTask(JetRptReportSet obj, UpgradeVersion srcVersion,
			UpgradeContext context) {
		super(obj, srcVersion, context);
	}

	/**
	 * A bound set without a universe fails the upgrade with code 219002. A set that is not bound
	 * leaves the data context untouched.
	 */
	protected void beforeUpgradeStart() throws JUpgradeFailtureException{
		if( ((JetRptReportSet)oldrptObject).isBoundled() ){
			JetUUniverse unv = ((JetRptReportSet)oldrptObject).getBindUniverse();
			if(unv==null)
				throw new JUpgradeFailtureException(219002,"There is no Catalog in Self-Contained Report.");
			else
				getContext().getDataContext().setCurrentUniverse(unv);
		}else{
			return;
		}
	}
	
	protected void fillStructureViaChildren(JetRptReportSet rptSet,List children,
			Map oldToNew, List outerRefer, List addtionalObjs) throws JUpgradeFailtureException 
	{
		
		// If several children are JetRptDataSets, the last one wins, since the loop keeps
		// overwriting index.
		int index = -1;
		int size = children.size();
		for(int i=0;i<size;i++){
			if(children.get(i) instanceof JetRptDataSets)
				index = i;
		}
		
		// The data sets are upgraded and added before any other child. The others are then
		// inserted at their own index if they came before it and appended otherwise, so children
		// [A, DS, B] become [A, DS, B] after DS goes in first and A is inserted at 0.
		if(index>=0){
			JetObject node = (JetObject)children.get(index);
			UpgradeResult result = getChildUpgradeResult(node);
			if(result!=null){
				// upgrade
				oldToNew.putAll(result.oldToNew);
				addtionalObjs.addAll(result.addtionalObjs);
				outerRefer.addAll(result.outerRefers);
				// add to report set
				rptSet.add(result.newObject);
			}
		}
		JetObject tmp ;
		UpgradeResult result;
		for(int i=0;i<size;i++){
			if(i==index)
				continue;
			tmp = (JetObject)children.get(i);
			result = null;
			// Universes are not upgraded but replaced by an initialized deep copy, which is
			// recorded in oldToNew. A child whose task returns no result is dropped.
			if(tmp instanceof JetUUniverse){
				tmp = ((JetUUniverse)tmp).deepDupWithName();
				((JetUUniverse)tmp).InitAfterLoad();
				oldToNew.put(children.get(i), tmp);
			}else{
				result = getChildUpgradeResult(tmp);
				if(result!=null){
					// upgrade
					oldToNew.putAll(result.oldToNew);
					addtionalObjs.addAll(result.addtionalObjs);
					outerRefer.addAll(result.outerRefers);
					tmp = result.newObject;
				}else
					tmp = null;
			}
			if(tmp!=null){
				if(i<index)
					rptSet.add(tmp,i);
				else
					rptSet.add(tmp);
			}
		}
	}
	
	/**
	 * Acts on the old tree, not the new set, rebuilding its naming system and rerunning its
	 * after-new-tree handling.
	 */
	protected void beforeUpgradeEnd(JetObject oldObject,JetRptReportSet newObject){
		oldObject.createNamingSystem(true);
		JetObject.afterNewTree(oldObject);
	}
	
	protected void copyProperties(JetRptReportSet newObj, List ctPropertyToHandle,List outRefers) throws JUpgradeFailtureException{
		
		super.copyProperties(newObj, ctPropertyToHandle, outRefers,
				PropertyNames.getDefinitionName(PropertyNames.major),
				PropertyNames.getDefinitionName(PropertyNames.minor),
				PropertyNames.getDefinitionName(PropertyNames.dot3),
				PropertyNames.getDefinitionName(PropertyNames.BuildNumber),
				PropertyNames.getDefinitionName(PropertyNames.ServicePack));
		/** 
		 * use new version
		 * */
		newObj.major.set(ReportEnv.major);
		newObj.minor.set(ReportEnv.minor);
		newObj.dot3.set(  ReportEnv.dot3);
		newObj.BuildNumber.set(ReportEnv.BuildNumber);
		newObj.ServicePack.set(ReportEnv.servicepack);
		
		newObj.setDefaultReportLevelResourcesPath(((JetRptReportSet)oldrptObject).getDefaultReportLevelResourcesPath());
		newObj.setFullFileName(((JetRptReportSet)oldrptObject).getFullFileName());
		newObj.setEditableFlag(((JetRptReportSet)oldrptObject).isEditable());
		// Demo samples get inner type 1 and every other set gets 0.
		newObj.setInnerType(((JetRptReportSet)oldrptObject).isDemoSample()?1:0);
	}
	
	/**
	 * Moves additional data sets into the report set's data sets and returns the remaining objects.
	 */
	protected List handleAdditionalObjs(JetObject newObj, List addtionalObjs)
	{
		JetRptDataSets daSets = ((JetRptReportSet)newObj).getDataSets();
		int size = addtionalObjs.size();
		JetObject tmp ;
		// The index advances only when nothing was removed, since a removal shifts the next object
		// into slot i. The caller's list is changed in place, and only the non-data-set objects
		// remain in it.
		for(int i=0;i<size;){
			tmp = (JetObject)addtionalObjs.get(i);
			if( tmp instanceof JetRptDataSet ){
				daSets.add((JetRptDataSet)tmp );
				addtionalObjs.remove(i);
				size--;
			}else{
				i++;
			}
		}
		if(JRLog.isTrace(7))
			JRLog.trace(7,"[Upgrade Proc] "+addtionalObjs.size() + " additional objects left.");
		
		return addtionalObjs;
	}
	
	/*
	 * @see jet.upgrade.impl.DefaultUpgradeTask#handleOuterReferences(java.util.List, java.util.Map)
	 * if return list, the result is onlt Property without referTo
	 */
	@Override
	protected List handleOuterReferences(List outerRefers, Map oldToNew) {
		
		int size = outerRefers.size();
		// UpgradeToolkit returns the references it could not map through oldToNew. size minus the
		// returned list's length is the count handled, so 5 in and 2 left logs 3 handled.
		List left = UpgradeToolkit.handleOuterReferences(outerRefers, oldToNew);
		int newSize = left.size();
		if( newSize > 0){
			if( JRLog.isTrace(7) ){
				StringBuilder buf = new StringBuilder();
				Iterator itera = left.iterator();
				JetProperty prop;
				JetReference ref ;
				JetReferences refs ;
				while( itera.hasNext() ){
					prop = (JetProperty )itera.next();
					if( prop instanceof JetReference){
						ref = (JetReference) prop;
						buf.append( ref.getName()+"(JetReference of "+ref.getParent().getClass()+"):"+ref.toUnitString() );
					}else{
						refs = (JetReferences)prop;
						buf.append( refs.getName()+"(JetReferences of "+refs.getParent().getClass()+"):"+refs.toUnitString() );
					}
					buf.append(",");
				}
				// substring drops the trailing comma added after the last entry.
				JRLog.trace(7, "[Upgrade Proc] "+(size-newSize) + " properties(out-referTo) handed, "+newSize+" properties(out-referTo) left: "+buf.substring(0, buf.length()-1));
			}
			// clear referTo
			Iterator itera = left.iterator();
			JetProperty prop;
			JetReference ref;
			JetReferences refs;
			Iterator actives;
			JetObject act;
			// Each leftover single reference is set to null, and each multi-reference has every
			// entry removed. The returned list still holds these now-empty properties.
			while( itera.hasNext() ){
				prop = (JetProperty)itera.next();
				if(prop instanceof JetReference){
					ref = (JetReference) prop;
					ref.set((String)null);
				}else{
					refs = (JetReferences)prop;
					actives = Arrays.asList(refs.get()).iterator();
					while( actives.hasNext()){
						act = (JetObject)actives .next();
						refs.removeReference(act);
					}
				}
			}
		}else if( JRLog.isTrace(7) ){
			JRLog.trace(7, "[Upgrade Proc] "+(size-newSize) + " properties(out-referTo) handed, 0 properties(out-referTo) left.");
		}
		
		return left;
	}
	/**
	 * @see jet.upgrade.impl.DefaultUpgradeTask#copyProperties(jet.controls.JetObject, java.util.List, java.util.List)
	 */
	protected void copyProperties(JetObject newObj, List ctPropertyToHandle,List outRefers) throws JUpgradeFailtureException{
		
		copyProperties((JetRptReportSet)newObj, ctPropertyToHandle, outRefers);
	}
	
	/**
	 * @see jet.upgrade.impl.DefaultUpgradeTask#beforeUpgradeEnd(jet.controls.JetObject, jet.controls.JetObject)
	 */
	protected void beforeUpgradeEnd(JetObject oldObject,JetObject newObject){
		beforeUpgradeEnd(oldObject, (JetRptReportSet)newObject);
	}
	
	/**
	 * @see jet.upgrade.impl.DefaultUpgradeTask#fillStructureViaChildren(jet.controls.JetObject, java.util.List, java.util.Map, java.util.List, java.util.List)
	 */
	protected void fillStructureViaChildren(
			JetObject newObj,
			List children,
			Map oldToNew,
			List outerRefer, List addtionalObjs) throws JUpgradeFailtureException {
		
		fillStructureViaChildren((JetRptReportSet)newObj, children,oldToNew,outerRefer,addtionalObjs);
	}
}
