/*
 * Holds one named, typed formula parameter whose DbValue can be replaced after construction; the
 * executor sets values by name and copies name/value pairs for the formula.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import jet.connect.DbValue;

public class Parameter {
  private String name = null;
  private int type = -1;
  private DbValue value = null;
  public Parameter(String name, int type, DbValue value)
  {
    this.type = type;
    this.name = name;
    this.value = value;
  }
  /**
   * Leaves the value null, so a value must be set before the executor builds its parameter table.
   */
  public Parameter(String name, int type)
  {
    this(name, type, null);
  }

  public String getName()
  {
    return name;
  }
  public int getType()
  {
    return type;
  }
  public void setValue(DbValue value)
  {
    this.value = value;
  }
  public DbValue getValue()
  {
    return value;
  }
}
