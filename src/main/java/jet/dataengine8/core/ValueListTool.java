/*
 * Builds value lists for filter controls by reading one or more relations through a
 * DbBufferDataAdapterRelation cursor, collecting the values of a named column and writing them,
 * one per record, into a new DbBufferDataImpl that is finished before it is returned. getValueList
 * gathers values into a Sort and writes each key unless it equals the value just written.
 * getFilterCtrlValLst and getOnScreenFltValLst pair each value with an availability bit read from
 * the relation's last column. getFilterCtrlValLst either collapses runs of equal values in one
 * relation or, for several controls or columns, builds values from a common template made by
 * getMergedValue and collects them in a StDtList. getValueList, getOnScreenFltValLst and the
 * multi-source path of getFilterCtrlValLst return null when a DSException is caught, while
 * getMergedValue and the single-column path let it propagate.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.util.JRLog;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataservice.api.FCValLstQuery;
import jet.dataservice.api.JFilterCtrlObj;

import toolkit.db.gui.MappingSQLType;

/**
 * Holds only static helpers and no fields, so its methods share no state and can be called in any
 * order.
 */
public class ValueListTool {

  /**
   * Returns a one-column buffer whose column description is cloned from the source column colName,
   * with nulls dropped unless addNullValue is set. The duplicate check compares each key only with
   * the last value written, so equal values are merged only when the Sort hands them out next to
   * each other.
   */
  public static JDbBufferData getValueList(IRelationData rdata, String colName, boolean addNullValue) {
    try {   
      DbBufferDataAdapterRelation db = new DbBufferDataAdapterRelation(rdata, false, new DbValue[0]);
      JDbBufferCursor cursor = db.createCursor();
      JRecord record = cursor.createRecord();

      Sort sort = new Sort(new boolean[] { true });
      while (cursor.next()) {
        record.setPosition(cursor.getPosition());
        record.refresh();

        // Cloned so the key holds its own value object rather than the record's cell.
        DbValue newVal = (DbValue) record.getCell(colName).clone();
        if (!addNullValue && newVal.isNull()) {
          continue;
        }

        sort.insert(new Key(new DbValue[] { newVal }));
      }

      // The record is created before the loop, so it can supply the column description even when
      // no row was kept.
      DbColDesc oldColDesc = (DbColDesc) record.getCell(colName).getColDesc().clone();
      RecordModelInfo newRMI = new RecordModelInfo(new DbColDesc[] { oldColDesc });
      DbBufferDataImpl newDB = new DbBufferDataImpl(newRMI, 0, 0, new DbBufferConfigImpl(rdata
          .getRelationOption()));
      JRecord newRec = newDB.createCursor().createRecord();

      DbValue lastValue = null;
      boolean isDup = false;
      // With nothing inserted the root is null, and an empty but finished buffer is returned.
      if (sort.getRoot() != null) {
        SortBlock block = sort.getFirst();
        while (block != null) {
          for (int i = 0; i < block.length; i++) {
            Key objKey = block.keys[i];
            DbValue value = objKey.values[0];
            // While lastValue is null, which is only before the first write, isDup keeps its
            // initial false. Example: keys 3, 3, 5 write 3, skip the second 3 because compareTo
            // gives 0, then write 5.
            if (lastValue != null) {
              isDup = value.compareTo(lastValue) == 0;
            }
            if (!isDup) {
              newRec.getCell(colName).set(value);
              newDB.addRecord(newRec);
              lastValue = value;
            }

            // Drops the key's reference to its value once the value has been handled.
            objKey.values = null;
          }
          block = block.next;
        }
      }

      // finish comes after the last addRecord and before the buffer is handed back.
      newDB.finish();
      return newDB;

    }
    catch (DSException e) {
      return null;
    }

  }

