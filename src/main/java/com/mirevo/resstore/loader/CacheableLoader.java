/*
 * Contract for a loader that caches values by key, with limits on entry count and space taken from
 * a SpaceAllocator. load fetches a value and can bypass the cache via ignoreCache, while lock,
 * unlock, remove and removeAll act on single cached entries or key lists, and destroy ends the
 * loader.
 */
package com.mirevo.resstore.loader;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.SpaceAllocator;

import java.util.List;

public interface CacheableLoader<K, V> {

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

   public boolean containsKey(K identity);

   public List<K> getKeys();

   public List<CachedObject<K, V>> getCachedObjects();

   public CachedObject<K, V> get(K identity);

   public V load(K identity, boolean ignoreCache)
      throws
         ResourceNotFoundException,
         ResourceLoadException;

   public void lock(K identity);

   public void unlock(K identity);

   public boolean remove(K identity);

   public void removeAll(List<K> identities);

   public void destroy();

}
