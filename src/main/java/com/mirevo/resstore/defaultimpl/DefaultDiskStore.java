/*
 * Creates and deletes temporary files and folders under a root directory fixed at construction,
 * and creates that root at once. File names come from File.createTempFile, while folder names are
 * built here from a padded prefix plus a SecureRandom number. Both kinds resolve an optional
 * subdirectory against the root and pad the prefix to three characters first. Space is checked
 * through an allocator that grants every request, and deletion walks directories depth first.
 */
package com.mirevo.resstore.defaultimpl;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.resstore.SpaceAllocator;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;

class DefaultDiskStore implements DiskStore {

   /**
    * Only the root is created here; a subdirectory passed to the create methods must already
    * exist, since they do not create it.
    */
   public DefaultDiskStore(File tempRoot) {
      root = tempRoot;
      spaceAllocator = new DummySpaceAllocator(true);
      tempRoot.mkdirs();
   }

   public File createTempFile(String prefix, String suffix)
      throws
         OutOfSpaceException,
         IOException
   {
      return createTempFile(null, prefix, suffix);
   }

   public File createTempFile(String subDir, String prefix, String suffix)
      throws
         OutOfSpaceException,
         IOException
   {
      // A null or empty subDir means the root itself, otherwise the name resolves relative to the
      // root.
      File tmpDir = (subDir != null) && !subDir.isEmpty()? new File(root, subDir): root;
      prefix = padPrefix(prefix);
      // File.createTempFile appends ".tmp" for a null suffix, so null is turned into "" to keep
      // names without an extension.
      suffix = (suffix != null)? suffix: "";

      return File.createTempFile(prefix, suffix, tmpDir);
   }

   public File createTempFolder(String prefix)
      throws
         OutOfSpaceException,
         IOException
   {
      return createTempFolder(null, prefix);
   }

   public File createTempFolder(String subDir, String prefix)
      throws
         OutOfSpaceException,
         IOException {
      File tmpDir = (subDir != null) && !subDir.isEmpty() ? new File(root, subDir) : root;
      prefix = padPrefix(prefix);
      // mkdirs returns false when the name already exists, so a new random name is drawn until a
      // fresh directory is made.
      for (;;) {
         File temp = randomFile(tmpDir, prefix, "");
         if (temp.mkdirs()) {
            return temp;
         }
      }
   }

   /**
    * The path is taken as given and not resolved against the root, so a relative name lands under
    * the process working directory.
    */
   public File createFile(String file)
      throws
         OutOfSpaceException,
         IOException
   {
      File f = new File(file);
      f.createNewFile();

      return f;
   }

   public void fileUpdated(File file)
      throws
         OutOfSpaceException,
         IOException
   {
   }

   /**
    * Children are deleted before their directory because File.delete fails on a directory that
    * still has entries; listFiles gives null on an I/O error, and then the loop is skipped.
    */
   public void delete(File file) {
      if (file.isDirectory()) {
         File[] files = file.listFiles();
         if (files != null) {
            for (File f : files) {
               delete(f);
            }
         }
      }

      file.delete();
   }

   public SpaceAllocator getSpaceAllocator() {
      return spaceAllocator;
   }

   public File getTempRoot() {
      return root;
   }

   /**
    * File.createTempFile rejects prefixes shorter than three characters, so short ones are
    * right-padded with zeros: null gives "000", "x" gives "x00", "ab" gives "ab0".
    */
   private String padPrefix(String prefix) {
      if (prefix == null) {
         prefix = String.format("%03d", 0);
      } else if (prefix.length() < 3) {
         prefix = String.format("%s%0" + (3 - prefix.length()) + "d", prefix, 0);
      }

      return prefix;
   }

   private File randomFile(File dir, String prefix, String suffix) {
      long n = random.nextLong();
      // Math.abs(Long.MIN_VALUE) is still negative, so that value maps to 0 to keep the name free
      // of a minus sign.
      n = ((n == Long.MIN_VALUE)? 0: Math.abs(n));

      return new File(dir, prefix + Long.toString(n) + suffix);
   }

   // Private instance variables ------------------------------------------------------------------

   private final File root;
   private final SpaceAllocator spaceAllocator;

   /**
    * One generator per store, shared by every folder name it draws.
    */
   private final SecureRandom random = new SecureRandom();

   // Constants -----------------------------------------------------------------------------------

   private static final int MIN_PREFIX_LENGTH = 3;

}
