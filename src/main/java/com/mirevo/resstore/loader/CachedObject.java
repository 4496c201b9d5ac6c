package com.mirevo.resstore.loader;

/**
 * One cache entry: its identity key, the loaded value, its lock state and its length.
 */
public interface CachedObject {

   public Object key();

   public Object value();

   public boolean isLocked();

   public long length();
}
