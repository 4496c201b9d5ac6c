/*
 * Space allocator with a fixed answer chosen at construction: either it grants every request with
 * Long.MAX_VALUE space, or it refuses all with zero. setMaxSpace and deallocate ignore their
 * arguments, and used space is always 0.
 */
package com.mirevo.resstore.defaultimpl;

import com.mirevo.resstore.SpaceAllocator;

public class DummySpaceAllocator implements SpaceAllocator {
   public DummySpaceAllocator(boolean allowAll) {
      this.allowAll = allowAll;
      maxSpace = allowAll? Long.MAX_VALUE: 0;
   }

   public void setMaxSpace(long maxSpace) {
   }

   public boolean allocate(long space) {
      return allowAll;
   }

   public void deallocate(long space) {
   }

   public long getMaxSpace() {
      return maxSpace;
   }

   public long getUsedSpace() {
      return 0;
   }

   /**
    * Free space always equals max space because used space is fixed at 0.
    */
   public long getFreeSpace() {
      return maxSpace;
   }

   private final boolean allowAll;
   private final long maxSpace;
}
