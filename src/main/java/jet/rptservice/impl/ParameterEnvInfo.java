/*
 * Holds the resources a parameter environment is built from: resource store, universe, runtime
 * environment, data service and catalog key. ParameterEnvAdapterImpl receives one in its
 * constructor.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.RuntimeEnv;
import jet.universe.JetUUniverse;

public class ParameterEnvInfo {
	/**
	 * Package-visible and never reassigned after construction, so other classes in this package
	 * may read the fields directly.
	 */
	JetUUniverse unv;
	RuntimeEnv runtimeEnv;
	JDataService ds;
	CatalogKey catalogKey;
    ResourceStore res;
	
	public ParameterEnvInfo(ResourceStore res, JetUUniverse unv,RuntimeEnv runtimeEnv,JDataService ds,CatalogKey catalogKey){
        this.catalogKey = catalogKey;
		this.ds = ds;
		this.runtimeEnv = runtimeEnv;
		this.unv = unv;
        this.res = res;
	}
	
	public CatalogKey getCatalogKey() {
		return catalogKey;
	}
	public JDataService getDs() {
		return ds;
	}
	public RuntimeEnv getRuntimeEnv() {
		return runtimeEnv;
	}
	public JetUUniverse getUnv() {
		return unv;
	}

    public ResourceStore getResourceStore() {
        return res;
    }
}
