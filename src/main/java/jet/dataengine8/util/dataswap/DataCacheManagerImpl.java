package jet.dataengine8.util.dataswap;

import com.mirevo.resstore.DiskStore;

public class DataCacheManagerImpl
		implements
			IDataCacheManager
{
	private static IDataCacheManager instance = null;

	private DataCacheManagerImpl( )
	{
	}

	/**
	 * Lazily creates the single shared instance. The method is synchronized so concurrent first
	 * calls still get one object.
	 */
	public static synchronized IDataCacheManager getInstance( )
	{
		if ( instance == null )
		{
			instance = new DataCacheManagerImpl( );
		}
		return instance;
	}

	@Override
	public IDataCache getDataCache( DiskStore diskStore )
	{
		CacheAttributes attributes = new CacheAttributes( );
		// Cache sizes, fast pass and zipping are left at the CacheAttributes defaults; only the
		// strategy and disk store are set.
		attributes.setSwapPageStrategy( 1 );
		attributes.setDiskStore( diskStore );
		return new DataCache( attributes );
	}

	/**
	 * Get a DataCache instance with specified DiskStore.
	 * 
	 * @param diskStore
	 *            DiskStore instance
	 * @param zipStreamToDisk
	 * @param fastPass
	 * @return IDataCache object
	 */
	@Override
	public IDataCache getDataCache( DiskStore diskStore, int memoryCacheSize,
			boolean zipStreamToDisk, boolean fastPass )
	{
		// Delegates with a level-2 cache size of 0.
		return getDataCache( diskStore,
				memoryCacheSize,
				0,
				zipStreamToDisk,
				fastPass );
	}

	/**
	 * Get a DataCache instance with specified DiskStore.
	 * 
	 * @param diskStore
	 *            DiskStore instance
	 * @param zipStreamToDisk
	 * @param fastPass
	 * @return IDataCache object
	 */
	@Override
	public IDataCache getDataCache( DiskStore diskStore, int memoryCacheSize,
			int level2CacheSize, boolean zipStreamToDisk, boolean fastPass )
	{
		CacheAttributes attributes = new CacheAttributes( );
		attributes.setSwapPageStrategy( 1 );
		attributes.setMemoryCacheSize( memoryCacheSize );
		attributes.setLevel2CacheSize( level2CacheSize );
		attributes.setFastPass( fastPass );
		attributes.setZipStreamToDisk( zipStreamToDisk );
		attributes.setDiskStore( diskStore );
		return new DataCache( attributes );
	}

}
