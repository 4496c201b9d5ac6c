/*
 * Upgrades a message-to-action item from an older report version. The base task's copyProperties
 * hook goes through a typed overload. For sources before V13D1, that overload copies every
 * property except MessageExCondition and MessageID, then derives those two from the old item's
 * message id. The after-copy hook does nothing.
 */
package jet.upgrade.impl;

import java.util.List;

import jet.controls.JetObject;
import jet.naming.PropertyNames;
import jet.report.JetRptMsgToActionItem;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;

public class URptMsgToActionTask extends DefaultUpgradeTask
{

	protected URptMsgToActionTask(JetRptMsgToActionItem obj,
			UpgradeVersion srcVersion, UpgradeContext context	) 
	{
		super(obj, srcVersion,context);
	}
	
	/**
	 * For a source older than V13D1, an old message id of 3 gives the new item condition {1} and
	 * MessageID "3". An id of 4 gives MessageID "3" with no condition set here. Any other id
	 * leaves both excluded properties as the new object created them.
	 */
	protected void copyProperties(JetRptMsgToActionItem newObj, List ctPropertyToHandle,List outRefers) throws JUpgradeFailtureException 
	{
		if( this.srcVersion.compareTo(UpgradeVersion.V13D1) >= 0 )
			super.copyProperties(newObj, ctPropertyToHandle, outRefers);

		// Only sources older than V13D1 are rewritten here; newer sources get only the plain copy
		// done above.
		if( this.srcVersion.compareTo(UpgradeVersion.V13D1) < 0 ){
			//use MessageExCondition to replace MessageID
			super.copyProperties(newObj, ctPropertyToHandle, outRefers,
					PropertyNames.getDefinitionName(PropertyNames.MessageExCondition),
					PropertyNames.getDefinitionName(PropertyNames.MessageID));
			int messageIdOldItem = ((JetRptMsgToActionItem)oldrptObject).getMessageId();
			if( messageIdOldItem == 3 ){
				newObj.setMessageExCondition(new int[]{1});
				newObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.MessageID)).set("3");// not null
			}else if( messageIdOldItem == 4 ){
				newObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.MessageID)).set("3");// not null
			}
		}
	}
	/**
	 * Left empty so the base after-copy step adds nothing for this type.
	 */
	protected void afterCopyProperties(JetRptMsgToActionItem newObj, List outRefers) throws JUpgradeFailtureException 
	{

	}
	/**
	 * @see jet.upgrade.impl.DefaultUpgradeTask#copyProperties(jet.controls.JetObject, java.util.List, java.util.List)
	 */
	protected void copyProperties(JetObject newObj, List ctPropertyToHandle,
			List outRefers) throws JUpgradeFailtureException {
		
		copyProperties((JetRptMsgToActionItem)newObj, ctPropertyToHandle, outRefers);
	}

	/**
	 * @see jet.upgrade.impl.DefaultUpgradeTask#afterCopyProperties(jet.controls.JetObject, java.util.List)
	 */
	protected void afterCopyProperties(JetObject newObj, List outRefers)
			throws JUpgradeFailtureException {

		afterCopyProperties((JetRptMsgToActionItem)newObj, outRefers);
	}
}
