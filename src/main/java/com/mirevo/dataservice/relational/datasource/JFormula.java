/*
 * Function contract that also exposes the underlying report formula and its expression text.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JFunction;

import jet.formula.JetRptFormula;

public interface JFormula extends JFunction {

    public JetRptFormula getFormula();

    public String getExpressionString();
}
