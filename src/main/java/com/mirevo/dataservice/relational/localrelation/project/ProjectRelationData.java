/*
 * Presents a projection of another relation: each output column reads one input column, chosen and
 * renamed by a pair of name lists. Construction copies the original and projected names, checks
 * that every original name exists in the input metadata and that the projected names line up with
 * the output metadata, then builds a position map from output field to input column. Tuples
 * created here wrap a source tuple and forward every read through that map, so no row data is
 * copied here. Closing releases the source relation and clears the map and metadata.
 */
package com.mirevo.dataservice.relational.localrelation.project;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.localrelation.util.LocalToolkit;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;

public final class ProjectRelationData extends ARelationData implements JCancelListener
{
   /**
    * Row view holding one tuple of the source relation; init moves that tuple to a row, and each
    * getter translates the projected field index through columnIndexes before reading.
    */
   private class ProjectTuple extends ATuple
   {
      private ITuple tuple;

      /**
       * Needs source to still be set, since the tuple this view reads through is created by the
       * source relation.
       */
      public ProjectTuple()throws DSException
      {
         tuple = source.createTuple();
      }

      public void init(int rowNum)throws DSException
      {
         tuple.init(rowNum);
      }

      /**
       * Example: with columnIndexes {0, 2, 1}, isNull(1) asks the source tuple about its column 2.
       */
      public boolean isNull(int fieldIndex)throws DSException
      {
         return tuple.isNull(columnIndexes[fieldIndex]);
      }
      
      /**
       * Needs no index mapping: it reports on the last read, which already went through the source
       * tuple.
       */
      public boolean wasNull()throws DSException
      {
         return tuple.wasNull();
      }

      /**
       * Only drops the reference; the source tuple is not closed here, and any later read on this
       * view hits the null tuple.
       */
      public void close()throws DSException
      {
         tuple = null;
      }

      /**
       * Column names come from the projection's output metadata, while types and values come from
       * the mapped source columns.
       */
      public JRelationMetaData getMetaData()throws DSException
      {
         return outputMetaData;
      }


      /**
       * The type is taken from the mapped source column rather than from outputMetaData.
       */
      public int dataType(int fieldIndex)throws DSException
      {
         return tuple.dataType(columnIndexes[fieldIndex]);
      }
        
      public BigDecimal getBigDecimal(int fieldIndex) throws DSException
      {
         return tuple.getBigDecimal(columnIndexes[fieldIndex]);
      }

      public Blob getBlob(int fieldIndex)throws DSException
      {
         return tuple.getBlob(columnIndexes[fieldIndex]);
      }

      public boolean getBoolean(int fieldIndex)throws DSException
      {
         return tuple.getBoolean(columnIndexes[fieldIndex]);
      }

      public byte getByte(int fieldIndex)throws DSException
      {
         return tuple.getByte(columnIndexes[fieldIndex]);
      }

      public byte[] getBytes(int fieldIndex)throws DSException
      {
         return tuple.getBytes(columnIndexes[fieldIndex]);
      }

      public Clob getClob(int fieldIndex)throws DSException
      {
         return tuple.getClob(columnIndexes[fieldIndex]);
      }

      public Date getDate(int fieldIndex)throws DSException
      {
         return tuple.getDate(columnIndexes[fieldIndex]);
      }

      public double getDouble(int fieldIndex)throws DSException
      {
         return tuple.getDouble(columnIndexes[fieldIndex]);
      }

      public float getFloat(int fieldIndex)throws DSException
      {
         return tuple.getFloat(columnIndexes[fieldIndex]);
      }

      public int getInt(int fieldIndex)throws DSException
      {
         return tuple.getInt(columnIndexes[fieldIndex]);
      }

      public long getLong(int fieldIndex)throws DSException
      {
         return tuple.getLong(columnIndexes[fieldIndex]);
      }

      public Object getObject(int fieldIndex)throws DSException
      {
         return tuple.getObject(columnIndexes[fieldIndex]);
      }

      public short getShort(int fieldIndex)throws DSException
      {
         return tuple.getShort(columnIndexes[fieldIndex]);
      }

      public String getString(int fieldIndex) throws DSException
      {
         return tuple.getString(columnIndexes[fieldIndex]);
      }      

      public Time getTime(int fieldIndex) throws DSException
      {
         return tuple.getTime(columnIndexes[fieldIndex]);
      }

      public Timestamp getTimeStamp(int fieldIndex) throws DSException
      {
         return tuple.getTimeStamp(columnIndexes[fieldIndex]);
      }

      public Array getArray(int fieldIndex)throws DSException
      {
         return tuple.getArray(columnIndexes[fieldIndex]);
      }

      public IRelationData getRelationData(int fieldIndex)throws DSException
      {
         return tuple.getRelationData(columnIndexes[fieldIndex]);
      }
   }

