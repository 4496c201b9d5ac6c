package jet.dataengine8.util.dataswap;

import com.mirevo.resstore.DiskStore;

/**
 * Manages the DataCache life-cycle. A DataCacheManager can create one or more
 * DataCache instances, each associated with a DiskStore.
 * 
 */
public abstract interface IDataCacheManager
{

	/**
	 * Get a DataCache instance with specified DiskStore.
	 * 
	 * @param diskStore
	 *            DiskStore instance
	 * @return IDataCache object
	 */
	IDataCache getDataCache( DiskStore diskStore );

	/**
	 * Get a DataCache instance with specified DiskStore.
	 * 
	 * @param diskStore
	 *            DiskStore instance
	 * @param zipStreamToDisk
	 * @param fastPass
	 * @return IDataCache object
	 */
	IDataCache getDataCache( DiskStore diskStore, int memoryCacheSize,
			boolean zipStreamToDisk, boolean fastPass );

	/**
	 * Get a DataCache instance with specified DiskStore.
	 * 
	 * @param diskStore
	 *            DiskStore instance
	 * @param zipStreamToDisk
	 * @param fastPass
	 * @return IDataCache object
	 */
	IDataCache getDataCache( DiskStore diskStore, int memoryCacheSize,
			int level2CacheSize, boolean zipStreamToDisk, boolean fastPass );

}
