/*
 * Hands out temporary files from a Cache and records each one, so that deleteAllTempFiles can
 * later close every random-access stream it opened and delete every file it issued. createTempFile
 * only records the file. createTempRAF goes through createTempFile and also records the opened
 * wrapper, so a stream's file sits in both lists. Cache failures are logged when error level 2 is
 * enabled and rethrown as XlsxDocumentException. After a successful cleanup both lists are empty
 * and the manager can issue files again.
 */
package jet.export.excel.imp.xlsx.util;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.util.Cache;

public class TempFilesManager
   {
   private Vector tempFiles = new Vector();   
   private Vector tempRafs = new Vector(); //open temp file wrappers, closed in deleteAllTempFiles
   private Cache cache;
   
   public TempFilesManager(Cache cache) throws XlsxDocumentException
   {
       this.cache = cache;
       
       // The cache is asked for its temporary path only when level-6 tracing is on, so a path
       // error can fail construction only in that case.
       if (JRLog.isTrace(6)) {
            try {
                   JRLog.trace(6, "Xlsx API: The path to store temporary files in is "
                           + cache.getTemporaryPath().getAbsolutePath() + ".");
            } 
            catch ( OutOfSpaceException ose) {
                   if(JRLog.isError(2)) {
                       JRLog.error(2, ose);
                   }
                   throw new XlsxDocumentException(ose);
            }
            catch ( IOException ioe) {
                   if(JRLog.isError(2)) {
                       JRLog.error(2, ioe);
                   }
                   throw new XlsxDocumentException(ioe);
            }   
       }
   }

   public File createTempFile() throws XlsxDocumentException {
       try {
           File file = cache.getNextTemporaryFile();
           tempFiles.add(file);
           return file;            
       } catch ( OutOfSpaceException ose) {
            if(JRLog.isError(2)) {
                JRLog.error(2, ose);
            }
            throw new XlsxDocumentException(ose);
        }
       catch ( IOException ioe) {
            if(JRLog.isError(2)) {
                JRLog.error(2, ioe);
            }
            throw new XlsxDocumentException(ioe);
       }   
   }

   public Cache getCache() {
       return cache;
   }

   public RandomAccessFileWrapper createTempRAF() throws XlsxDocumentException {
       try {
           // The file is recorded before the stream is opened, so if opening in "rw" mode fails,
           // the file is still in the list that deleteAllTempFiles walks.
           RandomAccessFileWrapper raFileWrapper = new RandomAccessFileWrapper(createTempFile(), "rw");
           tempRafs.add(raFileWrapper);
           return raFileWrapper;  
       }
       catch (IOException ioe) {
           throw new XlsxDocumentException(ioe);
       }
   }
   
   public void deleteAllTempFiles() throws XlsxDocumentException {
       try {
           
           Iterator it = tempRafs.iterator();
           //close all temp file steams
           while (it.hasNext()) {
               RandomAccessFileWrapper raFileWrapper = (RandomAccessFileWrapper) it.next();
               raFileWrapper.getRaFile().close();
           }
           // Streams are closed before any file is deleted, so no file is removed while still
           // open. If a close throws, the remaining streams stay open and both lists keep their
           // entries.
           tempRafs.removeAllElements();
           
           //delete all temp files
           it = tempFiles.iterator();
           while (it.hasNext()) {
               File file = (File) it.next();
               // Files that were never created on disk or are already gone are skipped. Removal
               // goes through the cache rather than File.delete.
               if (file.exists()) {
                   cache.delete(file);
               }
           }
           tempFiles.removeAllElements();
       }
       catch (IOException ioe) {
           throw new XlsxDocumentException(ioe);
       }
   }
 }
