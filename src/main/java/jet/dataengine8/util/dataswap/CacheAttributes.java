package jet.dataengine8.util.dataswap;

import com.mirevo.resstore.DiskStore;

import jet.dataengine.api.DataCacheOption;
import jet.dataengine.api.EnvironmentPropertiesFactory;

/**
 * Holds the cache sizing settings. Defaults come from the environment DataCacheOption, and most
 * setters clamp values into their fixed ranges rather than rejecting them.
 */
public class CacheAttributes {
  public static final int FIFO = 0;
  public static final int LRU = 1;

  /**
   * min size of level 1 cache
   */
  public static final int MIN_MEMORY_CACHE_SIZE = 32;

  /**
   * max size of level 1 cache
   */
  public static final int MAX_MEMORY_CACHE_SIZE = 512000;

  /**
   * min size of level 2 cache
   */
  public static final int MIN_LEVEL2_CACHE_SIZE = 0;

  /**
   * max size of level 2 cache
   */
  public static final int MAX_LEVEL2_CACHE_SIZE = 512000;

  /**
   * min size of data page
   */
  public static final int MIN_DATA_PAGE_SIZE = 1;

  /**
   * max size of data page
   */
  public static final int MAX_DATA_PAGE_SIZE = 1024;

  /**
   * 32 * 64 * 1024 * 16 = 33,554,432 bytes. The trailing L makes the product a long.
   */
  public static final long MIN_FILEMAXLENGHT = 32 * 64 * 1024 * 16L;

  private int swapPageStrategy = LRU;

  /**
   * size of level 1 cache
   */
  private int memoryCacheSize;

  /**
   * size of level 2 cache
   */
  private int level2CacheSize;

  /**
   * size of data page
   */
  private int dataPageSize;

  private String tempFileDiskPath1;

  private String tempFileDiskPath2;

  private boolean zipStreamToDisk;

  private boolean fastPass = false;

  private long maxFileLength;

  private DiskStore diskStore;

  /**
   * constructor
   */
  public CacheAttributes() {
      // Defaults go through the setters, so they are clamped the same way as later calls.
      DataCacheOption dataCacheOption=EnvironmentPropertiesFactory.getEnviromentProperties().getDataCacheOption();
    setTemFileDiskPath1(dataCacheOption.getBufferTempPath1());
    setTemFileDiskPath2(dataCacheOption.getBufferTempPath2());
    setMemoryCacheSize(dataCacheOption.getDefaultDbBufferCache());
    setLevel2CacheSize(dataCacheOption.getDefaultDbBufferCache2());
    setDataPageSize(dataCacheOption.getDefaultPageSize());
    setMaxFileLength(dataCacheOption.getDefaultMaxFileLength());
  }

  private void setMaxFileLength(long maxFileLength) {
    // Values below the minimum are raised to it, and there is no upper limit.
    if (maxFileLength < CacheAttributes.MIN_FILEMAXLENGHT) {
      this.maxFileLength = CacheAttributes.MIN_FILEMAXLENGHT;
    }
    else {
      this.maxFileLength = maxFileLength;
    }
  }

  /**
   * sets the size of level 1 cache
   *
   * @param size - the size of level 1 cache
   */
  public void setMemoryCacheSize(int size) {
    if (size < MIN_MEMORY_CACHE_SIZE) {
      memoryCacheSize = MIN_MEMORY_CACHE_SIZE;
    }
    else if (size > MAX_MEMORY_CACHE_SIZE) {
      memoryCacheSize = MAX_MEMORY_CACHE_SIZE;
    }
    else {
      memoryCacheSize = size;
    }
  }

  /**
   * sets the path of temp file disk
   *
   * @param path - the path of temp file disk
   */
  public void setTemFileDiskPath1(String path) {
    tempFileDiskPath1 = path;
  }

  public void setTemFileDiskPath2(String path) {
    tempFileDiskPath2 = path;
  }

