/*
 * Cache key for an image, built from the catalog file and the image name. Two IDs are equal only
 * when both parts are equal. Both must be non-null, or equals and hashCode throw
 * NullPointerException.
 */
package com.mirevo.resstore.loader;

import java.io.File;

public class ImageIDImpl implements ImageID {

   public ImageIDImpl(File catFile, String imageName) {
      this.catFile = catFile;
      this.imageName = imageName;
   }

   // ImageID implementation ----------------------------------------------------------------------

   public File getCatFile() {
      return catFile;
   }

   public String getImageName() {
      return imageName;
   }

   // Object overrides ----------------------------------------------------------------------------

   public boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (getClass().isInstance(o)) {
         ImageIDImpl that = (ImageIDImpl)o;

         return catFile.equals(that.catFile) && imageName.equals(that.imageName);
      }

      return false;
   }

   public int hashCode() {
      // Bitwise OR of both hashes; equal IDs therefore give equal hashes. For example, hashes 5
      // (0101) and 3 (0011) give 7 (0111).
      return catFile.hashCode() | imageName.hashCode();
   }

   public String toString() {
      StringBuilder sb = new StringBuilder("ImageID{");
      sb.append("catFile=").append(catFile).append(", ");
      sb.append("imageName=").append(imageName);
      sb.append("}");

      return sb.toString();
   }

   // Private instance variables ------------------------------------------------------------------

   private final File catFile;
   private final String imageName;
}
