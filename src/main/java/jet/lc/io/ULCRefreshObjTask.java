/*
 * Upgrades a refresh object inside an LC object. Before the upgrade starts, the task's data
 * context is replaced with one whose current query info is the source object's query info, so
 * later universe lookups use that query. When properties are copied, sources older than V13.5
 * leave out five data source definition properties and instead receive a query info rebuilt by the
 * upgrade toolkit. Newer sources copy all properties unchanged.
 */
package jet.lc.io;

import java.util.List;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.lc.impl.JetLCRefreshObj;
import jet.naming.PropertyNames;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeDataContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;
import jet.upgrade.kit.UpgradeToolkit;

public class ULCRefreshObjTask extends DefaultUpgradeTask{
	
	public ULCRefreshObjTask(JetLCRefreshObj oldrptObject, UpgradeVersion srcVersion, UpgradeContext context) {
		super( oldrptObject, srcVersion, context );
	}
	

	// switch to a cloned data context that uses the query info of the source object
	@Override
	protected void beforeUpgradeStart() throws JUpgradeFailtureException {
		super.beforeUpgradeStart();
		QueryInfo qi = ((JetLCRefreshObj)oldrptObject).getQueryInfo();
		// The query info is set on the new context nctx, and resetContext then installs it
		// together with the existing overall use type and resource context.
		UpgradeDataContext nctx = getDataContext().cloneIt( true, false );
		nctx.setCurrentQueryInfo(nctx.isHds(),qi);
		this.resetContext( new UpgradeContext( this.getContext().getOverallUseType(), nctx, this.getResourceContext() ) );
	}

	/**
	 * For sources older than V13.5 the data source properties are skipped and the query info is upgraded.
	 */
	protected void copyProperties(JetLCRefreshObj newObj, List optProperties, List notFoundProperties) throws JUpgradeFailtureException {
		if ( srcVersion.compareTo( UpgradeVersion.V13D5 )<0 ) {
			super.copyProperties( newObj, optProperties, notFoundProperties, PropertyNames.getDefinitionName( PropertyNames.CatalogName ), PropertyNames.getDefinitionName( PropertyNames.dsName ), PropertyNames.getDefinitionName( PropertyNames.queryName ), PropertyNames.getDefinitionName( PropertyNames.blName ), PropertyNames.getDefinitionName( PropertyNames.DataResourceType ) );
			QueryInfo qi = ((JetLCRefreshObj)oldrptObject).getQueryInfo();
			// The universe used here comes from the data context that was swapped in by
			// beforeUpgradeStart.
			newObj.setQueryInfo( UpgradeToolkit.upgradeQueryInfoBeforeV13D5( getDataContext().getCurrentUniverse(), qi ) );
		} else {
			super.copyProperties( newObj, optProperties, notFoundProperties );
		}
	}
	


	/**
	 * Entry point called by the base class; it casts and forwards to the JetLCRefreshObj overload,
	 * which holds the version check.
	 */
	@Override
	protected void copyProperties(JetObject newObj, List optProperties, List notFoundProperties) throws JUpgradeFailtureException {
		copyProperties( (JetLCRefreshObj)newObj, optProperties, notFoundProperties );
	}
}
