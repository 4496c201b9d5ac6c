/*
 * Pairs a formula name with its expression text, both fixed by the constructor; FormulaList builds
 * these from name and expression pairs.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

public class Function {
  private String name = null;

  private String expression = null;

  /**
   * Either argument may be null; both are stored without checks.
   */
  public Function(String name, String expression) {
    this.name = name;
    this.expression = expression;
  }

  public String getName() {
    return this.name;
  }

  public String getExpression() {
    return this.expression;
  }

  public void setFunctionSyntax(int functionSyntax) {
  }

  public int getFunctionSyntax() {
    return 0;
  }

  public void setExpressionName(String expressionName) {
  }

  public String getExpressionName() {
    return null;
  }

  public void setExpression(String expression) {
  }

  public int getFieldMappingType() {
    return 0;
  }

  public int getDataType() {
    return 0;
  }

  public int getPrecision() {
    return 0;
  }

  public int getScale() {
    return 0;
  }

  public int getLength() {
    return 0;
  }

  public void setDataType(int datatype) {
  }

  public void setPrecision(int precision) {
  }

  public void setScale(int scale) {
  }

  public void setLength(int length) {
  }
}
