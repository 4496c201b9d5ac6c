/*
 * Sorted index for INTEGER, TINYINT and SMALLINT columns whose constructor seeds the page table
 * with one IntMemoryPage as current page 0, time-stamped.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.IntMemoryPage;

final class IntLocalIndex extends SortedLocalIndex {

  public IntLocalIndex(String name, int isAllowNull, int type) {
    super(name, isAllowNull, type);
    newPage();
  }

  public void newPage() {
    // Bounds cover the whole int range, so any key falls in this first page.
    IntMemoryPage page = new IntMemoryPage(new Integer(Integer.MIN_VALUE), new Integer(Integer.MAX_VALUE));
    currState.setPage(page);
    currState.setPageID(0);
    currState.getPage().setTimestamp(System.currentTimeMillis());
    pageTable.add(page);
  }
}
