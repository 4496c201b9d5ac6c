/*
 * Holds an open RandomAccessFile together with the File it was opened on, so code that later
 * closes the stream can still reach the file itself.
 */
package jet.export.excel.imp.xlsx.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class RandomAccessFileWrapper
   {
   private RandomAccessFile raFile;
   private File file;
   
   public RandomAccessFileWrapper(File file, String mode) throws FileNotFoundException
      {
      raFile = new RandomAccessFile(file, mode);
      this.file = file;
      }

   public RandomAccessFile getRaFile()
      {
      return raFile;
      }

   public File getFile()
      {
      return file;
      }
   }
