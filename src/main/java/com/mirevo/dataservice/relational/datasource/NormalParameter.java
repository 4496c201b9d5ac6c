/*
 * Ordinary, non-procedure parameter: AParameter holds the metadata and value, and this class adds
 * a changeable reference flag and reports NORMAL_PARAMETER as its type. The shorter constructors
 * all chain into the full one.
 */
package com.mirevo.dataservice.relational.datasource;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

public class NormalParameter extends AParameter {
  /**
   * Stays writable through setIsReference, although isReference() is final, so subclasses cannot
   * change how it is read.
   */
  protected boolean isReference;

  public NormalParameter(String paramName,
                         boolean isReference,
                         DbValue value,
                         int paramDataType,
                         String formatString,
                         int precision,
                         int scale,
                         int length,
                         ParamDesc paramDesc) {
    super(paramName, paramDataType, formatString, precision, scale, length,
      paramDesc, value);
    this.isReference = isReference;
  }

  public NormalParameter(String paramName,
                         boolean isReference,
                         int paramDataType,
                         String formatString,
                         int precision,
                         int scale,
                         int length,
                         ParamDesc paramDesc) {
    // No value is supplied, so the parameter starts with a null DbValue until setDbValue is
    // called.
    this(paramName, isReference, null, paramDataType, formatString, precision,
      scale, length, paramDesc);
  }

  public NormalParameter(String paramName, boolean isReference,
                         int paramDataType, String formatString,
                         ParamDesc paramDesc) {
    // Without size information, precision, scale and length are all passed as -1, and the value is
    // null.
    this(paramName, isReference, null, paramDataType, formatString, -1, -1, -1, paramDesc);
  }

  public NormalParameter(String paramName, boolean isReference, DbValue value,
                         int paramDataType, String formatString,
                         ParamDesc paramDesc) {
    // Same -1 defaults for precision, scale and length, but keeps the given value.
    this(paramName, isReference, value, paramDataType, formatString, -1, -1, -1, paramDesc);
  }

  @Override
  public final boolean isReference() {
    return isReference;
  }

  @Override
  public final DbValue getDbValue() {
    return this.value;
  }

  @Override
  public final void setDbValue(DbValue newDbValue) {
    this.value = newDbValue;
  }

  @Override
  public final int getParameterType() {
    return JParameter.NORMAL_PARAMETER;
  }

  @Override
  public void setIsReference(boolean ref) {
    this.isReference = ref;
  }
}
