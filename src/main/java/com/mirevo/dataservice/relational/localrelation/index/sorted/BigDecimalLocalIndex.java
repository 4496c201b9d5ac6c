/*
 * Sorted index for DECIMAL columns whose constructor seeds the page table with one
 * BigDecimalMemoryPage bounded by the long extremes, made current page 0 and stamped with the
 * current time.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.BigDecimalMemoryPage;

final class BigDecimalLocalIndex extends SortedLocalIndex {

  public BigDecimalLocalIndex(String name, int isAllowNull, int type) {
    super(name, isAllowNull, type);
    newPage();
  }

  protected void newPage() {
    currState.setPage(new BigDecimalMemoryPage(new Long(Long.MIN_VALUE), new Long(Long.MAX_VALUE)));
    currState.setPageID(0);
    currState.getPage().setTimestamp(System.currentTimeMillis());
    pageTable.add(currState.getPage());
  }
}
