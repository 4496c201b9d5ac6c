package com.mirevo.dataservice.relational.localrelation.cartesian;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;

/**
 * Cross product of two relations with no rows copied. Each combined row id maps to one left and
 * one right position, and column reads go to the matching input tuple. Both inputs must report a
 * known row count.
 */
public final class CartesianRelationData extends ARelationData implements JCancelListener
{

   private IRelationData left;

   private IRelationData right;

   private JRelationMetaData metaData;

   private boolean cancelled;

   private long ioTime;

   private int leftSize;

   private int rightSize;

   private DSLog log = DSLog.getDSLog(CartesianRelationData.class.getName());

   /**
    * -1 means both "size not yet known" and "not found" from findColumn, so column lookups compare
    * against unknownSize.
    */
   private final int unknownSize = -1;

   private final int one = 1;

   private final int zero = 0;

   private final int unknownCount = -1;

   /**
    * Computed on the first createRowID or isEmpty call, then kept.
    */
   private int resultSize;


   /**
    * Constructor for CartesianRelationData.
    * 
    * @param name String
    * @param left IRelationData
    * @param right IRelationData
    * @param metaData JRelationMetaData
    * @param env IExpressionExecutorEnv
    * @exception IllegalArgumentException
    * @exception DSException If error happens
    */
   public CartesianRelationData(String name, IRelationData left, IRelationData right,
         JRelationMetaData metaData, IExpressionExecutorEnv env) throws DSException
   {
      super(name, left.getRelationOption());

      log.debug("Cartesian data init start");

      if (left == null)
      {
         throw new IllegalArgumentException("input relation data 1 was null");
      }
      this.left = left;

      if (right == null)
      {
         throw new IllegalArgumentException("input relation data 2 was null");
      }
      this.right = right;

      if (metaData == null)
      {
         throw new IllegalArgumentException("input relation metadata was null");
      }
      // A bad column mapping fails here at construction, not on the first tuple.
      validateMetaData(metaData, left.getMetaData(), right.getMetaData());
      this.metaData = metaData;

      // Sizes start unknown, and computeResultSize fills them in when needed.
      this.leftSize = unknownSize;
      this.rightSize = unknownSize;
      this.resultSize = unknownCount;
      this.cancelled = false;
      log.debug("Cartesian data init end");
   }


   /**
    * validateMetaData
    * 
    * @param outputMeta JRelationMetaData
    * @param leftMeta JRelationMetaData
    * @param rightMeta JRelationMetaData
    * @exception IllegalArgumentException
    * @exception DSException If error happens
    */
   private void validateMetaData(JRelationMetaData outputMeta, JRelationMetaData leftMeta,
         JRelationMetaData rightMeta) throws DSException
   {
      // Each output alias must name a column of exactly one input. A name found in both throws
      // IllegalStateException, and a name found in neither throws IllegalArgumentException. Every
      // relation needs at least one column.
      int leftIndex = -1;
      int rightIndex = -1;
      int outputIndex = -1;

      if (leftMeta.getColumnCount() < 1)
      {
         throw new IllegalArgumentException("input relation 1 metadata has no column");
      }
      if (rightMeta.getColumnCount() < 1)
      {
         throw new IllegalArgumentException("input relation 2 metadata has no column");
      }
      if (outputMeta.getColumnCount() < 1)
      {
         throw new IllegalArgumentException("end metadata has no column");
      }

      logMetaData("input meta1: ", leftMeta);
      logMetaData("input meta2: ", rightMeta);
      logMetaData("output meta: ", outputMeta);

      // every output column must come from exactly one of the inputs
      for (int i = 1; i <= outputMeta.getColumnCount(); i++)
      {
         String name = outputMeta.getAttribute(i).getAliasName();

         // Because of short-circuit evaluation, the right input is searched only when the name was
         // found on the left.
         if ((leftIndex = findColumn(name, leftMeta)) != unknownSize
               && (rightIndex = findColumn(name, rightMeta)) != unknownSize)
         {
            throw new IllegalStateException("attribute : " + name + " exits in input meta1 and meta2");
         }
         // outputIndex ends as the left index if found, else the right index, else -1, which the
         // check below rejects.
         if ((outputIndex = findColumn(name, leftMeta)) == unknownSize
               && (outputIndex = findColumn(name, rightMeta)) == unknownSize)
         {
            log.debug("can not found column : " + name + " in input metadata 1: "
                  + leftMeta.getAliasName());
            log.debug("can not found column : " + name + " in input metadata 2: "
                  + rightMeta.getAliasName());
         }

         if (outputIndex < 1)
         {
            throw new IllegalArgumentException("can not found column : " + name);
         }
      }
   }


