/*
 * Holds paging state over a JRelation source: page size, row and size counts, and per-row ids and
 * offsets.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import com.mirevo.dataservice.api.schema.relational.JRelation;

class TupleCache {
  private int pageSize;
  private int rows, size;
  private int[] rowIds;
  private int[] rowOffsets;
  private JRelation src;

  private class TupleData {
  }

  void close() {
  }
}
