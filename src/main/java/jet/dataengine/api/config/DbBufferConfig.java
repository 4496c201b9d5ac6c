/*
 * Lets a buffer obtain its disk store without knowing where the store comes from.
 */
package jet.dataengine.api.config;

import com.mirevo.resstore.DiskStore;

/**
 * What a DbBuffer needs from its environment: the disk store that its swapped pages go to.
 */
public interface DbBufferConfig {

	public DiskStore getDiskStore();
}
