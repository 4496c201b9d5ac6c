/*
 * Sorted index for FLOAT columns whose constructor seeds the page table with one FloatMemoryPage,
 * made current page 0 and stamped with the current time.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.FloatMemoryPage;

final class FloatLocalIndex extends SortedLocalIndex {

  public FloatLocalIndex(String name, int isAllowNull, int type) {
    super(name, isAllowNull, type);
    newPage();
  }

  protected void newPage() {
    // -Float.MAX_VALUE is the lowest finite float, so the page spans the whole finite range.
    currState.setPage(new FloatMemoryPage(new Float(-Float.MAX_VALUE), new Float(Float.MAX_VALUE)));
    currState.setPageID(0);
    currState.getPage().setTimestamp(System.currentTimeMillis());
    pageTable.add(currState.getPage());
  }
}
