/*
 * Contract for query parameters: it carries type, size and flag metadata, a DbValue, a format
 * string and a parameter descriptor. getParameterType reports which kind an implementation is,
 * using the constants below. ParameterMapping wraps it and reads getParameterIndex only when the
 * type is PROCEDURE_PARAMETER.
 */
package com.mirevo.dataservice.relational.datasource;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

public interface JParameter {
  public static final int UNKNOW_PARAMETER = -1;
  public static final int NORMAL_PARAMETER = 1;
  public static final int PROCEDURE_PARAMETER = 2;

  public String getFormatString();

  public boolean isReference();

  public int getDataType();

  public int getPrecision();

  public int getScale();

  public int getLength();

  public void setDataType(int dataType);

  public void setPrecision(int precision);

  public void setScale(int scale);

  public void setLength(int length);

  public void setCaseSensitive(boolean caseSensitive);

  public void setIsCurrency(boolean isCurrency);

  public void setIsNullable(int isNullable);

  public boolean isCaseSensitive();

  public boolean isCurrency();

  public int isNullable();

  public String getName();

  public DbValue getDbValue();

  public int getParameterType();

  /**
   * Meaningful for procedure parameters; ParameterMapping substitutes -1 for every other kind.
   */
  public int getParameterIndex();

  public void setDbValue(DbValue newDbValue);

  public void setFormatString(String newFormatString);

  public void setParameterIndex(int index);

  public void setIsReference(boolean ref);

  public ParamDesc getParamDesc();
}
