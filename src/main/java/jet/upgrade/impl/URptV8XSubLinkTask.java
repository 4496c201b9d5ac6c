/*
 * Adjusts a sub link after its properties are copied. This runs only when the source predates
 * V13D5 and query info with data resource type 1 or 2 is present; the toolkit then reworks the
 * link's business layer column references. The same query info is passed twice, and a bridge
 * override routes the generic hook here.
 */
package jet.upgrade.impl;

import java.util.List;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.report.JetRptSubLink;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;

public class URptV8XSubLinkTask extends DefaultUpgradeTask{

		protected URptV8XSubLinkTask(JetRptSubLink oldSubLink,
				UpgradeVersion upgradeResult,UpgradeContext upgradeContext) 
			{
				super(oldSubLink, upgradeResult, upgradeContext);
			}
		
		protected void afterCopyProperties(JetRptSubLink object,List childResult)throws JUpgradeFailtureException{
			if(this.srcVersion.compareTo(UpgradeVersion.V13D5)<0){
				QueryInfo qi=this.getDataContext().getCurrentQueryInfo();
				if(qi!=null){
					// Types other than 1 and 2 leave the sub link as copied.
					int qiType=qi.getDataResoureType();
					if(qiType==1 || qiType == 2)
						UpgradeToolkit.adjustBlColumnableInSubLinkBeforeV13D5(object,this.getDataContext().getCurrentUniverse(),this.getDataContext().getCurrentIReport(),qi,qi);
				}
			}
		}

		/**
		 * Casts the generic object to a sub link so the version-specific adjustment above is
		 * applied.
		 */
		protected void afterCopyProperties(JetObject newobj,List childres)
				throws JUpgradeFailtureException
		{
			afterCopyProperties((JetRptSubLink)newobj,childres);
		}
	
}