   /**
    * findColumn
    * 
    * @param name String
    * @param meta JRelationMetaData
    * @return int
    * @exception DSException If error happens
    */
   private int findColumn(String name, JRelationMetaData meta) throws DSException
   {
      // Returns the 1-based position of the first column whose alias equals name, or -1. The match
      // is case-sensitive.
      JAttribute[] array = new JAttribute[meta.getColumnCount()];
      for (int i = 1; i <= meta.getColumnCount(); i++)
      {
         array[i - 1] = meta.getAttribute(i);
      }

      for (int i = 0; i < array.length; i++)
      {
         if (name.equals(array[i].getAliasName()))
            return (i + 1);
      }

      return -1;
   }


   /**
    * logMetaData
    * 
    * @param prefix String
    * @param meta JRelationMetaData
    * @return void
    * @exception DSException If error happens
    */
   private void logMetaData(String prefix, JRelationMetaData meta) throws DSException
   {
      // For columns A, B, C this logs "input meta1: [A,B,C]" with no trailing comma.
      StringBuffer str = new StringBuffer();
      str.append(prefix + "[");
      for (int i = 1; i <= meta.getColumnCount(); i++)
      {
         str.append(meta.getAttribute(i).getAliasName());
         if (i < meta.getColumnCount())
         {
            str.append(",");
         }
      }
      str.append("]");
      log.debug(str.toString());
   }
     
   /**
    * Create referred tuple instance.
    * 
    * @return ITuple
    * @exception IllegalStateException
    * @exception DSException If error happens
    */
   protected ITuple createTupleReal() throws DSException
   {
      // Once cancelled, no new tuples can be created.
      if (cancelled)
      {
         throw new IllegalStateException("cancel happend, calling error");
      }
      return new CartesianTuple();
   }

   /**
    * A view over one left tuple and one right tuple. The arrays are indexed by output column
    * (1-based) and say which input tuple and which input column answer each read.
    */
   private class CartesianTuple extends ATuple
   {
      private ITuple sources[];

      private int sourceColumns[];

      private int leftPosition;

      private int rightPosition;

      private int quotient;

      private ITuple leftTuple;

      private ITuple rightTuple;

      private IRowID leftRowIds;

      private IRowID rightRowIds;

      private int lastColumn;

      private static final int ZERO = 0;


      /**
       * Constructor for CartesianTuple.
       * 
       * @exception DSException If error happens
       */
      public CartesianTuple() throws DSException
      {
         leftTuple = left.createTuple();
         rightTuple = right.createTuple();
         leftRowIds = left.createRowID();
         rightRowIds = right.createRowID();

         // The arrays get one extra slot so 1-based column indexes work directly. Slot 0 stays
         // empty.
         sources = new ITuple[metaData.getColumnCount() + 1];
         sourceColumns = new int[metaData.getColumnCount() + 1];
         for (int i = 1; i <= metaData.getColumnCount(); i++)
         {
            String name = metaData.getAttribute(i).getAliasName();
            int index = -1;
            // The left input is tried first. validateMetaData has already rejected names present
            // in both inputs.
            if ((index = findColumn(name, left.getMetaData())) != unknownSize)
            {
               sources[i] = leftTuple;
               sourceColumns[i] = index;
            }
            else if ((index = findColumn(name, right.getMetaData())) != unknownSize)
            {
               sources[i] = rightTuple;
               sourceColumns[i] = index;
            }
            else
            {
               throw new DSException(12001, new Object[]{"can not found column: "
                     + name + " in input relation"});
            }
         }
      }


