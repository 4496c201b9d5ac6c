/*
 * Keeps the resource store and resolves the path on every call, so a disk store or temp root that
 * appears later is picked up. A missing store, disk store or root falls back to the ReportEnv
 * path.
 */
package jet.dataengine.api.config;

import java.io.File;

import com.mirevo.resstore.ResourceStore;

import jet.ReportEnv;

/**
 * Takes the temporary folder of a resource store's disk store; without one, the temporary path
 * of the report environment.
 */
public class JavaFormulaConfigImpl implements JavaFormulaConfig {
	private ResourceStore resourceStore;

	public JavaFormulaConfigImpl(ResourceStore resourceStore) {
		this.resourceStore = resourceStore;
	}

	public String getTempPath() {
		if (resourceStore != null && resourceStore.getDiskStore() != null) {
			File root = resourceStore.getDiskStore().getTempRoot();
			if (root != null)
				return root.getAbsolutePath();
		}
		return ReportEnv.getTemporaryPath();
	}
}
