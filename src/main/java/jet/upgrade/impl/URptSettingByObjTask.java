/*
 * Upgrades a settings-by-object element, mostly through the default child handling. For sources
 * older than V13D5 whose current query info has data resource type 1 or 2, each JetRptByFieldDesc
 * child is replaced by a deep copy. That copy has its field name rebound to the qualified display
 * name, or keeps the old name with an error log if none is found. The post-copy hook makes no
 * changes.
 */
package jet.upgrade.impl;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.report.byobject.JetRptByFieldDesc;
import jet.report.byobject.JetRptSettingByObject;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;

public class URptSettingByObjTask extends DefaultUpgradeTask{

	protected URptSettingByObjTask(JetRptSettingByObject dstObject, UpgradeVersion startVer, UpgradeContext inputContext) {
		super(dstObject, startVer, inputContext);
		
	}
	
	/**
	 * No post-copy adjustments for this type; the JetObject overload below lands here.
	 */
	protected void afterCopyProperties(JetRptSettingByObject dstObject, List leftProperties) throws JUpgradeFailtureException{
	
		
	}	
	
	protected UpgradeResult getChildUpgradeResult(JetObject srcChild) throws JUpgradeFailtureException{
		if(srcChild instanceof JetRptByFieldDesc){
			// Older versions store the qualified field name; rebind it to the qualified display name
			if(this.srcVersion.compareTo(UpgradeVersion.V13D5)<0){
				QueryInfo qi = this.getDataContext().getCurrentQueryInfo();
				if(qi!=null&&(qi.getDataResoureType()==2||qi.getDataResoureType()==1)){
					String fieldName = ((JetRptByFieldDesc)srcChild).getFieldName();
					// The named deep copy is edited, so the source child keeps its old field name.
					// The mapping below links the source to the copy.
					JetRptByFieldDesc dupc = (JetRptByFieldDesc)srcChild.deepDupWithName();
					String displayName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(this.getDataContext().getCurrentUniverse(), this.getDataContext().getCurrentIReport(), qi, fieldName);
					// Lookup failed: keep the stored name and log error 2210800 with the field
					// name, the owning object's instance name and "BindBLColumn".
					if(displayName==null){
						displayName = fieldName;
						if(JRLog.isError(2))JRLog.error(2,2210800,new Object[]{fieldName, ((JetRptSettingByObject)this.oldrptObject).getInstNameDirectly(), "BindBLColumn"},null);
					}
					dupc.setFieldName(displayName);
					Map propMapping = new Hashtable(1);
					propMapping.put(srcChild, dupc);
					// One-entry mapping from source child to copy, with two empty vectors.
					return new UpgradeResult(dupc, propMapping, new Vector(), new Vector());
				}
			}
		}
		// Other child types, newer sources, null query info or other resource types use the
		// default upgrade.
		return super.getChildUpgradeResult(srcChild);
	}

	@SuppressWarnings("unchecked")
	protected void afterCopyProperties(JetObject dstObject, List leftProperties) throws JUpgradeFailtureException{
		this.afterCopyProperties((JetRptSettingByObject)dstObject, leftProperties);
	}
}