      /**
       * init
       * 
       * @param rid int
       * @return void
       * @exception DSException If error happens
       */
      public void init(int rid) throws DSException
      {
         // Positions both input tuples on combined row rid. The left position changes slowest.
         // rightSize must already be known, which createRowID or isEmpty ensures.
         checkRowId(rid);

         // map the 1-based combined row id to 1-based left and right positions
         quotient = rid / rightSize;
         // A remainder of zero means rid is the last right row of left row quotient.
         if (rid % rightSize != zero)
         {
            leftPosition = quotient + one;
            rightPosition = rid - rightSize * quotient;
         }
         else
         {
            leftPosition = quotient;
            rightPosition = rid - rightSize * (quotient - 1);
         }

         // Row ids are positioned first so each input tuple loads the mapped row when initialised.
         leftRowIds.setPosition(leftPosition);
         rightRowIds.setPosition(rightPosition);
         leftTuple.init(leftRowIds.getCurrentRowID());
         rightTuple.init(rightRowIds.getCurrentRowID());
      }


      /**
       * checkRowId
       * 
       * @param rid int
       * @return void
       * @exception DSException If error happens
       */
      private void checkRowId(int rid) throws DSException
      {
         if (rid < 1 && rid > resultSize)
         {
            throw new DSException(12002, new Object[]{
                  "input row id out of bounds : " + rid});
         }
      }


      /**
       * close
       * 
       * @return void
       * @exception DSException If error happens
       */
      public void close() throws DSException
      {
         // This only drops references. The input relations are closed by onClose of the enclosing
         // relation data.
         this.sources = null;
         this.sourceColumns = null;
         this.leftRowIds = null;
         this.rightRowIds = null;
         this.leftTuple = null;
         this.rightTuple = null;
      }


      /** 
       * getMetaData
       * 
       * @return JRelationMetaData
       * @exception DSException If error happens
       */
      public JRelationMetaData getMetaData() throws DSException
      {
         return metaData;
      }


      /** 
       * dataType
       * 
       * @param columnIndex int 
       * @return int
       * @exception DSException If error happens
       */
      public int dataType(int columnIndex) throws DSException
      {
         return metaData.getColumnType(columnIndex);
      }


      /** 
       * getBigDecimal
       * 
       * @param columnIndex int
       * @return BigDecimal
       * @exception DSException If error happens
       */
      public BigDecimal getBigDecimal(int columnIndex) throws DSException
      {
         // Every getter records its column so that wasNull can ask the same input tuple
         // afterwards.
         this.lastColumn = columnIndex;
         return sources[columnIndex].getBigDecimal(sourceColumns[columnIndex]);
      }


      /** 
       * getBlob
       * 
       * @param columnIndex int
       * @return Blob
       * @exception DSException If error happens
       */
      public Blob getBlob(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getBlob(sourceColumns[columnIndex]);
      }


      /** 
       * getBoolean
       * 
       * @param columnIndex int
       * @return boolean
       * @exception DSException If error happens
       */
      public boolean getBoolean(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getBoolean(sourceColumns[columnIndex]);
      }


      /** 
       * getByte
       * 
       * @param columnIndex int
       * @return byte
       * @exception DSException If error happens
       */
      public byte getByte(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getByte(sourceColumns[columnIndex]);
      }


      /** 
       * getBytes
       * 
       * @param columnIndex int
       * @return byte[]
       * @exception DSException If error happens
       */
      public byte[] getBytes(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getBytes(sourceColumns[columnIndex]);
      }


