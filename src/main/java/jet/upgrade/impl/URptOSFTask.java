/*
 * Upgrades an on-screen filter control in two steps driven by the base upgrade task.
 * copyProperties moves the plain properties; for sources before V10D1 it also rebuilds the
 * apply-to settings and the artificial data type from the old control. afterCopyProperties then,
 * for sources before V13D5, rebuilds filter entries whose query info points at business-view data
 * and rewrites the invisible property's business-logic reference to a qualified display name. Both
 * steps read the old control through oldrptObject and the universe held in the data context.
 */
package jet.upgrade.impl;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;

import java.util.List;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.naming.PropertyNames;
import jet.report.JetRptFilterControl;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.osf.DefaultOSFEntryImpl;
import jet.report.osf.DefaultOSFFieldImpl;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUProcParameter;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeBV;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;

import toolkit.db.gui.MappingSQLType;

public class URptOSFTask extends DefaultUpgradeTask{

	URptOSFTask(JetRptFilterControl obj, UpgradeVersion srcVersion, UpgradeContext context)
	{
		super(obj,srcVersion,context);
	}
	/**
	 * Before V10D1 the three listed properties are left out of the plain copy and set here by
	 * hand. From V10D1 on, everything is copied as is.
	 */
	protected void copyProperties(JetRptFilterControl newObj,List aboHandled,List outRefers) throws JUpgradeFailtureException
	{
		if(srcVersion.compareTo(UpgradeVersion.V10D1)<0){
			super.copyProperties(newObj, aboHandled, outRefers,
					PropertyNames.getDefinitionName(PropertyNames.ApplyToAll),
					PropertyNames.getDefinitionName(PropertyNames.ApplyToInsts),
					PropertyNames.getDefinitionName(PropertyNames.ArtificialDataType));
			
			// reset ArtificialDataType and ApplyToAll
			
			// ApplyToAll
			JetBoolean applyToAll = (JetBoolean)((JetRptFilterControl)oldrptObject).getPropertyByName(
					PropertyNames.getDefinitionName(PropertyNames.ApplyToAll));
			// A true old ApplyToAll becomes the "~@IDCURRENT@~" marker. Otherwise the old instance
			// list is copied into a new Vector under that same marker.
			if(applyToAll.booleanValue())
				newObj.setApplyToAll("~@IDCURRENT@~");
			else{
				JetVector applyInsts = (JetVector)((JetRptFilterControl)oldrptObject).getPropertyByName(
						PropertyNames.getDefinitionName(PropertyNames.ApplyToInsts));
				newObj.setApplyToInstNames("~@IDCURRENT@~", new Vector(applyInsts.get()));
			}
			
			// ArtificialDataType
			List entries = ((JetRptFilterControl)oldrptObject).getFilterEntries();
			// The data type is derived only when the old control has exactly one entry, and only
			// from that entry's first field. With zero or several entries, ArtificialDataType
			// keeps whatever the new object holds.
			if( entries.size() == 1 ){
				// try to get from bl
				if( getDataContext().getCurrentUniverse() != null ){
					OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry)entries.get(0);
					newObj.setArtificialDataType(
							MappingSQLType.mapSQLTypeToString( ApplyToAll(getDataContext().getCurrentUniverse(),entry.getFieldAt(0).getQueryInfo(),entry.getFieldAt(0).getFieldName())));
				}else if( JRLog.isTrace(7) ){
					JRLog.trace(7,
							"[Upgrade proc] because no Universe, failed to reset OSF's ArtificialDataType");
				}
			}
		}else
			super.copyProperties(newObj, aboHandled, outRefers);
	}
	protected void afterCopyProperties(JetRptFilterControl node,List outRefers)  throws JUpgradeFailtureException
	{
		if(srcVersion.compareTo(UpgradeVersion.V13D5)<0){
			// upgrade OSF before V13D5
			List entries = node.getFilterEntries();
			int size = entries==null?0:entries.size();
			if(size>0){
				List nEntries = new Vector(size);
				// Each entry is judged by its first field only. Entries with no query info, or
				// with a resource type other than 1 or 2, are kept unchanged. The rest are
				// replaced by a new entry holding one rebuilt field, so any further fields of such
				// an entry are not carried over.
				for (int i = 0; i < size; i++) {
					OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) entries.get(i);
					OSFField field = entry.getFieldAt(0);
					QueryInfo qi = field.getQueryInfo();
					if(qi==null){
						nEntries.add(entry);
					}else{
						int drtype = qi.getDataResoureType();
						if(drtype!=2 && drtype!=1){
							nEntries.add(entry);	// not upgrade
						}else{
							// upgrade it
							JetUUniverse unv = this.getDataContext().getCurrentUniverse();
							
							QueryInfo nqi = UpgradeToolkit.upgradeQueryInfoBeforeV13D5(unv, qi);
							
							String refQN = field.getFieldName();
							String dispName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(unv,null,qi,refQN);
							// When the display name cannot be resolved, the raw qualified name is
							// kept and error 2210800 is logged with the field name, the control's
							// instance name and "OSFIELD".
							if(dispName==null){
								dispName = refQN;
								if( JRLog.isError(2) )
									JRLog.error(2, 2210800, 
											new Object[]{refQN,((JetRptFilterControl)oldrptObject).getInstNameDirectly(),"OSFIELD" }, null);
							}
							
							DefaultOSFFieldImpl nField = new DefaultOSFFieldImpl(nqi,dispName,field.getFormatStr(),"");
							
							DefaultOSFEntryImpl nEntry = new DefaultOSFEntryImpl();
							nEntry.addOSFField(nField);
							nEntries.add(nEntry);
						}
					}
				}
				node.setFilterEntries(nEntries);
			}
			// The invisible property's business-logic reference is rewritten only when one is set.
			// Type 0 is resolved against the universe and the query info of the nearest data
			// container's data set; any other type goes through that container's on-the-fly
			// formula measure set.
			if(node.invisible!=null && node.invisible.isChangeByBL()){
				IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(this.oldrptObject);
				IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer((JetObject) ((JetRptFilterControl)oldrptObject).getParent());
				QueryInfo info = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc).getQueryInfo();
				JetUUniverse unv = this.getDataContext().getCurrentUniverse();
				String bl = (String) node.invisible.getChangeByBL();
				short blType = node.invisible.getChangeByBLType();
				String blQN = null;
				if(blType==0){
					blQN = UpgradeToolkit.getQualifyDisplayNameByQualifyName(unv,report,info,bl);
				}else{
					if(dc!=null){
						JetRptFlyFormulaMeasureSet fset = dc.getFlyFormulaMeasureSet();
						if( fset!=null ){
							BLNode  bln = fset.getBLNodeByBLQualifyName(bl);
							blQN = bln==null?null:bln.getQualifyDisplayName();
						}
					}
				}
				// An unresolved reference is left as it was and logged. Only a resolved one
				// replaces the stored name, keeping the same type.
				if(blQN==null){
					blQN = bl;
					if( JRLog.isError(2) )
						JRLog.error(2, 2210800, 
								new Object[]{bl,((JetRptFilterControl)oldrptObject).getInstNameDirectly(),"Invisible" }, null);
				}else{
					node.invisible.setChangeByBL(blQN, blType);
				}
			}
		}
	}
	/** Looks up the SQL type of the referenced field in the universe. */
	private int ApplyToAll(JetUUniverse unv, QueryInfo qi, String refQN){
		if(unv==null)
			return 13;
		
		String ds = qi.getDatasourceName();
		String q  = qi.getQueryName();
		String bFDisplayName = qi.getBLName();
		int  refType = qi.getDataResoureType();
		
		try{
			if( refType == 0){
				JetUResourceEntity entity = unv.getResourceByName(ds, q , refQN);
				if( entity instanceof JetUQueryField)
					return ((JetUQueryField)entity).getSqlType();
				else if( entity instanceof JetUDBField )
					return ((JetUDBField)entity).getSqlType();
				else if( entity instanceof JetUFormula )
					return ((JetUFormula)entity).getSqlType();
				else if( entity instanceof JetUProcParameter ){
					return ((JetUProcParameter)entity).getSQLType();
				}else{
					return 13;
				}
			}else if(refType==1 || refType==2){
				BLNode node = UpgradeBV.getUbvNodeByQualifyName(unv, ds, q, UpgradeToolkit.getBusinessType(unv, qi), bFDisplayName, refQN);
				if( node instanceof DataElementInfo){
					DataElementInfo dei = (DataElementInfo)node;
					DbColDesc dbf = unv.getDatabase(ds).getSQLType(dei.getRefMappingName());
					if( dei instanceof AggregationInfo ){
						return Types.getFuncSqlType(((AggregationInfo)dei).getAggFunction(), dbf.getSqlType());
					}else
						return dbf.getSqlType();
				}
				else
					return 13;
			}
			else
				return 13;
			
		}catch(Throwable th){
			if( JRLog.isError(3) )
				JRLog.error(3,"[Upgrade Proc] WARNING, Error on get ArtificialDataType from unv when Upgrading FilterControl from V10GA, return UNKOWN for it", th);
			return 13;
		}
	}
	/**
	 * @see jet.upgrade.impl.DefaultUpgradeTask#copyProperties(jet.controls.JetObject, java.util.List, java.util.List)
	 */
	protected void copyProperties(JetObject newObj, List ctPropertyToHandle,
			List outRefers) throws JUpgradeFailtureException {
		
		copyProperties((JetRptFilterControl)newObj, ctPropertyToHandle, outRefers);
	}
	/**
	 * @see jet.upgrade.impl.DefaultUpgradeTask#afterCopyProperties(jet.controls.JetObject, java.util.List)
	 */
	protected void afterCopyProperties(JetObject newObj, List outRefers)
			throws JUpgradeFailtureException {
		
		afterCopyProperties((JetRptFilterControl)newObj, outRefers);
	}
}
