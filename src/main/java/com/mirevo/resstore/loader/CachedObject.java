/*
 * Read-only view of one cache entry: key, value, lock state, length.
 */
package com.mirevo.resstore.loader;

public interface CachedObject<K, V> {

   public K key();

   public V value();

   public boolean isLocked();

   public long length();
}
