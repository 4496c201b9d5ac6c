package com.mirevo.resstore.loader;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.SpaceAllocator;

import java.util.List;

/**
 * Loader that caches loaded objects under an identity key, bounded by entry count and by space
 * from its allocator.
 */
public interface CacheableLoader {

   public void setSpaceAllocator(SpaceAllocator spaceAllocator);

   public void setCacheEnabled(boolean cacheEnabled);

   public boolean isCacheEnabled();

   public void setMaxSize(int maxSize);

   public void setMaxSpace(long maxSpace);

   public int getMaxSize();

   public long getMaxSpace();

   public int getSize();

   public long getUsedSpace();

   public long getFreeSpace();

   public boolean containsKey(Object identity);

   public List getKeys();

   public List getCachedObjects();

   public CachedObject get(Object identity);

   /**
    * The memory store passes true for its no-cache variants and false otherwise.
    */
   public Object load(Object identity, boolean ignoreCache)
      throws
         ResourceNotFoundException,
         ResourceLoadException;

   /**
    * The lock state of a cached entry is reported by CachedObject.isLocked.
    */
   public void lock(Object identity);

   public void unlock(Object identity);

   public boolean remove(Object identity);

   public void removeAll(List identities);

   public void destroy();

}
