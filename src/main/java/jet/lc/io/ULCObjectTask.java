/*
 * Upgrades an LC object through the hooks of the generic upgrade task. The source's structure
 * version is saved in lcVer when the upgrade starts, and beforeUpgradeEnd reads it to decide
 * whether unreferenced data sets are pruned. Objects the generic copy left over are sorted into
 * the new object's containers, and outer references that cannot be resolved are cleared. Each
 * JetObject-typed hook override casts its arguments and forwards to a JetLCObject-typed overload.
 * The version numbers of the new object are reset both when its structure is created and after
 * properties are copied.
 */
package jet.lc.io;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.ireport.IReport;
import jet.lc.LCDataSource;
import jet.lc.impl.JetLCDataSource;
import jet.lc.impl.JetLCObject;
import jet.lc.logic.LCLogicFactory;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkSet;
import jet.report.mode.JetRptMode;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;
import jet.upgrade.kit.UpgradeToolkit;

/**
 * Upgrade task for an LCObject.
 */
public class ULCObjectTask extends DefaultUpgradeTask{
	/**
	 * Structure version of the source object, filled in beforeUpgradeStart; below 1
	 * (LCSTRUCTURE_DEFINITIONV13) means a structure older than V13.
	 */
	int lcVer = 0;

	
	/**
	 * @param oldrptObject the source JetObject to upgrade
	 * @param srcVersion version of the source JetObject
	 * @param context the upgrade context
	 */
	protected ULCObjectTask(JetLCObject oldrptObject, UpgradeVersion srcVersion, UpgradeContext context) {
		super(oldrptObject, srcVersion, context);
	}

	
	@Override
	protected void beforeUpgradeStart() throws JUpgradeFailtureException {
		super.beforeUpgradeStart();
		// Read from the source object, whose version numbers are never reset here, so the value
		// still reflects the original file.
		lcVer = ((JetLCObject)oldrptObject).getLCStructureVersion();
	}

	

	@Override
	protected JetObject createNewBasicStructure(List optProperties, List notFoundProperties) throws JUpgradeFailtureException {
		JetLCObject oldObj = (JetLCObject)super.createNewBasicStructure(optProperties, notFoundProperties);
		// Sets the new structure's major number to at least 1 and its minor number to the current
		// build number.
		LCVersionNumber.resetVersionNumber( oldObj );
		return oldObj;
	}

	/**
	 * Finishes the upgrade: builds the naming system, removes unreferenced data sets of
	 * objects with a structure older than V13 and compiles the conditional formatting formulas.
	 */
	protected void beforeUpgradeEnd( JetObject dstL, JetLCObject oldL ) {
		// The naming system and tree setup are redone on the finished object before data sets are
		// pruned and formulas compiled.
		dstL.createNamingSystem( true );
		JetLCObject.afterNewTree ( dstL );

		// Runs only for sources older than V13, since objects at V13 or later skip the pruning.
		if ( lcVer < 1 ) {
			BasicComponentLogic basicComp = LCLogicFactory.getBasicComponentLogic();
			LCDataSource ds = oldL.getContent().getDataSource();
			// The index i advances only when a data set is kept. After a removal len drops by one
			// and slot i is read again, so the loop expects the removal to shift the next set
			// down. With three sets where set 0 is unreferenced, set 0 is removed, len becomes 2
			// and i stays at 0.
			for ( int i = 0, len=ds.getDataSetsCount(); i < len; ) {
				JetObject dataBox = (JetObject)ds.getDataSetAt( i );
				List refers = dataBox.getRefObjects();//remove data sets that no object refers to
				if ( refers == null || refers.size() ==0 ) {
					basicComp.remove( dataBox );
					len--;
				}
				else{
					i++;
				}
			}
			LCLogicFactory.getLCObjectLogic().getRefreshObjectList(oldL);
		}
		ConditionalFormattingManager cfMgr = ((JetLCObject)dstL).getAidObjects().getConditionalFormattingManager((JetLCObject)dstL);
		try {
			// Compiles with the universe and resource store of the upgrade context. An IOException
			// does not abort the upgrade: the manager is flagged with forceRecompile(true)
			// instead.
			cfMgr.compileCfFormula( getDataContext().getCurrentUniverse(), getResourceContext().getResourceStore() );
		} catch (IOException e) {
			cfMgr.forceRecompile( true );
		}		
	}
	
	
	/**
	 * Adjusts the parameter value change handling for sources older than V13.5.
	 */
	protected void afterCopyProperties( JetLCObject newLC, List optProperties ) throws JUpgradeFailtureException {
		// the copied properties brought back the source's version numbers
		LCVersionNumber.resetVersionNumber( newLC );
		// A compareTo result below zero means the source was saved by a version earlier than
		// V13.5.
		if ( srcVersion.compareTo( UpgradeVersion.V13D5 )<0 ) {
			UpgradeToolkit.adjustOnParameterValueChangeBeforeV13D5( newLC, getDataContext().getCurrentUniverse(), (IReport)oldrptObject );
		}
	}

	/**
	 * Same naming and tree setup as in beforeUpgradeEnd, applied here once the structure has been
	 * filled.
	 */
	protected void afterFillStructure( JetLCObject lc, Map propertiesCopied, List pureObjs,List deeperObjs ) throws JUpgradeFailtureException {
		lc.createNamingSystem( true );
		JetLCObject.afterNewTree ( lc );
	}