   /**
    * Relation every read is forwarded to; closed and cleared by onClose.
    */
   private IRelationData source;
   /**
    * Metadata of the projected columns, supplied by the caller and handed back unchanged to
    * readers.
    */
   private JRelationMetaData outputMetaData; 
   /**
    * Source metadata, used to resolve original names to source column positions.
    */
   private JRelationMetaData sourceMetaData; 
   /**
    * Input column names, taken from row 0 of the name mappings.
    */
   private String[] originalNames;
   /**
    * Output column names, taken from row 1 of the name mappings; entry i must match output column
    * i + 1.
    */
   private String[] projectNames;
   /**
    * Maps a 1-based projected field index to a 1-based source column; slot 0 is left at 0.
    */
   private int[] columnIndexes;
   /**
    * Set by cancel; makes getIOTime report -1.
    */
   private boolean cancelled = false;
   /**
    * Reported by getIOTime while not cancelled.
    */
   private long ioTime;
   private DSLog log = DSLog.getDSLog(ProjectRelationData.class.getName());
   private final int invalidIndex = -1;

   /**
    * Validation and index building run in init, so a bad mapping makes the constructor fail with a
    * DSException.
    */
   public ProjectRelationData(String name, IProjectInformation information,
                              IRelationData sourceData, JRelationMetaData metadata, IExpressionExecutorEnv env)
      throws DSException
   {
      // The relation option is taken from the source relation.
      super(name, sourceData.getRelationOption());

      init(information, sourceData, metadata, env);
   }

   private void init(IProjectInformation information, IRelationData   sourceData,
                     JRelationMetaData metaData,  IExpressionExecutorEnv env)
      throws DSException
   {
      if (log.isDebugEnabled())
      {
         log.debug("Project data init start");
      }
      
      // The checks run in this order, so error 8680 or 8681 is raised before the source or
      // metadata arguments are examined.
      if (information == null)
      {
         throw new DSException(8680,
                          new Object[]{"input project information was null"});               
      }

      if (information.getProjectNameMappings() == null)
      {
         throw new DSException(8681,
                         new Object[]{"project name mapping was null"});
      }
      
      // Copying into new arrays keeps later changes to the caller's mapping arrays from altering
      // this projection.
      originalNames = copyOriginalNames(information.getProjectNameMappings());
      projectNames = copyProjectNames(information.getProjectNameMappings());

      if (sourceData == null)
      {
         throw new DSException(8682,
                          new Object[]{"input relation data was null"});               
      }
      this.source = sourceData;
      // Source metadata is read once here and reused for both validation and index lookup.
      this.sourceMetaData = sourceData.getMetaData();

      if (metaData == null)
      {
         throw new DSException(8683,
                              new Object[]{"input relation metadata was null"});  
      }
      
      this.outputMetaData = metaData;
      
      // Runs before the index map is built, so unknown original names fail with 8685 and
      // misaligned projected names with 8684.
      validate(this.outputMetaData, this.originalNames, this.projectNames, this.sourceMetaData);
      
      // One extra slot so that projected field i + 1 maps directly; slot 0 keeps its default 0.
      columnIndexes = new int[originalNames.length + 1];
      boolean isFind = false;
   
      for (int i = 0; i < originalNames.length; i++)
      {
         isFind = false;
         // Source columns are 1-based. Example: originalNames {"B","A"} over source columns A (1)
         // and B (2) yields columnIndexes {0, 2, 1}.
         for (int j = 1; j <= this.sourceMetaData.getColumnCount(); j++)
         {
            // Matching is on alias name and ignores case; if several source columns share an
            // alias, the first one wins.
            if (originalNames[i].equalsIgnoreCase(this.sourceMetaData.getAttribute(j).getAliasName()))
            {
               columnIndexes[i + 1] = j;
               isFind = true;
               
               break;
            }
         }
         // Raises 8686 when a name has no source column.
         if (!isFind)
         {
            throw new DSException(8686,
                        new Object[]{"can not found col : " + originalNames[i] + " in input relation metadata"});
         }
      }
      
      if (log.isDebugEnabled())
      {
         log.debug("Project data init end");
      }
   }
   
   /**
    * Checks the input names first, then the output names; each check throws a DSException on its
    * first mismatch.
    */
   private void validate(JRelationMetaData metaData, String[] originalNames,
                         String[] projectNames, JRelationMetaData sourceMetaData)
      throws DSException
   {
      checkOriginalNames(originalNames, sourceMetaData);
      checkProjectNames(metaData, projectNames);
   }
   
