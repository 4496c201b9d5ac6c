/*
 * Sorted index for DOUBLE columns whose constructor seeds the page table with one
 * DoubleMemoryPage, made current page 0 and stamped with the current time.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.DoubleMemoryPage;

final class DoubleLocalIndex extends SortedLocalIndex {

  public DoubleLocalIndex(String name, int isAllowNull, int type) {
    super(name, isAllowNull, type);
    newPage();
  }

  protected void newPage() {
    // -Double.MAX_VALUE is the lowest finite double; Double.MIN_VALUE is the smallest positive
    // one.
    currState.setPage(new DoubleMemoryPage(new Double(-Double.MAX_VALUE), new Double(Double.MAX_VALUE)));
    currState.setPageID(0);
    currState.getPage().setTimestamp(System.currentTimeMillis());
    pageTable.add(currState.getPage());
  }
}