      /** 
       * getClob
       * 
       * @param columnIndex int
       * @return Clob
       * @exception DSException If error happens
       */
      public Clob getClob(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getClob(sourceColumns[columnIndex]);
      }


      /** 
       * getDate
       * 
       * @param columnIndex int
       * @return Date
       * @exception DSException If error happens
       */
      public Date getDate(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getDate(sourceColumns[columnIndex]);
      }


      /** 
       * getDouble
       * 
       * @param columnIndex int
       * @exception DSException If error happens
       * @return double 
       */
      public double getDouble(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getDouble(sourceColumns[columnIndex]);
      }


      /** 
       * getFloat
       * 
       * @param columnIndex int
       * @return float
       * @exception DSException If error happens
       */
      public float getFloat(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getFloat(sourceColumns[columnIndex]);
      }


      /** 
       * getInt
       * 
       * @param columnIndex int
       * @exception DSException If error happens
       * @return int 
       */
      public int getInt(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getInt(sourceColumns[columnIndex]);
      }


      /** 
       * getLong
       * 
       * @param columnIndex int
       * @exception DSException If error happens
       * @return long 
       */
      public long getLong(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getLong(sourceColumns[columnIndex]);
      }


      /** 
       * getObject
       * 
       * @param columnIndex int
       * @return Object
       * @exception DSException If error happens
       */
      public Object getObject(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getObject(sourceColumns[columnIndex]);
      }


      /** 
       * getShort
       * 
       * @param columnIndex int
       * @return short
       * @exception DSException If error happens
       */
      public short getShort(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getShort(sourceColumns[columnIndex]);
      }


      /** 
       * getString
       * 
       * @param columnIndex int
       * @return String
       * @exception DSException If error happens
       */
      public String getString(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getString(sourceColumns[columnIndex]);
      }


      /** 
       * getTime
       * 
       * @param columnIndex int
       * @return Time
       * @exception DSException If error happens
       */
      public Time getTime(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getTime(sourceColumns[columnIndex]);
      }


      /** 
       * getTimeStamp
       * 
       * @param columnIndex int
       * @return Timestamp
       * @exception DSException If error happens
       */
      public Timestamp getTimeStamp(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return sources[columnIndex].getTimeStamp(sourceColumns[columnIndex]);
      }


      /** 
       * isNull
       * 
       * @param columnIndex int
       * @return boolean 
       * @exception DSException If error happens
       */
      public boolean isNull(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return this.sources[columnIndex].isNull(this.sourceColumns[columnIndex]);
      }


      /** 
       * wasNull
       * 
       * @return boolean
       * @exception DSException If error happens
       */
      public boolean wasNull() throws DSException
      {
         // This is valid only after a getter or isNull call. lastColumn starts at 0, and slot 0
         // holds no tuple.
         return this.sources[this.lastColumn].wasNull();
      }


      /** 
       * getRelationData
       * 
       * @param columnIndex int
       * @return IRelationData
       * @exception DSException If error happens
       */
      public IRelationData getRelationData(int columnIndex) throws DSException
      {
         this.lastColumn = columnIndex;
         return this.sources[columnIndex].getRelationData(this.sourceColumns[columnIndex]);
      }


      /** 
       * getArray
       * 
       * @param parameterIndex int
       * @return Array
       * @exception DSException If error happens
       */
      public com.mirevo.api.datatypes.Array getArray(int parameterIndex) throws DSException
      {
         this.lastColumn = parameterIndex;
         return this.sources[parameterIndex].getArray(this.sourceColumns[parameterIndex]);
      }
   }


   /**
    * cancel
    * 
    * @param event CancelEvent
    * @exception IllegalArgumentException
    * @exception DSException If error happens
    */
   public void cancel(CancelEvent event) throws DSException
   {
      // This only sets a flag. After it, getMetaData, createRowID, isEmpty and tuple creation
      // throw IllegalStateException, and getIOTime returns -1. A null event is rejected.
      if (event == null)
      {
         throw new IllegalArgumentException("CancelEvent was null");
      }
      cancelled = true;
   }