  /**
   * Sets the size of data page, which are adjusted to nearest 2^n value
   * heading to a positive infinity.
   *
   * @param size - the size of data page
   */
  public void setDataPageSize(int size) {
    // Rounds up to the next power of two, then clamps to 1..1024. For example, 100 becomes 128,
    // 2000 becomes 2048 and then 1024, and 0 or a negative value becomes 1.
    int s=1;
    for (int i = 0; i < 31; i++) {
      if (1 << i >= size) {
        s = (1 << i);
        break;
      }
    }
    if (s < MIN_DATA_PAGE_SIZE) {
      dataPageSize = MIN_DATA_PAGE_SIZE;
    }
    else if (s > MAX_DATA_PAGE_SIZE) {
      dataPageSize = MAX_DATA_PAGE_SIZE;
    }
    else {
      dataPageSize = s;
    }
  }

  /**
   * gets the path of temp file disk
   *
   * @return String - the path of temp file disk
   */
  public String getTemFileDiskPath1() {
    return tempFileDiskPath1;
  }

  public String getTemFileDiskPath2() {
    return tempFileDiskPath2;
  }

  /**
   * sets the strategy of page swap (FIFO or LRU).
   *
   * @param strategy - the strategy of page swap
   */
  public void setSwapPageStrategy(int strategy) {
    // Only FIFO and LRU are accepted. Any other value throws and leaves the current strategy
    // unchanged.
    switch (strategy) {
      case FIFO:
      case LRU:
        swapPageStrategy = strategy;
        break;
      default:
        throw new IllegalArgumentException("Illegal argument: " + strategy);
    }
  }

  /**
   * gets the strategy of page swap
   *
   * @return int - the strategy of page swap
   */
  public int getSwapPageStrategy() {
    return swapPageStrategy;
  }

  /**
   * gets the size of data page
   *
   * @return int - the size of data page
   */
  public int getDataPageSize() {
    return dataPageSize;
  }

  /**
   * gets the count of data page in Cache.
   *
   * @return int - the count of data page
   */
  int getDataMemoryPageNum() {
    // Always at least 2 pages. For example, a cache size of 1024 with page size 128 gives 8.
    int num = memoryCacheSize / dataPageSize;

    return num > 2 ? num : 2;
  }

  /**
   * sets the size of level 2 cache
   *
   * @param size level 2 cache size
   */
  public void setLevel2CacheSize(int size) {
    // Zero is allowed here, unlike the level 1 minimum of 32.
    if (size < MIN_LEVEL2_CACHE_SIZE) {
      level2CacheSize = MIN_LEVEL2_CACHE_SIZE;
    }
    else if (size > MAX_LEVEL2_CACHE_SIZE) {
      level2CacheSize = MAX_LEVEL2_CACHE_SIZE;
    }
    else {
      level2CacheSize = size;
    }
  }

  public boolean isZipStreamToDisk() {
    return zipStreamToDisk;
  }

  public void setZipStreamToDisk(boolean zipStreamToDisk) {
    this.zipStreamToDisk = zipStreamToDisk;
  }

  public void setFastPass(boolean fastPass) {
    this.fastPass = fastPass;
  }


  public boolean isFastPass() {
    return fastPass;
  }

  public long getMaxFileLength() {
    return maxFileLength;
  }

  public int getTalMemoryPageNum() {
    // Uses half the level 1 size, with a floor of 2. For example, 1024 / 2 / 128 gives 4.
    int num = (memoryCacheSize / 2) / dataPageSize;
    return num > 2 ? num : 2;
  }

  public int getLevel2CacheSize() {
    return level2CacheSize;
  }

    /**
     * This is null until setDiskStore is called. AddressCache.hibernate creates its temp file
     * through it.
     */
    public DiskStore getDiskStore() {
        return diskStore;
    }

    public void setDiskStore(DiskStore diskStore) {
        this.diskStore = diskStore;
    }
}
