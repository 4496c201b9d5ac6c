/*
 * Sorted index for BIGINT, DATE, TIME and TIMESTAMP columns whose constructor seeds the page table
 * with one LongMemoryPage as current page 0, time-stamped.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.LongMemoryPage;

final class LongLocalIndex extends SortedLocalIndex {

  public LongLocalIndex(String name, int isAllowNull, int type) {
    super(name, isAllowNull, type);
    newPage();
  }

  public void newPage() {
    // The index's SQL type code is passed on to the page.
    currState.setPage(new LongMemoryPage(new Long(Long.MIN_VALUE), new Long(Long.MAX_VALUE), dataType));
    currState.setPageID(0);
    currState.getPage().setTimestamp(System.currentTimeMillis());
    pageTable.add(currState.getPage());
  }
}
