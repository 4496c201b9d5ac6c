/*
 * Cache key for a catalog, equal to another only by its file. equals accepts this class and its
 * subclasses through getClass().isInstance. file must be non-null, or equals and hashCode throw
 * NullPointerException.
 */
package com.mirevo.resstore.loader;

import java.io.File;

public class CatalogIDImpl implements CatalogID {

   public CatalogIDImpl(File file) {
      this.file = file;
   }

   // CatalogID implementation --------------------------------------------------------------------

   public File getFile() {
      return file;
   }

   // Object overrides ----------------------------------------------------------------------------

   public boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (getClass().isInstance(o)) {
         CatalogIDImpl that = (CatalogIDImpl)o;

         return file.equals(that.file);
      }

      return false;
   }

   /**
    * Uses the file hash alone, matching equals, so equal IDs always share a hash.
    */
   public int hashCode() {
      return file.hashCode();
   }

   public String toString() {
      StringBuilder sb = new StringBuilder("CatalogID{");
      sb.append("file=").append(file);
      sb.append("}");

      return sb.toString();
   }

   // Private instance variables ------------------------------------------------------------------

   private final File file;
}
