/*
 * Top-level resource store that builds one disk store on a temp root and one memory store linked
 * back to this object. Both are created once and returned by their getters.
 */
package com.mirevo.resstore.defaultimpl;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceStore;

import java.io.File;

public class DefaultResourceStore implements ResourceStore {

   public DefaultResourceStore(File tempRoot) {
      diskStore = new DefaultDiskStore(tempRoot);
      // The disk store is built first; the memory store receives this instance before the
      // constructor has finished.
      memoryStore = new DefaultMemoryStore(this);
   }

   public String getOrganizationName() {
      return null;
   }

   public MemoryStore getMemoryStore() {
      return memoryStore;
   }

   public DiskStore getDiskStore() {
      return diskStore;
   }

   // Private instance variables ------------------------------------------------------------------

   private final MemoryStore memoryStore;
   private final DiskStore diskStore;
}