	@Override
	protected List handleAdditionalObjs(JetObject newObj, List additionalObjs) {
		JetLCObject dstL = (JetLCObject)newObj;
		JetRptModeContainer mContainer = dstL.getModeContainer();
		JetRptActionContainer aContainer = dstL.getActionContainer();
		JetRptConditionalFormatSet cfSet = dstL.getConditionalFormatSet();
		JetRptConditionalLinkSet clSet = dstL.getConditionalLinkSet();
		JetLCDataSource dataSet = dstL.getContent().getDataSource();
		int len = additionalObjs.size();
		// Each object of a recognised type is added to its container on the new object and removed
		// from the list, so i stays put and len shrinks. Unrecognised objects are skipped by
		// advancing i, and the list that is returned holds only these. The first matching
		// instanceof branch wins.
		for ( int i = 0; i < len; ) {
			JetObject jo = (JetObject)additionalObjs.get( i );
			if ( jo instanceof JetRptMode ) {
				mContainer.add( (JetRptMode)jo );
				additionalObjs.remove( i );
				len--;
			}
			else
			if ( jo instanceof JetRptAction ) {
				aContainer.add( (JetRptAction)jo );
				additionalObjs.remove( i );
				len--;
			}
			else
			if ( jo instanceof JetRptAtomicAction ) {
				aContainer.add( (JetRptAtomicAction)jo );
				additionalObjs.remove( i );
				len--;
			}
			else
			if ( jo instanceof JetRptConditionalFormatList ) {
				cfSet.add( (JetRptConditionalFormatList)jo );
				additionalObjs.remove( i );
				len--;
			}
			else
			if ( jo instanceof JetRptConditionalLinkItem ) {
				clSet.add( (JetRptConditionalLinkItem)jo );
				additionalObjs.remove( i );
				len--;
			}  
			else
			if ( jo instanceof JetRptDataSet ) {
				dataSet.add( (JetRptDataSet)jo );
				additionalObjs.remove( i );
				len--;
			}
			else{
				i++;
			}
		}
		// Regrouped after the loop so that modes added from the leftover objects are included.
		ObjectLogicFactory.getModeRendererLogic().regroupModeContainer( mContainer );
		if ( JRLog.isTrace( 7 ) ) {
			JRLog.trace( 7, "[Upgrade Proc] "+additionalObjs.size()+" additional objects left." );
		}
		return additionalObjs;
	}

	/**
	 * Resolves the references that point outside the upgraded object; the references
	 * that are still unresolved are cleared.
	 * 
	 * @param notHandedRefs the reference properties not handled yet
	 * @param idMap the map of copied objects
	 * @return the reference properties that could not be resolved
	 */
	@Override
	protected List handleOuterReferences(List notHandedRefs, Map idMap) {
		// Count before resolution, kept so the trace can report how many were handled (tl - nl).
		int tl = notHandedRefs.size();

		// The toolkit returns the reference properties it could not resolve through idMap.
		notHandedRefs = UpgradeToolkit.handleOuterReferences( notHandedRefs, idMap );

		int nl = notHandedRefs.size();

		if ( nl>0 ) {
			if ( JRLog.isTrace( 7 ) ) {
				StringBuilder buff = new StringBuilder();
				for (Iterator iter = notHandedRefs.iterator(); iter.hasNext();) {
					JetProperty prop = (JetProperty)iter.next();
					if ( prop instanceof JetReference ) {
						buff.append(prop.getName()+"(JetReference of "+prop.getParent().getClass()+"):"+prop.toUnitString());
					}
					else {
						buff.append(prop.getName()+"(JetReferences of "+prop.getParent().getClass()+"):"+prop.toUnitString());
					}
					buff.append( "," );
				}
				// The substring drops the trailing comma; nl > 0 guarantees at least one entry, so
				// the buffer is never empty here.
				JRLog.trace( 7, "[Upgrade Proc] "+( tl-nl )+" properties(out-referTo) handed, " + nl+" properties(out-referTo) left: "+buff.substring( 0, buff.length()-1) );
			}
			for (Iterator iter = notHandedRefs.iterator(); iter.hasNext();) {
				JetProperty prop = (JetProperty)iter.next();
				if ( prop instanceof JetReference ) {
					// A single reference is cleared by setting it to a null string.
					prop.set( (String)null );
				}
				else {  
					// A multi-reference property has each of its targets removed.
					for (JetObject op : ((JetReferences)prop).get()) {
						((JetReferences)prop).removeReference(op);
					}
				}
			}
		}
		else{
			if ( JRLog.isTrace( 7 ) ) {
				JRLog.trace( 7, "[Upgrade Proc] "+( tl-nl )+" properties(out-referTo) handed, " + nl+" properties(out-referTo) left." );
			}
		}
		// The returned list holds the properties that were just cleared, not resolved ones.
		return notHandedRefs;
	}

	/**
	 * The base class calls the JetObject-typed hooks; these three overrides cast to JetLCObject
	 * and forward to the typed overloads above.
	 */
	@Override
	protected void beforeUpgradeEnd( JetObject dstL, JetObject oldL ) {
		beforeUpgradeEnd( dstL, (JetLCObject)oldL );
	}

	@Override
	protected void afterFillStructure( JetObject lc, Map propertiesCopied, List pureObjs, List deeperObjs ) throws JUpgradeFailtureException {
		afterFillStructure( (JetLCObject)lc, propertiesCopied, pureObjs, deeperObjs );
	}

	@Override
	protected void afterCopyProperties( JetObject newLC, List optProperties ) throws JUpgradeFailtureException {
		afterCopyProperties( (JetLCObject)newLC, optProperties );
	}
}
