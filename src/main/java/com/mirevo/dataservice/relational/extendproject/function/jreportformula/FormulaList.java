/*
 * Untyped ArrayList of Function objects; addFormula appends an existing Function or one built from
 * a name and an expression.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.util.ArrayList;

public class FormulaList extends ArrayList {
  public void addFormula(Function function) {
    add(function);
  }

  public void addFormula(String name, String formula) {
    add(new Function(name, formula));
  }
}
