/*
 * Joins two filter results into a RelationResult, with doJoin choosing one of three strategies.
 * The constructor sets a compare column on each input, and if the second input has none it is
 * dropped and scanFirst filters the first input alone. Otherwise an unordered join builds a hash
 * index over the first input and probes it with the second, while an ordered join walks both
 * inputs in step as a merge. For inner joins the smaller input becomes first, reference columns
 * are resolved once into position vectors and checked on every emitted pair, and clear releases
 * the index and inputs after the join.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.util.IntCircle;

import java.nio.ByteBuffer;
import java.sql.Types;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.log.JRLogger;
import jet.util.IntVector;

public class JoinEngine {

  /**
   * Copied from the join node's bOrder; when a second input exists, it selects the merge join over
   * the hash join in doJoin.
   */
  private boolean ordered;
  /**
   * Built only by append: maps a key from bOrder to the cursor positions of first-table rows that
   * have that key.
   */
  private Hashtable index; // Index - [value,vector]

  private Result first;
  private Result second;

  /**
   * Element 0 indexes the first input's record and element 1 the second's, or the first's again
   * when there is no second input; stays null when the first table node has no reference columns,
   * which turns the check off.
   */
  private IntVector[] refIndexes = null; // Reference columns

  private static JRLogger logger = JRLogger.getLogger(JoinEngine.class.getName());

  public JoinEngine(JoinNode jNode, Result r1, Result r2) {
    TableNode[] t = jNode.getTableNode(); // Join tables t[0],t[1]
    ordered = jNode.bOrder;

    r1.setCmpColumn(t[0].columnDesc);
    // A false return means the second result has no compare column, so second becomes null and
    // doJoin falls back to scanFirst.
    boolean r2HaveCom = r2.setCmpColumn(t[1].columnDesc);

    first = r1;
    second = r2HaveCom ? r2 : null;
    boolean bSwap = false;
    if (jNode.isInnerJoin && r2HaveCom && first.size() > second.size()) {
      // Swap so the smaller result is the first operand
      swapInputs();
      bSwap = true;
    }
    // Reference columns to create index
    if (t[0].getRefColumns() != null) {
      refIndexes = new IntVector[2];
      // Each vector must index the result that ends up in its slot: without a swap slot 0 belongs
      // to r1, but after a swap r2 is first, so its positions go into slot 0.
      if (!bSwap && second != null) {
        refIndexes[0] = buildIndex(r1, t[0].getRefColumns());
        refIndexes[1] = buildIndex(r2, t[1].getRefColumns());
      }
      else if (bSwap) {
        refIndexes[1] = buildIndex(r1, t[0].getRefColumns());
        refIndexes[0] = buildIndex(r2, t[1].getRefColumns());
      }
      else {
        // With no second input both vectors index r1, so refCmpare compares two columns within the
        // same record.
        refIndexes[0] = buildIndex(r1, t[0].getRefColumns());
        refIndexes[1] = buildIndex(r1, t[1].getRefColumns());
      }
    }
  }

  /**
   * Turns each reference column into its position in r.columnDescs; for references found at
   * positions 3 and 5 the vector is [3, 5].
   */
  private IntVector buildIndex(Result r, ColumnDesc[] columnDesc) {
    int size = columnDesc.length;
    IntVector v = new IntVector(size);
    for (int i = 0; i < size; i++) {
      v.addElement(Result.getCmpColumn(r.columnDescs, columnDesc[i]));
    }
    return v;
  }

  private void swapInputs() {
    // Swap the input tables
    Result temp = second;
    second = first;
    first = temp;
  }

  /**
   * Two filter results are joined.
   */
  public RelationResult doJoin() {
    RelationResult rr = new RelationResult(first, second);
    if (first instanceof TableResult) {
      ((TableResult)first).initBuffer(true);
    }
    if (second != null && second instanceof TableResult) {
      ((TableResult)second).initBuffer(false);
    }

    if (second == null)
      scanFirst(rr);
    else if (!ordered)
      append(rr);
    else
      mergeJoin(rr);

    // The result is closed and the inputs and index are cleared before the caller receives rr.
    rr.close();
    clear();
    return rr;
  }

  /**
   * Scan first table to push record.
   */
  private void scanFirst(RelationResult rr) {
    while (first.next()) {
      // Keeps only records whose two compare columns hold equal values, then applies the reference
      // check within that same record.
      if (compare(first.getCmpCol(), first.getCmpCol2())) {
        DbValue[] values = first.getCurRecord();
        if (refIndexes != null && !refCmpare(values, null))
          continue;
        // Push record directly
        rr.pushRecord(values, null);
      }
    }
  }

  private void emitPair(RelationResult rr) {
    DbValue[] values1 = first.getCurRecord();
    DbValue[] values2 = second.getCurRecord();
    // Check reference columns
    if (refIndexes == null || refCmpare(values1, values2)) {
      rr.pushRecord(values1, values2);
    }
  }

  /**
   * Callers pass positions taken from getCursor and read the record right afterwards without
   * calling next.
   */
  private void seekCursor(Result r, int value) {
    r.setCurrent(value - 1);
  }

  /**
   * The method for ordered joins.
   */
  private void mergeJoin(RelationResult rr) {
    DbValue cmpCol2 = null;
    int k = -2;
    first.buffer.setNeedWaitFetch(true);

    if (!second.next()) {
      return; // Table 2 is empty!
    }
    // [start-end] is the range of matching records in the first table
    int start = -1;
    int end = -1;
    int bestMatch = -1;
    boolean isDone = false;

    // isDone skips first.next once, so the first-table record that was ahead is compared again
    // with the newly advanced second record. Trace, first keys 1,2,2,3 and second keys 2,2,4: both
    // 2s are emitted and form the range; 3 against 2 advances second to its next 2 and addElement
    // re-emits the range; 3 against that 2 advances to 4, addElement finds no match and clears the
    // range; 3 against 4 resets again.
    while (isDone || first.next()) { // move to the next
      k = first.getCmpCol().compareTo(second.getCmpCol());

      isDone = false;
      // The switch acts only on the values -1, 0 and 1 from compareTo.
      switch (k) {
        case -1:
          // The second table catching up, but not yet
          start = -1;
          end = -1;
          break;
        case 0:
          // Equal, record the result in
          emitPair(rr);
          // start keeps the cursor of the first equal record and end the latest, so [start, end]
          // is the run of first-table records equal to the current second key.
          int findRecord = first.getCursor();
          if (start == -1) start = findRecord;
          end = findRecord;
          break;
        case 1:
          // Advance second table
          // the first table is currently pointing at a record
          // that has not been matched with the second table
          if (second.next()) {
            isDone = true;
            if (end > -1 && addElement(start, end, second.getCmpCol(), rr) == false) {
              // No any equal value in the first table
              start = -1;
              end = -1;
            }
          }
          else {
            // Once the second table runs out no more pairs can form, so the method returns here
            // without the tail pass below.
            return;
          }
          break;
      }
    }
    first.reStart(); // Restart first table

    // While the last comparison was equal, match the rest of the second table against [start-end]
    while (second.next() && k == 0) {
      cmpCol2 = second.getCmpCol();
      addElement(start, end, cmpCol2, rr);
    }
  }

  private void copyValues(DbValue[] source, DbValue[] dest) {
    for (int i = 0; i < source.length; i++) {
      dest[i] = (DbValue)source[i].clone();
    }
  }

  /**
   * Returns true when at least one first-table record in [start, end] equals cmpCol2; the scan
   * stops at the first unequal record.
   */
  private boolean addElement(int start, int end, DbValue cmpCol2, RelationResult rr) {
    boolean retn = false;
    // Backup current record buffer
    // Current record is in the buffer, record in first table is from [start to end]
    DbValue[] backupValues = new DbValue[first.curRecord.length];
    // Cloning each value keeps the backup independent of the objects in curRecord while the cursor
    // moves, and the restore below lets the merge loop continue with the record it was comparing.
    copyValues(first.curRecord, backupValues);

    for (int i = start; i <= end; i++) {
      seekCursor(first, i);
      int k = first.getCmpCol().compareTo(cmpCol2);
      if (k != 0) {
        break;
      }
      emitPair(rr);

      retn = true;
    }
    copyValues(backupValues, first.curRecord);
    return retn;
  }

  /**
   * Hash join: indexes the first table by its compare value, then probes it with the second table.
   */
  private void append(RelationResult rr) {
    index = new Hashtable(); // Create an empty hash table
    // The first second-table row is read before the index exists, and first-table rows matching it
    // are emitted during the indexing scan, so the probe loop below handles only the remaining
    // second-table rows.
    boolean next = second.next();
    if (!next) {
      return; // Table 2 is empty!
    }
    DbValue cmpCol2 = second.getCmpCol();
    while (first.next()) {
      DbValue cmpCol1 = first.getCmpCol();
      putIndex(cmpCol1, first.getCursor());
      if (compare(cmpCol1, cmpCol2)) {
        emitPair(rr);
      }
    }
    first.reStart();

    while (second.next()) {
      // A null result means no first-table row had this key; each stored position is revisited
      // with seekCursor and paired with the current second row.
      IntVector v = findMatch(second.getCmpCol());
      if (v == null)
        continue;
      // For every match in table 1
      for (int i = 0, size = v.size(); i < size; i++) {
        int iTemp = v.elementAt(i);
        seekCursor(first, iTemp);
        emitPair(rr);
      }
    }
  }

  /**
   * Compares values at paired positions of both vectors and stops at the first mismatch: with idx1
   * = [3] and idx2 = [5] it tests values1[3] against values2[5], or against values1[5] when
   * values2 is null. Empty vectors give true.
   */
  protected boolean refCmpare(DbValue[] values1, DbValue[] values2) {
    IntVector idx1 = refIndexes[0];
    IntVector idx2 = refIndexes[1];
    boolean retn = true;
    for (int i = 0; i < idx1.size() && retn; i++) {
      int i1 = idx1.elementAt(i);
      int i2 = idx2.elementAt(i);
      retn = retn && compare(values1[i1], values2 == null ? values1[i2] : values2[i2]);
    }
    return retn;
  }

  protected boolean compare(DbValue value1, DbValue value2) {
    return value1.compareTo(value2) == 0;
  }

  protected IntVector findMatch(DbValue value) {
    return (IntVector) index.get(bOrder(value));
  }

  /**
   * Adds idx under its key only if absent, so a position is listed once; the put stores a newly
   * created list and rewrites an existing one in place.
   */
  protected void putIndex(DbValue value, int idx) {
    Object o = bOrder(value);
    IntCircle vector = (IntCircle) index.get(o);
    if (vector == null) {
      vector = new IntCircle();
      vector.addElement(idx);
    }
    else if (!vector.contains(idx))
      vector.addElement(idx);
    index.put(o, vector);
  }

  /**
   * Turns a DbValue into a hashtable key with value-based equality. BIGINT, DATE, TIME and
   * TIMESTAMP become Long; INTEGER, SMALLINT and TINYINT become Integer; binary values are wrapped
   * in a ByteBuffer, whose equals and hashCode depend on content. Unlisted SQL types give null,
   * which Hashtable does not accept as a key.
   */
  private Object bOrder(DbValue dbValue) {
    Object o = null;
    switch (dbValue.getColDesc().getSqlType()) {
      case Types.BIGINT:
        DbBigInt bi = (DbBigInt) dbValue;
        o = new Long(bi.value);
        break;
      case Types.BINARY:
      case Types.LONGVARBINARY:
        DbBinary bin = (DbBinary) dbValue;
        o = ByteBuffer.wrap(bin.value);
        break;
      case Types.BIT:
        DbBit b = (DbBit) dbValue;
        o = new Boolean(b.value);
        break;
      case Types.CHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        DbChar c = (DbChar) dbValue;
        o = c.value;
        break;
      case Types.DATE:
        DbDate dbDate = (DbDate) dbValue;
        o = new Long(dbDate.value);
        break;
      case Types.TIME:
        DbTime dbTime = (DbTime) dbValue;
        o = new Long(dbTime.value);
        break;
      case Types.TIMESTAMP:
        DbTimestamp dbTimestamp = (DbTimestamp) dbValue;
        o = new Long(dbTimestamp.value);
        break;
      case Types.DECIMAL:
      case Types.NUMERIC:
        DbDecimal dbDecimal = (DbDecimal) dbValue;
        o = dbDecimal.value;
        break;
      case Types.DOUBLE:
      case Types.FLOAT:
        DbDouble d = (DbDouble) dbValue;
        o = new Double(d.value);
        break;
      case Types.INTEGER:
        DbInteger dbInteger = (DbInteger) dbValue;
        o = new Integer(dbInteger.value);
        break;
      case Types.SMALLINT:
        DbSmallInt dbSmallInt = (DbSmallInt) dbValue;
        o = new Integer(dbSmallInt.value);
        break;
      case Types.REAL:
        DbReal dbReal = (DbReal) dbValue;
        o = new Float(dbReal.value);
        break;
      case Types.TINYINT:
        DbTinyInt dbTinyInt = (DbTinyInt)dbValue;
        o = new Integer(dbTinyInt.value);
        break;
      default:
        break;
    }
    return o;
  }

  /**
   * Called at the end of doJoin; drops the hash index and clears both inputs, skipping the second
   * when there is none.
   */
  protected void clear() {
    index = null;
    first.clear();
    if (second != null)
      second.clear();
  }

  @Override
  public String toString() {
    return "Join " + first + " " + second;
  }

  private void buffer(String msg) {
  }

}