   /**
    * Copies the source attributes into a 0-based array, logs them with the original names, then
    * requires each original name to match some attribute alias, ignoring case.
    */
   private void checkOriginalNames(String[] originalNames, JRelationMetaData metaData)
      throws DSException
   {
      JAttribute[] attributes = new JAttribute[metaData.getColumnCount()];
   
      for (int i = 0; i < metaData.getColumnCount(); i++)
      {
         attributes[i] = metaData.getAttribute(i + 1);
      }

      LocalToolkit.logMetaData(log, 8682, "project base input relation metadata : ", attributes);
      LocalToolkit.logMappingNames(log, 8683, "project original mapping names : ", originalNames);
      

      boolean isFind = false;
      
      for (int i = 0; i < originalNames.length; i++)
      {
         isFind = false;

         for (int j = 0; j < metaData.getColumnCount(); j++)
         {
            // Uses the same case-insensitive alias rule that init uses to resolve indexes, so a
            // name that passes here is also found there.
            if (originalNames[i].equalsIgnoreCase(attributes[j].getAliasName()))
            {
               isFind = true;

               break;
            }
         }

         if (!isFind)
         {
            throw new DSException(8685,
                     new Object[]{"not found original name : " + originalNames[i] + "in input relation matadata"});
         }
      }
   }
   
   /**
    * Requires projected name i to equal the alias of output column i + 1, ignoring case; output
    * columns beyond the length of projectNames are not checked. Example: projectNames {"x","y"}
    * against output aliases X, Y, Z passes.
    */
   private void checkProjectNames(JRelationMetaData metaData, String[] projectNames)
      throws DSException
   {
      
      JAttribute[] attributes = new JAttribute[metaData.getColumnCount()];
   
      for (int i = 0; i < metaData.getColumnCount(); i++)
      {
         attributes[i] = metaData.getAttribute(i + 1);
      }

      // Assumes projectNames has no more entries than the output metadata has columns, since
      // attributes[i] is indexed directly.
      for(int i = 0; i < projectNames.length; i++)
      {
         if (!projectNames[i].equalsIgnoreCase(attributes[i].getAliasName()))
         {
            // Metadata and names are logged only on a mismatch, just before the exception.
            LocalToolkit.logMetaData(log, 8680, "endMetaData : ", attributes);
            LocalToolkit.logMappingNames(log, 8681, "project mapping names : ", projectNames);

            throw new DSException(8684,
                              new Object[] {"project nanme : " + projectNames[i] + " not match with output metadata" });
         }
      }
   }   
   
   /**
    * Row 1 of the mappings holds the projected names; its length sets how many are copied.
    */
   private String[] copyProjectNames(String[][] mappings)
   {  
      String[] copyProjectNames = new String[mappings[1].length];
      
      for (int i = 0; i < copyProjectNames.length; i++)
      {
         copyProjectNames[i] = mappings[1][i];
      }
      
      return copyProjectNames;
   }
   
   /**
    * Row 0 of the mappings holds the original names.
    */
   private String[] copyOriginalNames(String[][] mappings)
   {
      String[] copyOriginalNames = new String[mappings[0].length];
      
      for (int i = 0; i < copyOriginalNames.length; i++)
      {
         copyOriginalNames[i] = mappings[0][i];
      }
      
      return copyOriginalNames;
   }
   
   /**
    * Each call yields a fresh ProjectTuple with its own source tuple.
    */
   protected ITuple createTupleReal()throws DSException
   {
      return new ProjectTuple();
   }

   /**
    * Releases the source and clears all mapping state; afterwards createRowID, isEmpty and new
    * tuples cannot work, because source is null.
    */
   protected void onClose() throws DSException
   {
      this.outputMetaData = null;
      this.sourceMetaData = null;
      
      if (source != null)
      {
         // Locks on the source so the isClosed check and the close happen together, relative to
         // other code synchronizing on the same object.
         synchronized(source)
         {
            if (!source.isClosed())
            {
               source.close();  
            }
            
            // Cleared inside the lock after closing, so a second onClose skips this block.
            source = null;
         }
      }

      this.originalNames = null;
      this.projectNames = null;
      this.columnIndexes = null;
   }
   
   /**
    * Only the flag is set; no read in progress is stopped. A null event is rejected with 8680.
    */
   public void cancel(CancelEvent source) throws DSException
   {
      
      if (source == null)
      {
         throw new DSException(8680,
                                       new Object[] {"CancelEvent was null" });  
      }

      this.cancelled = true;
   }

   public JRelationMetaData getMetaData()throws DSException
   { 
      return outputMetaData;
   }

   /**
    * Row ids come from the source, since the projected rows are the source rows.
    */
   public IRowID createRowID()throws DSException
   {
      return source.createRowID();
   }

   /**
    * Constant type code, independent of the source relation.
    */
   public int getType()throws DSException
   {
      return 67108881;
   }
   
   /**
    * The projection keeps every source row, so emptiness is the source's.
    */
   public boolean isEmpty() throws DSException
   {
      return source.isEmpty();
   }
   
   /**
    * Returns -1 once cancel has been called, otherwise ioTime.
    */
   public long getIOTime()
   {
      if (cancelled)
      {
         return -1;
      }
      
      return ioTime;
   }
}