  /**
   * Pools the column values of every non-null relation into one Sort, so a value repeated across
   * relations is written once when its copies come out adjacent. The column description comes from
   * the last non-null relation read and the buffer config from rdata[0], so colName must name the
   * same column in each relation.
   */
  public static JDbBufferData getValueList(IRelationData[] rdata, String colName, boolean addNullValue) {
    try {
      Sort sort = new Sort(new boolean[] { true });
      JRecord record = null;
      for (int i = 0; i < rdata.length; i++) {
        if (rdata[i] != null) {
          DbBufferDataAdapterRelation db = new DbBufferDataAdapterRelation(rdata[i], false, new DbValue[0]);
          JDbBufferCursor cursor = db.createCursor();
          // Reassigned for each relation; after the loop it belongs to the last non-null relation
          // and supplies the column description.
          record = cursor.createRecord();

          while (cursor.next()) {
            record.setPosition(cursor.getPosition());
            record.refresh();

            DbValue newVal = (DbValue) record.getCell(colName).clone();
            if (!addNullValue && newVal.isNull()) {
              continue;
            }

            sort.insert(new Key(new DbValue[] { newVal }));
          }
        }
      }

      DbColDesc oldColDesc = (DbColDesc) record.getCell(colName).getColDesc().clone();
      RecordModelInfo newRMI = new RecordModelInfo(new DbColDesc[] { oldColDesc });
      DbBufferDataImpl newDB = new DbBufferDataImpl(newRMI, 0, 0, new DbBufferConfigImpl(rdata[0]
          .getRelationOption()));
      JRecord newRec = newDB.createCursor().createRecord();

      DbValue lastValue = null;
      boolean isDup = false;
      if (sort.getRoot() != null) {
        SortBlock block = sort.getFirst();
        while (block != null) {
          for (int i = 0; i < block.length; i++) {
            Key objKey = block.keys[i];
            DbValue value = objKey.values[0];
            if (lastValue != null) {
              isDup = value.compareTo(lastValue) == 0;
            }
            if (!isDup) {
              newRec.getCell(colName).set(value);
              newDB.addRecord(newRec);
              lastValue = value;
            }

            objKey.values = null;
          }
          block = block.next;
        }
      }

      newDB.finish();
      return newDB;

    }
    catch (DSException e) {
      return null;
    }

  }

