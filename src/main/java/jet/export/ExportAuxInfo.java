/*
 * Holds the DiskStore handed to exporters; checkArgument rejects a null store with export error
 * 406012.
 */
package jet.export;

import com.mirevo.resstore.DiskStore;

public class  ExportAuxInfo {
	private DiskStore diskStore;
	
	public ExportAuxInfo(DiskStore diskStore) {
		this.diskStore = diskStore;
	}
	
	public DiskStore getDiskStore() {
		return diskStore;
	}

	public void checkArgument() throws ExpException {
		if (diskStore == null)
			throw new ExpException(406012);
	}
}
