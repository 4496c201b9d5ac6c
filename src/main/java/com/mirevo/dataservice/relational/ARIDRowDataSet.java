/*
 * Abstract row data set that adds hooks to list its record IDs, report a store record index and
 * create records.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public abstract class ARIDRowDataSet extends BaseRowDataSet {
  public abstract IntList getRecords() throws DSException;

  public abstract int getStoreRecordIndex() throws DSException;

  public abstract Record createRecord() throws DSException;
}