  /**
   * Builds an empty value descriptor for all source columns of the given controls. The SQL type is
   * mapped from the first column visited, while precision and scale are the largest found across
   * all columns of all non-null relations. Example: columns with precision 10, scale 2 and
   * precision 8, scale 4 give precision 10 and scale 4. If no column is visited, type, precision
   * and scale all stay -1.
   */
  public static DbValue getMergedValue(JFilterCtrlObj[] valueCtrlObjs, String columnName)
      throws DSException {
    int columnType = -1;
    int maxPrecision = -1;
    int maxScale = -1;
    DbValue mergedVal=null;
    for (JFilterCtrlObj obj : valueCtrlObjs) {
      for (IRelationData rdata : obj.getRelationData()) {
        if (rdata != null) {
          JRelationMetaData rMetaData = rdata.getMetaData();
          String[] srcColumns = obj.getColumnNames();
          for (String colName : srcColumns) {
            int partIndex = rMetaData.findColumn(colName);
            // Only the first column visited sets the type; later columns do not change it.
            if (columnType == -1) {
              columnType = MappingSQLType.mapRelationTypeToSQLType(rMetaData
                  .getColumnType(partIndex));
              if (JRLog.isTrace(5)) {
                JRLog.trace(
                    5,
                    " Slider merge relation type: " + rMetaData.getColumnType(partIndex)
                        + " to SQL Type :" + columnType);
              }
            }

            int prec = rMetaData.getPrecision(partIndex);
            if (prec > maxPrecision) {
              maxPrecision = prec;
            }
            int scl = rMetaData.getScale(partIndex);
            if (scl > maxScale) {
              maxScale = scl;
            }
          }
        }
      }
    }
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, "Slider merge final type :" + columnType
          + " precesion: " + maxPrecision + " scale: " + maxScale);
    }
    mergedVal = DbValue.makeDbValue(new DbColDesc(columnName, columnType, maxPrecision, maxScale, 0, false));

    return mergedVal;
  }

  /**
   * Returns the value list for filter controls with an availability bit per value. With ALLVALUE
   * there is one buffer holding every value; otherwise element 0 holds values flagged available
   * and element 1 those flagged unavailable. Output records have two columns: the column described
   * by getMergedValue and a copy of the source flag column.
   */
  public static JDbBufferData[] getFilterCtrlValLst(JFilterCtrlObj[] valueCtrlObjs,
      String columnName, boolean addNullValue, int valType, boolean needSort) throws DSException {
    
    // Taken from the first relation of the first control, so valueCtrlObjs and that control's
    // relation array must be non-empty.
    DbBufferConfigImpl bufConf = new DbBufferConfigImpl(valueCtrlObjs[0].getRelationData()[0]
        .getRelationOption());
    DbValue mergedVal = getMergedValue(valueCtrlObjs, columnName);
    DbColDesc oldColDesc;
    RecordModelInfo newRMI;
    DbBufferDataImpl newDB;
    JRecord newRec;
    // Single-column path: the relation is streamed once and consecutive equal values are
    // collapsed, so equal values are merged only when the relation returns them adjacently.
    if (valueCtrlObjs.length == 1 && valueCtrlObjs[0].getColumnNames().length == 1) {
      JFilterCtrlObj valCtrl = valueCtrlObjs[0];
      IRelationData rdata = valCtrl.getRelationData()[0];
      String colName = valCtrl.getColumnNames()[0];
      DbBufferDataAdapterRelation db = new DbBufferDataAdapterRelation(rdata, false, new DbValue[0]);
      boolean isAllValue = valType == FCValLstQuery.ALLVALUE;

      JDbBufferCursor cursor = db.createCursor();
      JRecord record = cursor.createRecord();

      // the availability flag is the last column of the relation
      int valueFlagIndex = db.getRecordModel().getColDescs().length - 1;
      DbColDesc valColDesc = (DbColDesc) record.getCell(valueFlagIndex).getColDesc().clone();
      oldColDesc = (DbColDesc) mergedVal.getColDesc().clone();
      String mergedColName = oldColDesc.getColName();
      newRMI = new RecordModelInfo(new DbColDesc[] { oldColDesc, valColDesc });
      // The output has two columns, so its flag sits at index 1.
      int outFlagIndex = newRMI.getColDescs().length - 1;

      JRecord newRecAll = null;

      // Records whether a null value was kept, so the filler null row is added only when the data
      // had none.
      boolean hasNull = false;
      DbValue lastValue = null;
      boolean lastValAvl = false;
      if (isAllValue) {
        newDB = new DbBufferDataImpl(newRMI, 0, 0, bufConf);
        newRecAll = newDB.createCursor().createRecord();
        while (cursor.next()) {
          record.setPosition(cursor.getPosition());
          record.refresh();
          boolean isAvl = ((DbBit) record.getCell(valueFlagIndex)).get();
          DbValue newVal = record.getCell(colName);

          if (newVal.isNull() && !addNullValue) {
            continue;
          }

          if (newVal.isNull()) {
            hasNull = true;
          }

          // The first kept value opens a run without writing it; a run is written when a different
          // value arrives or after the loop ends.
          if (lastValue == null) {
            lastValue = (DbValue) newVal.clone();
            lastValAvl = isAvl;
            continue;
          }

          // A run's availability is the OR of its rows: A false, A true, B false produce A true
          // and B false.
          if (lastValue.compareTo(newVal) == 0) {
            lastValAvl |= isAvl;
          }
          else {
            // Read from colName but written under the merged column name; the single output record
            // is refilled before every addRecord.
            newRecAll.getCell(mergedColName).set((DbValue) lastValue.clone());
            ((DbBit) newRecAll.getCell(outFlagIndex)).set(lastValAvl);
            newDB.addRecord(newRecAll);
            lastValue = (DbValue) newVal.clone();
            lastValAvl = isAvl;

          }
        }
        // Writes the final run, which the loop itself never flushes.
        if (lastValue != null) {
          newRecAll.getCell(mergedColName).set((DbValue) lastValue.clone());
          ((DbBit) newRecAll.getCell(outFlagIndex)).set(lastValAvl);
          newDB.addRecord(newRecAll);
        }

        // When sorting with nulls wanted and no null came from the data, one null row flagged
        // available is appended after the values.
        if (needSort && addNullValue && !hasNull) {
          DbValue fillNull = (DbValue) mergedVal.clone();
          fillNull.setNull();
          newRecAll.getCell(mergedColName).set((DbValue) fillNull.clone());
          ((DbBit) newRecAll.getCell(outFlagIndex)).set(true);
          newDB.addRecord(newRecAll);
        }
        newDB.finish();
        // The source relation is closed only after all its rows are read.
        rdata.close();
        return new JDbBufferData[] { newDB };
      }
      // Split mode collapses runs the same way, then sends each run to newDB if its OR-ed flag is
      // true, else to newDBNotAvl. Example: C false, C false, D true put C in newDBNotAvl and D in
      // newDB.
      newDB = new DbBufferDataImpl(newRMI, 0, 0, bufConf);
      newRec = newDB.createCursor().createRecord();

      DbBufferDataImpl newDBNotAvl = new DbBufferDataImpl(newRMI, 0, 0, bufConf);
      JRecord newRecNotAvl = newDBNotAvl.createCursor().createRecord();

      while (cursor.next()) {
        record.setPosition(cursor.getPosition());
        record.refresh();
        boolean isAvl = ((DbBit) record.getCell(valueFlagIndex)).get();
        DbValue newVal = record.getCell(colName);

        if (newVal.isNull() && !addNullValue) {
          continue;
        }

        if (newVal.isNull()) {
          hasNull = true;
        }

        if (lastValue == null) {
          lastValue = (DbValue) newVal.clone();
          lastValAvl = isAvl;
          continue;
        }

        if (lastValue.compareTo(newVal) == 0) {
          lastValAvl |= isAvl;
        }
        else {
          if (lastValAvl) {
            newRec.getCell(mergedColName).set((DbValue) lastValue.clone());
            ((DbBit) newRec.getCell(outFlagIndex)).set(lastValAvl);
            newDB.addRecord(newRec);
          }
          else {
            newRecNotAvl.getCell(mergedColName).set((DbValue) lastValue.clone());
            ((DbBit) newRecNotAvl.getCell(outFlagIndex)).set(lastValAvl);
            newDBNotAvl.addRecord(newRecNotAvl);
          }
          lastValue = (DbValue) newVal.clone();
          lastValAvl = isAvl;

        }
      }
      // Routes the final run by its flag, as the loop does for earlier runs.
      if (lastValue != null) {
        if (lastValAvl) {
          newRec.getCell(mergedColName).set((DbValue) lastValue.clone());
          ((DbBit) newRec.getCell(outFlagIndex)).set(lastValAvl);
          newDB.addRecord(newRec);
        }
        else {
          newRecNotAvl.getCell(mergedColName).set((DbValue) lastValue.clone());
          ((DbBit) newRecNotAvl.getCell(outFlagIndex)).set(lastValAvl);
          newDBNotAvl.addRecord(newRecNotAvl);
        }
      }
      // The filler null goes into both buffers, flagged true in the first and false in the second.
      if (needSort && addNullValue && !hasNull) {
        DbValue fillNull = (DbValue) mergedVal.clone();
        fillNull.setNull();
        newRec.getCell(mergedColName).set((DbValue) fillNull.clone());
        ((DbBit) newRec.getCell(outFlagIndex)).set(true);
        newDB.addRecord(newRec);
        newRecNotAvl.getCell(mergedColName).set((DbValue) fillNull.clone());
        ((DbBit) newRecNotAvl.getCell(outFlagIndex)).set(false);
        newDBNotAvl.addRecord(newRecNotAvl);
      }
      newDB.finish();
      newDBNotAvl.finish();
      rdata.close();
      // Fixed order: available values first, unavailable second.
      return new JDbBufferData[] { newDB, newDBNotAvl };

    }

    // need to merge multiple selection value
    try {
      // Multi-source path: every value of every listed column in every non-null relation is
      // inserted into stTree together with its row's flag.
      StDtList stTree = new StDtList(0);
      JRecord record = null;
      DbColDesc valColDesc = null;
      for (JFilterCtrlObj valCtrl : valueCtrlObjs) {
        IRelationData[] rdatas = valCtrl.getRelationData();
        String[] colNames = valCtrl.getColumnNames();
        // Reset per control, so each control's flag column is the last column of its first
        // non-null relation; valColDesc is taken from that relation and replaced by each later
        // control.
        int valueFlagIndex = -1;
        for (IRelationData rdata : rdatas) {
          if (rdata != null) {
            DbBufferDataAdapterRelation db = new DbBufferDataAdapterRelation(rdata, false,
                new DbValue[0]);
            JDbBufferCursor cursor = db.createCursor();
            record = cursor.createRecord();
            if (valueFlagIndex == -1) {
              valueFlagIndex = db.getRecordModel().getColDescs().length - 1;
              valColDesc = (DbColDesc) record.getCell(valueFlagIndex).getColDesc().clone();
            }

            while (cursor.next()) {
              record.setPosition(cursor.getPosition());
              record.refresh();
              for (String colName : colNames) {
                DbValue curVal = (DbValue) record.getCell(colName).clone();

                if (!addNullValue && curVal.isNull()) {
                  continue;
                }

                // Each value is set into a copy of the merged template, so every inserted value is
                // built from getMergedValue's descriptor rather than from its source column.
                DbValue mergeValue = (DbValue) mergedVal.clone();
                mergeValue.setValue(curVal);
                if (JRLog.isTrace(7)) {
                  JRLog.trace(7, "Slider merged value : " + mergeValue
                      + " original value: " + curVal + " original value String: "+curVal.toString());
                }
                stTree
                    .insert(mergeValue, ((DbBit) record.getCell(valueFlagIndex)).get());

              }
            }
            // Each relation is closed as soon as its rows are read.
            rdata.close();
          }
        }

      }
      // Unlike the single-column path, this null is inserted whenever needSort and addNullValue
      // hold, even if a null was already read, and it is flagged available.
      if (needSort && addNullValue) {
        DbValue fillNull = (DbValue) mergedVal.clone();
        fillNull.setNull();
        stTree.insert(fillNull, true);
      }

      boolean isAllValue = valType == FCValLstQuery.ALLVALUE;
      oldColDesc = (DbColDesc) mergedVal.getColDesc().clone();
      String mergedColName = oldColDesc.getColName();
      newRMI = new RecordModelInfo(new DbColDesc[] { oldColDesc, valColDesc });
      newDB = new DbBufferDataImpl(newRMI, 0, 0, bufConf);

      newRec = newDB.createCursor().createRecord();
      SdNode sdn;
      DbValue value;
      boolean avl;

      // Index 1, the flag column of the two-column output; distinct from the per-control source
      // index used while reading.
      int valueFlagIndex = newRMI.getColDescs().length - 1;
      DbBufferDataImpl newDBNotAvl = null;
      JRecord newRecNotAvl = null;
      // The unavailable buffer is only created in split mode.
      if (!isAllValue) {
        newDBNotAvl = new DbBufferDataImpl(newRMI, 0, 0, bufConf);
        newRecNotAvl = newDBNotAvl.createCursor().createRecord();

      }
      boolean lastValAvl = false;
      DbValue lastValue = null;
      // Records are written in the order of stTree.subNodes, each carrying the value and flag
      // stored in its node.
      for (int i = 0; i < stTree.subNodes.size(); i++) {
        sdn = (SdNode) stTree.subNodes.get(i);
        value = sdn.val;
        avl = sdn.avlFlag;
        if (isAllValue) {
          newRec.getCell(mergedColName).set(value);
          ((DbBit) newRec.getCell(valueFlagIndex)).set(avl);
          newDB.addRecord(newRec);   
        }
        else {
          if (avl) {
            newRec.getCell(mergedColName).set(value);
            ((DbBit) newRec.getCell(valueFlagIndex)).set(avl);
            newDB.addRecord(newRec);
          }
          else {
            newRecNotAvl.getCell(mergedColName).set(value);
            ((DbBit) newRecNotAvl.getCell(valueFlagIndex)).set(avl);
            newDBNotAvl.addRecord(newRecNotAvl);
          }
        }
      }
      newDB.finish();
      if (!isAllValue) {
        newDBNotAvl.finish();
      }
      // Empties the node list once both buffers are filled.
      stTree.subNodes.clear();
      stTree = null;
      JDbBufferData[] rlt;
      if (!isAllValue) {
        rlt = new JDbBufferData[] { newDB, newDBNotAvl };
      }
      else {
        rlt = new JDbBufferData[] { newDB };
      }
      return rlt;
    }
    catch (DSException e) {
      return null;
    }
  }

  /**
   * Builds one two-column buffer of colName values with their availability bit, reading every
   * non-null relation into a StDtList. Unlike getFilterCtrlValLst it keeps the source column
   * description, taken from the last relation read, and neither builds values from a merged
   * template nor splits them by availability.
   */
  public static JDbBufferData getOnScreenFltValLst(IRelationData[] rdata, String colName,
      boolean addNullValue) {
    try {
      StDtList stTree = new StDtList(0);
      JRecord record = null;
      int valueFlagIndex = -1;
      for (int i = 0; i < rdata.length; i++) {
        if (rdata[i] != null) {
          DbBufferDataAdapterRelation db = new DbBufferDataAdapterRelation(rdata[i], false,
              new DbValue[0]);
          // The flag position is found once, from the first non-null relation, and reused for the
          // others.
          if (valueFlagIndex == -1) {
            valueFlagIndex = db.getRecordModel().getColDescs().length - 1;
          }
          JDbBufferCursor cursor = db.createCursor();
          record = cursor.createRecord();

          while (cursor.next()) {
            record.setPosition(cursor.getPosition());
            record.refresh();
            // Cloned before insertion so each node holds its own value object.
            DbValue mergeValue = (DbValue) record.getCell(colName).clone();
            if (!addNullValue && mergeValue.isNull()) {
              continue;
            }
            stTree.insert(mergeValue, ((DbBit) record.getCell(valueFlagIndex)).get());
          }
        }
      }
      DbColDesc oldColDesc = (DbColDesc) record.getCell(colName).getColDesc().clone();
      DbColDesc valColDesc = (DbColDesc) record.getCell(valueFlagIndex).getColDesc().clone();
      RecordModelInfo newRMI = new RecordModelInfo(new DbColDesc[] { oldColDesc, valColDesc });
      DbBufferDataImpl newDB = new DbBufferDataImpl(newRMI, 0, 0, new DbBufferConfigImpl(rdata[0]
          .getRelationOption()));
      JRecord newRec = newDB.createCursor().createRecord();

      SdNode sdn;
      DbValue value;
      boolean avl;
      // Switches from the source flag position to 1, the flag column of the output.
      valueFlagIndex = newRMI.getColDescs().length - 1;
      for (int i = 0; i < stTree.subNodes.size(); i++) {
        sdn = (SdNode) stTree.subNodes.get(i);
        value = sdn.val;
        avl = sdn.avlFlag;
        newRec.getCell(colName).set(value);
        ((DbBit) newRec.getCell(valueFlagIndex)).set(avl);
        newDB.addRecord(newRec);

      }
      newDB.finish();
      stTree.subNodes.clear();
      stTree = null;
      newDB.finish();
      // The buffer config was taken from rdata[0].
      return newDB;
    }
    catch (DSException e) {
      return null;
    }

  }

}
