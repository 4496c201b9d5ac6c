/*
 * Column descriptor that adds a public isDBField flag, initialised to false, and passes every
 * constructor argument to DbColDesc unchanged.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import jet.connect.DbColDesc;

public class DSColDesc extends DbColDesc {
  public boolean isDBField = false;

  public DSColDesc(String colName, int sqlType, int sqlLength, int scale, int jetType) {
    super(colName, sqlType, sqlLength, scale, jetType);
  }

  public DSColDesc(String colName, int sqlType, int sqlLength, int scale, int jetType, boolean isDBField) {
    super(colName, sqlType, sqlLength, scale, jetType, isDBField);
  }
}
