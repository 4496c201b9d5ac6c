/*
 * Pairs a registered catalog with its registration count; the count methods are synchronized so
 * that concurrent updates are not lost.
 */
package jet.dataservice.impl;

import jet.universe.JetUUniverse;

class CatalogObject {
  JetUUniverse catalog;
  int regNum;

  CatalogObject(JetUUniverse catalog) {
    this.catalog = catalog;
  }

  synchronized void increaseNum() {
    regNum++;
  }

  synchronized void decreaseNum() {
    regNum--;
  }

  synchronized int getNum() {
    return regNum;
  }

  JetUUniverse getCatalog() {
    return catalog;
  }

  public String toString(){
    return "Catalog:"+catalog+
           " Regnum:"+regNum;
  }
}
