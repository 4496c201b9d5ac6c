/*
 * Sorted index for VARCHAR columns whose constructor seeds the page table with one
 * StringMemoryPage bounded by its MINSTRINGVALUE and MAXSTRINGVALUE markers, made current page 0
 * and time-stamped.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.StringMemoryPage;

final class StringLocalIndex extends SortedLocalIndex {

  public StringLocalIndex(String name, int isAllowNull, int type) {
    super(name, isAllowNull, type);
    newPage();
  }

  protected void newPage() {
    currState.setPage(new StringMemoryPage(new Boolean(StringMemoryPage.MINSTRINGVALUE), new Boolean(StringMemoryPage.MAXSTRINGVALUE)));
    currState.setPageID(0);
    currState.getPage().setTimestamp(System.currentTimeMillis());
    pageTable.add(currState.getPage());
  }
}
