/*
 * Immutable description of a database field used by formulas, holding its name, type code and
 * currency flag; the two-argument constructor sets the flag to false.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

public class FormulaDBField {
  private String name = null;

  private int type;

  private boolean currency = false;

  public FormulaDBField(String name, int type, boolean isCurrency) {
    this.name = name;
    this.type = type;
    this.currency = isCurrency;
  }

  public FormulaDBField(String name, int type) {
    this(name, type, false);
  }

  public String getName() {
    return this.name;
  }

  public int getType() {
    return this.type;
  }

  public boolean isCurrency() {
    return this.currency;
  }
}