   /** 
    * onClose
    *  
    * @exception DSException If error happens
    */
   protected void onClose() throws DSException
   {
      // Each input is closed unless already closed, then released, while its monitor is held.
      // After this, metadata is null and the inputs can no longer be reached.
      if (this.left != null)
      {
         synchronized (this.left)
         {
            if (!this.left.isClosed())
            {
               this.left.close();
            }
            this.left = null;
         }
      }
      if (this.right != null)
      {
         synchronized (this.right)
         {
            if (!this.right.isClosed())
            {
               this.right.close();
            }
            this.right = null;
         }
      }
      this.metaData = null;
   }


   /** 
    * getMetaData
    * 
    * @return JRelationMetaData
    * @exception IllegalStateException
    * @exception DSException If error happens
    */
   public JRelationMetaData getMetaData() throws DSException
   {
      if (cancelled)
      {
         throw new IllegalStateException("cancel happend, calling error");
      }
      return metaData;
   }


   /** 
    * createRowID
    * 
    * @return IRowID
    * @exception IllegalStateException
    * @exception DSException If error happens
    */
   public IRowID createRowID() throws DSException
   {
      if (cancelled)
      {
         throw new IllegalStateException("cancel happend, calling error");
      }
      int size;
      // The size is computed once, and later row ids reuse it.
      if ((size = resultSize) == unknownCount)
      {
         size = computeResultSize();
         resultSize = size;
      }
      // For a 2-row left and 3-row right input, size is 6 and the bounds passed are 0 and 7.
      return BaseRowID.createRowID(0, size + 1);
   }


   /**
    * computeResultSize
    * 
    * @return int
    * @exception IllegalStateException
    * @exception DSException If error happens
    */
   private int computeResultSize() throws DSException
   {
      // Fetches each input size once through a fresh row id and keeps it. An input reporting -1
      // throws IllegalStateException because the product cannot be formed. This also sets
      // resultSize. The product is an int multiplication and wraps past Integer.MAX_VALUE.
      if (leftSize == CartesianRelationData.this.unknownSize)
      {
         if (left.createRowID().size() == CartesianRelationData.this.unknownSize)
         {
            throw new IllegalStateException("can not get first data size, is unknow size");
         }
         else
         {
            leftSize = left.createRowID().size();
         }
      }
      if (rightSize == CartesianRelationData.this.unknownSize)
      {
         if (right.createRowID().size() == CartesianRelationData.this.unknownSize)
         {
            throw new IllegalStateException("can not get first data size, is unknow size");
         }
         else
         {
            rightSize = right.createRowID().size();
         }
      }
      // If either input is empty, the product is empty.
      if (leftSize == zero || rightSize == zero)
      {
         resultSize = zero;
      }
      else
      {
         resultSize = leftSize * rightSize;
      }
      return resultSize;
   }


   /** 
    * getType
    * 
    * @return int 
    * @exception DSException If error happens
    */
   public int getType() throws DSException
   {
      return 67108879;
   }


   /** 
    * isEmpty
    * 
    * @return boolean
    * @exception DSException If error happens
    * @exception IllegalStateException
    */
   public boolean isEmpty() throws DSException
   {
      if (cancelled)
      {
         throw new IllegalStateException("cancel happend, calling error");
      }
      // Asking the inputs first can answer without fetching their sizes.
      if (this.left.isEmpty() || this.right.isEmpty())
      {
         return true;
      }
      if (this.resultSize == unknownCount)
      {
         this.resultSize = computeResultSize();
      }
      if (this.resultSize == 0)
      {
         return true;
      }
      return false;
   }


   /** 
    * getIOTime
    * 
    * @return long
    */
   public long getIOTime()
   {
      // -1 is reported after cancel instead of the accumulated time.
      if (cancelled)
      {
         return -1;
      }
      return ioTime;
   }

}
