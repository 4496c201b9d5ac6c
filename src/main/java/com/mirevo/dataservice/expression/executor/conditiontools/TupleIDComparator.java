/*
 * Orders and compares records of a relation by a list of columns. The values handed to the
 * Comparator interface are Integer record IDs, which position two ITuple cursors. The constructors
 * turn field names (or every column when none are given) or ready sort entries into rows holding
 * column index, SQL type, sort type and ignore-case flag. For each column with a nonzero sort
 * type, nulls are settled first, then compareColumn compares the typed values, and the first
 * nonzero result decides; that result is flipped for any sort type other than 1. Equality checks
 * look at every column, including those with sort type 0, and compare array columns element by
 * element.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.set.SortInformationImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.util.Comparator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.info.ISortInformation;

public class TupleIDComparator implements Comparator {
   private int[][] sortInfo;   //0 --index in ITuple, 1-- column type of field, 2 --sortType (0 -- no sort, 1 -- ascending)
   //3 -- boolean ignore Case

   private ITuple left;
   /**
    * Together with left, this is the cursor that compare and equals(int, int) reposition with init
    * on each call, so both hold the records of the latest comparison.
    */
   private ITuple right;
   /**
    * Scratch values of the latest comparison, kept as fields and reset at the start of compare and
    * compareTuple.
    */
   private int result;
   private int lastCmp;
   /**
    * Null flags of the current column, read only while nullChecks is still true.
    */
   private boolean leftNull;
   private boolean rightNull;
   /**
    * Starts true in every constructor; the first DSException from isNull clears it for the life of
    * this instance, and from then on nulls are left to compareColumn.
    */
   private boolean nullChecks;     //check for nullability (so extra checks for less performance)
   /**
    * Most bytes or characters read from a BLOB or CLOB, so longer values compare only on their
    * first 1024 units.
    */
   private static int maxLength = 1024;
   /**
    * Start position passed to getBytes and getSubString.
    */
   private static int startIndex = 1;

   /**
    * Builds one entry with sort type 1 per requested field; a null or empty name array means every
    * column of the metadata, in order. Each entry gets the attribute's alias name and passes its
    * isCaseSensitive flag as the third constructor argument.
    */
   private ISortInformation[] buildSortInfo(JRelationMetaData metadata,
                                            String[] fldPropName) throws DSException {
      boolean isSortAll = (fldPropName != null && fldPropName.length != 0) ? false : true;
      int j=0;
      int l = isSortAll ? metadata.getColumnCount() : fldPropName.length;
      ISortInformation[] sInfo = new ISortInformation[l];

      int i=0;
      if(isSortAll) {
         // Attributes are fetched by 1-based position, so i = 0 reads attribute 1.
         for (i=0; i<l; i++) {
            try {
            sInfo[i] = new SortInformationImpl(
                    new ReferenceImpl(metadata.getAttribute(i + 1).getAliasName()),
                    1,
                    metadata.getAttribute(i + 1).isCaseSensitive());
				} catch (ConditionException e) {
					// ConditionException is rewrapped so callers only see DSException.
					throw new DSException(e.getPartMessKey(), e);
				}
         }
      } else {
         for(i=0; i<l; i++){
            // findColumn maps the field name to the column position that selects the attribute.
            j = metadata.findColumn(fldPropName[i]);
            try {
			sInfo[i] = new SortInformationImpl(
                    new ReferenceImpl(
                       metadata.getAttribute(j).getAliasName()), 1,
                       metadata.getAttribute(j).isCaseSensitive());
			} catch (ConditionException e) {
				throw new DSException(e.getPartMessKey(), e);
			}
         }
      }
      return sInfo;
   }

   /**
    * Sets both cursors, so compare and equals(int, int) can position them by record ID.
    */
   public TupleIDComparator(String[] flds, JRelationMetaData metaData, 
							ITuple l, ITuple r) throws DSException {
      left = l;
      right = r;
      //index in metadata , type, sorttype
      sortInfo = buildColumnInfo(buildSortInfo(metaData, flds), metaData);
      nullChecks = true;
   }

   /**
    * Leaves left and right null, so an instance made here can only work through compareTuple and
    * equals(ITuple, ITuple).
    */
   public TupleIDComparator(String[] flds, JRelationMetaData metadata) throws DSException {
      sortInfo = buildColumnInfo(buildSortInfo(metadata, flds), metadata);
      nullChecks = true;
   }

   /**
    * Keeps the given entries' sort types and ignore-case flags instead of forcing sort type 1.
    */
   public TupleIDComparator(ISortInformation[] sInfo, JRelationMetaData metadata, ITuple l, ITuple r) throws DSException {
      left = l;
      right = r;
      sortInfo = buildColumnInfo(sInfo, metadata);
      nullChecks = true;
   }

   //builds arrays with info about columns of sortInfo
   private int[][] buildColumnInfo(ISortInformation[] sInfo, JRelationMetaData metadata) throws DSException {
      // One row of four ints per sort entry, filled by looking up the entry's reference name in
      // the metadata.
      int[][] result = new int[sInfo.length][4];
      String name = null;
      for (int i = 0; i < sInfo.length; i++) {
      try {
			name = sInfo[i].getReference().getName();
		} catch (ConditionException e) {
			// A failing name lookup is reported as DSException code 5148.
			throw new DSException(5148, new Object[]{"Condition Exception"}, e);
		}
		  result[i][0] = metadata.findColumn(name);
		  result[i][1] = metadata.getColumnType(metadata.findColumn(name));
		  result[i][2] = sInfo[i].getSortType();
		  // Stored as 1 or 0 so compareColumn and arrayEquals can test it as an int.
		  result[i][3] = sInfo[i].isIgnoreCase() ? 1 : 0;
      }
      return result;
   }

   public int compare(Object o1, Object o2) {
      // Null IDs compare as equal, and no cursor is moved.
      if (o1 == null || o2 == null) {
        return 0;
      }
      prepareComparison(o1, o2);
      initTuples(o1, o2);
      // These fields still hold the previous call's values, so they are cleared here.
      result = 0;
      leftNull = false;
      rightNull = false;
      lastCmp = 0;
      for (int i = 0; i < sortInfo.length; i++) {
         // Columns with sort type 0 take no part in ordering.
         if(sortInfo[i][2] != 0) {
            if(nullChecks) {
               try {
                  // If isNull throws on either side, null checks stop for this column and every
                  // later one, and compareColumn handles nulls itself.
                  leftNull = left.isNull(sortInfo[i][0]);
                  rightNull = right.isNull(sortInfo[i][0]);
               } catch(DSException e) {
                  nullChecks = false;
               }
            }
            if(nullChecks) {
               // Nulls sort first for sort type 1 and last for any other nonzero type. The sign
               // already reflects direction, so it goes straight to result without the flip below.
               // Example: with sort type 1 and left null the result is -1; with sort type 2 it is
               // 1.
               if(leftNull && rightNull) {
                  lastCmp = 0;
                  continue;
               } else if(leftNull) {
                  lastCmp = sortInfo[i][2] == 1 ? -1 : 1;
                  result = lastCmp;
                  break;
               } else if(rightNull) {
                  lastCmp = sortInfo[i][2] == 1 ? 1 : -1;
                  result = lastCmp;
                  break;
               }
            }
            // compareColumn returns a sign in natural order. Sort type 1 keeps it and any other
            // nonzero type negates it, so 1 under sort type 2 becomes -1.
            lastCmp = compareColumn(left, right, sortInfo[i], lastCmp);
            if (lastCmp != 0 && sortInfo[i][2] != 0) {
               result = sortInfo[i][2] == 1 ? lastCmp : -lastCmp;
               break;
            }
         }
      }
      // Stays 0 when every sorted column ties or is null on both sides.
      return result;
   }

   /**
    * Walks the columns the same way compare does, but on tuples the caller has already positioned,
    * so left and right are not touched; lastCmp is cleared for each column here.
    */
   public int compareTuple(ITuple t1, ITuple t2) {
      result = 0;
      leftNull = false;
      rightNull = false;
      for (int i = 0; i < sortInfo.length; i++) {
         lastCmp = 0;
         if(sortInfo[i][2] != 0) {
            if(nullChecks) {
               try {
                  leftNull = t1.isNull(sortInfo[i][0]);
                  rightNull = t2.isNull(sortInfo[i][0]);
               } catch(DSException e) {
                  nullChecks = false;
               }
            }
            if(nullChecks) {
               if(leftNull && rightNull) {
                  lastCmp = 0;
                  continue;
               } else if(leftNull) {
                  lastCmp = sortInfo[i][2] == 1 ? -1 : 1;
                  result = lastCmp;
                  break;
               } else if(rightNull) {
                  lastCmp = sortInfo[i][2] == 1 ? 1 : -1;
                  result = lastCmp;
                  break;
               }
            }
            lastCmp = compareColumn(t1, t2, sortInfo[i], lastCmp);
            if (lastCmp != 0 && sortInfo[i][2] != 0) {
               result = sortInfo[i][2] == 1 ? lastCmp : -lastCmp;
               break;
            }
         }
      }
      return result;
   }

   /**
    * Returns true only when both arrays are present, share a base type and length, and match
    * element by element; ignCase 1 makes string elements compare without regard to case.
    */
   protected boolean arrayEquals(
      final Array array1,
      final Array array2,
      final int ignCase)
           throws DSException {

      if(array1 == null || array2 == null) {
         return false;
      }

      Object rA1 = array1.getArray();
      if (rA1 == null) { return false; }

      Object rA2 = array2.getArray();
      if (rA2 == null) { return false; }

      // Differing base types never compare equal, which lets the casts below assume one element
      // class for both arrays.
      if (array1.getBaseType() != array2.getBaseType()) { return false; }

      int i;

      switch (array1.getBaseType()) {
      case java.sql.Types.BIT:
         boolean[] ba1 = (boolean[])rA1;
         boolean[] ba2 = (boolean[])rA2;
         if (ba1.length != ba2.length) { return false; }
         i = ba1.length;
         // i-- > 0 walks the indexes from length-1 down to 0.
         while (i-- > 0) {
            if (ba1[i] != ba2[i]) { return false; }
         }
         break;

      case java.sql.Types.TINYINT:
         byte[] ya1 = (byte[])rA1;
         byte[] ya2 = (byte[])rA2;
         if (ya1.length != ya2.length) { return false; }
         i = ya1.length;
         while (i-- > 0) {
            if (ya1[i] != ya2[i]) { return false; }
         }
         break;

      case java.sql.Types.SMALLINT:
         short[] sa1 = (short[])rA1;
         short[] sa2 = (short[])rA2;
         if (sa1.length != sa2.length) { return false; }
         i = sa1.length;
         while (i-- > 0) {
            if (sa1[i] != sa2[i]) { return false; }
         }
         break;

      case java.sql.Types.INTEGER:
         int[] ia1 = (int[])rA1;
         int[] ia2 = (int[])rA2;
         if (ia1.length != ia2.length) { return false; }
         i = ia1.length;
         while (i-- > 0) {
            if (ia1[i] != ia2[i]) { return false; }
         }
         break;

      case java.sql.Types.BIGINT:
         long[] la1 = (long[])rA1;
         long[] la2 = (long[])rA2;
         if (la1.length != la2.length) { return false; }
         i = la1.length;
         while (i-- > 0) {
            if (la1[i] != la2[i]) { return false; }
         }
         break;

      case java.sql.Types.FLOAT:
         float[] fa1 = (float[])rA1;
         float[] fa2 = (float[])rA2;
         if (fa1.length != fa2.length) { return false; }
         i = fa1.length;
         while (i-- > 0) {
            // Uses ==, so NaN elements never match while 0.0 and -0.0 do; unlike compareColumn, no
            // tolerance applies.
            if (fa1[i] != fa2[i]) { return false; }
         }
         break;

      case java.sql.Types.DOUBLE:
         double[] da1 = (double[])rA1;
         double[] da2 = (double[])rA2;
         if (da1.length != da2.length) { return false; }
         i = da1.length;
         while (i-- > 0) {
            if (da1[i] != da2[i]) { return false; }
         }
         break;

      case java.sql.Types.DECIMAL:
         java.math.BigDecimal[] ta1 = (java.math.BigDecimal[])rA1;
         java.math.BigDecimal[] ta2 = (java.math.BigDecimal[])rA2;
         if (ta1.length != ta2.length) { return false; }
         i = ta1.length;
         while (i-- > 0) {
            // A null element on either side, even on both, makes the arrays unequal.
            if (ta1[i] == null || ta2[i] == null) { return false; }
            // BigDecimal.equals also compares scale, so 1.0 and 1.00 differ here, though
            // compareColumn treats them as equal.
            if (!ta1[i].equals(ta2[i])) { return false; }
         }
         break;

      case java.sql.Types.VARCHAR:
      case java.sql.Types.CLOB:
         String[] xa1 = (String[])rA1;
         String[] xa2 = (String[])rA2;
         if (xa1.length != xa2.length) { return false; }
         i = xa1.length;
         while (i-- > 0) {
            if (xa1[i] == null || xa2[i] == null) { return false; }
            if (ignCase == 1) {
               if (!xa1[i].equalsIgnoreCase(xa2[i])) { return false; }
            } else {
               if (!xa1[i].equals(xa2[i])) { return false; }
            }
         }
         break;

      case java.sql.Types.DATE:
         MirevoDate[] xd1 = (MirevoDate[])rA1;
         MirevoDate[] xd2 = (MirevoDate[])rA2;
         if (xd1.length != xd2.length) { return false; }
         i = xd1.length;
         while (i-- > 0) {
            if (xd1[i] == null || xd2[i] == null) { return false; }
            if (!xd1[i].equals(xd2[i])) { return false; }
         }
         break;

      case java.sql.Types.TIME:
         MirevoTime[] xt1 = (MirevoTime[])rA1;
         MirevoTime[] xt2 = (MirevoTime[])rA2;
         if (xt1.length != xt2.length) { return false; }
         i = xt1.length;
         while (i-- > 0) {
            if (xt1[i] == null || xt2[i] == null) { return false; }
            if (!xt1[i].equals(xt2[i])) { return false; }
         }
         break;

      case java.sql.Types.TIMESTAMP:
         MirevoTimeStamp[] xts1 = (MirevoTimeStamp[])rA1;
         MirevoTimeStamp[] xts2 = (MirevoTimeStamp[])rA2;
         if (xts1.length != xts2.length) { return false; }
         i = xts1.length;
         while (i-- > 0) {
            if (xts1[i] == null || xts2[i] == null) { return false; }
            if (!xts1[i].equals(xts2[i])) { return false; }
         }
         break;
        // Base types without a case, BLOB among them, throw instead of returning false.
        default:
          throw new IllegalArgumentException("unsupported data type: " +
            Types.getDataTypeName(array1.getBaseType()));

      }
      return true;
   }

   /**
    * Checks every column whatever its sort type and returns false at the first one that differs.
    */
   public boolean equals(ITuple t1, ITuple t2) {
      Array rA1, rA2;
      int c = -1;
      for (int i = 0; i < sortInfo.length; i++) {
         // compareColumn has no ARRAY case, so array columns are compared here instead.
         if (sortInfo[i][1] == java.sql.Types.ARRAY) {
            try {
               rA1 = t1.getArray(sortInfo[i][0]);
               rA2 = t2.getArray(sortInfo[i][0]);
               boolean equals;
               // wasNull reports on the getArray just done on each tuple, so it must come after
               // both reads.
               if (!t1.wasNull() && !t2.wasNull()) {
                  equals = arrayEquals(rA1, rA2, sortInfo[i][3]);
               } else {
                  // When at least one side is null, only two nulls count as equal.
                  equals = compareNullness(t1, t2) == 0;
               }

               if (!equals) { return false; }
            } catch (DSException e) {
               // The boolean signature declares no checked exceptions, so DSException is rethrown
               // unchecked.
               throw new RuntimeException(e);
            }
         } else {
            // compareColumn's tolerances and case rule apply, so two floats within its threshold
            // count as equal.
            c = compareColumn(t1, t2, sortInfo[i], lastCmp);
            if (c != 0) {
               return false;
            }
         }
      }
      return true;
   }

   /**
    * Moves the shared cursors to the two record IDs, then compares all columns.
    */
   public boolean equals(int t1, int t2) {
      try {
         left.init(t1);
         right.init(t2);
      } catch (DSException e) {
        throw new RuntimeException(e);
      }
      return equals(left, right);
   }

   /**
    sets left and right to the compared tuples of values in the appropriate records,
    based on o1 and o2 (indexes of the appropriate ITuple)
   */
   private void initTuples(Object o1, Object o2) {
      // o1 and o2 must be Integer record IDs; any other type fails the cast with
      // ClassCastException.
      try {
         left.init(((Integer)o1).intValue());
         right.init(((Integer)o2).intValue());
      } catch (DSException e) {
        throw new RuntimeException("DSException, can't get int from ITuple : "+e.getMessage(), e);
      }
   }

   private void prepareComparison(Object o1, Object o2) {
      //no need to use o1 and o2 cause they contain tuple ID's
   }

   /**
    * Null sorts first: both null gives 0, a null first argument gives -1, and a null second
    * argument gives 1.
    */
   private int compareNulls(Object o1, Object o2) {
      if (o1 == null && o2 == null) {
         return 0;
      }
      return (o1 == null && o2 != null) ? -1 : 1;

   }

   /** Similar to ITuple method, but return int like in Comparator. If one value
   is null and the other value is anything then the null one is considered smaller.
   If both are null then they are equal.
   indx has 0-column number, 1-type, 2-sort order, 3-ignore case.
   */

   private int compareColumn(ITuple t1, ITuple t2, int[] indx, int prevSort) {
      // Returns a sign in natural ascending order; callers apply the sort direction.
      try {
         switch (indx[1]) {
         case java.sql.Types.BIT: {
            boolean l = t1.getBoolean(indx[0]);
            boolean r = t2.getBoolean(indx[0]);
            // Both values are read before wasNull is checked, since wasNull only describes the
            // latest read on each tuple.
            if (t1.wasNull() || t2.wasNull()) { return compareNullness(t1, t2); }
            // false sorts before true: true against false gives 1 - 0 = 1.
            return (l ? 1 : 0) - (r ? 1 : 0);
         }
         case java.sql.Types.TINYINT: {
            byte l = t1.getByte(indx[0]);
            byte r = t2.getByte(indx[0]);
            if (t1.wasNull() || t2.wasNull()) { return compareNullness(t1, t2); }
            if (l == r) {
               return 0;
            }
            return ((l > r) ? 1 : -1);
         }
         case java.sql.Types.SMALLINT: {
            short l = t1.getShort(indx[0]);
            short r = t2.getShort(indx[0]);
            if (t1.wasNull() || t2.wasNull()) { return compareNullness(t1, t2); }
            if (l == r) {
               return 0;
            }
            return ((l > r) ? 1 : -1);
         }
         case java.sql.Types.INTEGER: {
            int l = t1.getInt(indx[0]);
            int r = t2.getInt(indx[0]);
            if (t1.wasNull() || t2.wasNull()) { return compareNullness(t1, t2); }
            // Uses == and > rather than subtraction, so Integer.MIN_VALUE against 1 gives -1
            // instead of overflowing to a positive value.
            if (l == r) {
               return 0;
            }
            return ((l > r) ? 1 : -1);
         }
         case java.sql.Types.BIGINT: {
            long l = t1.getLong(indx[0]);
            long r = t2.getLong(indx[0]);
            if (t1.wasNull() || t2.wasNull()) { return compareNullness(t1, t2); }
            if (l == r) {
               return 0;
            }
            return ((l > r) ? 1 : -1);
         }
         case java.sql.Types.FLOAT: {
            float l = t1.getFloat(indx[0]);
            float r = t2.getFloat(indx[0]);
            // Values closer than the threshold count as equal; for example, 2e-9f against 0 gives
            // 0. A NaN difference falls through to -1.
            float d = l - r;
            if (t1.wasNull() || t2.wasNull()) { return compareNullness(t1, t2); }
            if (Math.abs(d) < 3.999999886872274e-09) {
               return 0;
            }
            return (d > 0 ? 1 : -1);
         }
         case java.sql.Types.DOUBLE: {
            double l = t1.getDouble(indx[0]);
            double r = t2.getDouble(indx[0]);
            double d = l - r;
            if (t1.wasNull() || t2.wasNull()) { return compareNullness(t1, t2); }
            // Example: 1.0 against the next larger double, about 1.0 + 2.22e-16, gives a
            // difference under 4e-16 and so 0.
            if (Math.abs(d) < 0.0000000000000004) {
               return 0;
            }
            return (d > 0 ? 1 : -1);
         }
         case java.sql.Types.DECIMAL: {
            BigDecimal l = t1.getBigDecimal(indx[0]);
            BigDecimal r = t2.getBigDecimal(indx[0]);
            // Object-valued types detect null by a null return rather than by wasNull.
            if (l == null || r == null) { return compareNulls(l, r); }
            // compareTo ignores scale, so 1.0 and 1.00 compare as 0.
            return l.compareTo(r);
         }
         case java.sql.Types.BLOB: {
            Blob l = t1.getBlob(indx[0]);
            Blob r = t2.getBlob(indx[0]);
            if (l == null || r == null) { return compareNulls(l, r); }
            // Only the first maxLength bytes from startIndex are read, so a 5000-byte blob is
            // compared on its first 1024.
            int lsize = blobLength(l);
            int rsize = blobLength(r);
            return compareBytes(l.getBytes(startIndex, lsize), r.getBytes(startIndex, rsize));
         }
         case java.sql.Types.VARCHAR: {
            String l = t1.getString(indx[0]);
            String r = t2.getString(indx[0]);

            if (l == null || r == null) { return compareNulls(l, r); }
            // indx[3] == 1 selects the case-insensitive comparison: "abc" against "ABC" then gives
            // 0 instead of a positive value.
            return indx[3] == 1 ? l.compareToIgnoreCase(r) : l.compareTo(r);
         }
         case java.sql.Types.CLOB: {
            Clob l = t1.getClob(indx[0]);
            Clob r = t2.getClob(indx[0]);
            if (l == null || r == null) { return compareNulls(l, r); }
            // As with BLOB, only the first maxLength characters take part.
            int lsize = clobLength(l);
            int rsize = clobLength(r);
            String s1 = l.getSubString(startIndex, lsize);
            String s2 = r.getSubString(startIndex, rsize);
            return indx[3] == 1 ? s1.compareToIgnoreCase(s2) : s1.compareTo(s2);
         }
         case java.sql.Types.DATE: {
            Date l = t1.getDate(indx[0]);
            Date r = t2.getDate(indx[0]);
            if (l == null || r == null) { return compareNulls(l, r); }
            return l.compareTo(r);
         }
         case java.sql.Types.TIME: {
            Time l = t1.getTime(indx[0]);
            Time r = t2.getTime(indx[0]);
            if (l == null || r == null) { return compareNulls(l, r); }
            return l.compareTo(r);
         }
         case java.sql.Types.TIMESTAMP: {
            Timestamp l = t1.getTimeStamp(indx[0]);
            Timestamp r = t2.getTimeStamp(indx[0]);
            if (l == null || r == null) { return compareNulls(l, r); }
            return l.compareTo(r);
         }
         }
         // Reached for any type without a case, ARRAY among them.
         throw new IllegalArgumentException("Unsupported data type: " +
                                            Types.getDataTypeName(indx[1]));

      } catch (DSException e) {
        // compare cannot throw the checked DSException from the getters, so it is rethrown
        // unchecked.
        throw new RuntimeException(e);
      }

   }

   /**
    * Relies on wasNull from each tuple's latest read, so it is only meaningful right after the
    * column was read on both; a null side sorts first.
    */
   private int compareNullness(ITuple t1, ITuple t2) throws DSException {
      if (t1.wasNull() && t2.wasNull()) {
         return 0;
      }
      return (t1.wasNull() ? -1 : 1);
   }

   /**
    * Length decides before content, so a shorter array always sorts first: 3 bytes against 5 gives
    * -2. At equal lengths bytes compare as signed values, so 0x80 (-128) sorts before 0x01.
    */
   private int compareBytes(byte[] l, byte[] r) {
      if (l.length != r.length) {
         return l.length - r.length;
      }
      for (int i = 0; i < l.length; i++) {
         if (l[i] != r[i]) {
            return l[i] - r[i];
         }
      }
      return 0;
   }

   /**
    * Caps the length at maxLength before narrowing to int, so 300 stays 300 and 5000 becomes 1024.
    */
   private int blobLength(Blob l) throws DSException {
      return (l.length() < maxLength) ? (int)l.length() : maxLength;
   }

   /**
    * Applies the same cap to CLOB characters.
    */
   private int clobLength(Clob l) throws DSException {
      return (l.length() < maxLength) ? (int)l.length() : maxLength;
   }
}
