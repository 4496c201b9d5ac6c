/*
 * Formula type that passes name, formula text and container straight to JetRptFormula and adds no
 * behavior.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;

public class DSFunction extends JetRptFormula
{
  public DSFunction(String szname, String szformula, FormulaContainer formulacontainer)
  {
    super(szname, szformula, formulacontainer);
  }
}
