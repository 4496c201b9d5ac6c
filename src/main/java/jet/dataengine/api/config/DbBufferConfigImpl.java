/*
 * Resolves the disk store once, at construction, from whichever source is given; a null source
 * leaves it null. getDiskStore returns that captured value and never consults the source again.
 */
package jet.dataengine.api.config;

import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.ResourceStore;

/**
 * Takes the disk store from a resource store, or from the option of the relation that the buffer
 * is filled from.
 */
public class DbBufferConfigImpl implements DbBufferConfig {
	private DiskStore diskStore;

	public DbBufferConfigImpl(ResourceStore resourceStore) {
		this.diskStore = resourceStore == null ? null : resourceStore.getDiskStore();
	}

	public DbBufferConfigImpl(RelationOption option) {
		this.diskStore = option == null ? null : option.getDiskStore();
	}

	public DiskStore getDiskStore() {
		return diskStore;
	}
}
