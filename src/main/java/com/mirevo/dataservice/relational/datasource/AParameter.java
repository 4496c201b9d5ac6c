/*
 * Abstract parameter description that stores a name, SQL type, size fields, format string, formula
 * descriptor and current DbValue, all given to the constructor. The format getter fills in a
 * default pattern for date, time and timestamp types when none is set. The index, parameter type
 * and reference accessors throw unconditionally here, so only subclasses that override them can
 * answer those calls.
 */
package com.mirevo.dataservice.relational.datasource;

import java.sql.Types;

import jet.connect.DbValue;
import jet.dataengine.util.StringTools;
import jet.formula.ParamDesc;

public abstract class AParameter implements JParameter {

	// default formats for date, time and datetime parameters
	private static final String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
	private static final String dateFormat     = "yyyy-MM-dd";
	private static final String timeFormat     = "HH:mm:ss";

	protected boolean isCaseSensitive;
	protected boolean isCurrency;
	protected int isNullable;
	/**
	 * dataType holds a java.sql.Types code, which getFormatString compares against DATE, TIMESTAMP
	 * and TIME.
	 */
	protected int dataType, scale, length, precision;
	protected String name, formatString;
	protected ParamDesc paramDesc;
    protected DbValue value;

	/**
	 * The case, currency and nullability fields are not parameters here, so they start false,
	 * false and 0 until their setters run.
	 */
	protected AParameter(String name, int dataType, String formatString, int precision, int scale, int length,
					   ParamDesc paramDesc, DbValue value) {
		this.dataType = dataType;
		this.scale = scale;
		this.length = length;
		this.name = name;
		this.precision = precision;
		this.formatString = formatString;
		this.paramDesc = paramDesc;
        this.value = value;
	}

	public final int getDataType() {
		return dataType;
	}

    /**
     * Not final, unlike most accessors here, so subclasses can override the value handling.
     */
    public DbValue getDbValue() {
        return value;
    }

	public final String getFormatString() {
		// When StringTools.isEmptyStringWithTrim reports the format empty, DATE, TIMESTAMP and
		// TIME get a default, e.g. a Types.TIMESTAMP parameter gets yyyy-MM-dd HH:mm:ss; any other
		// type returns the stored value unchanged.
		if (StringTools.isEmptyStringWithTrim(formatString)) {
			if (dataType == Types.DATE)
				return dateFormat;
			if (dataType == Types.TIMESTAMP)
				return dateTimeFormat;
			if (dataType == Types.TIME)
				return timeFormat;
		}
		return formatString;
	}

	public final int getLength() {
		return length;
	}

	public final String getName() {
		return name;
	}

	public int getParameterIndex() {
		// Throws unconditionally, as do isReference, setIsReference and setParameterIndex.
		throw new RuntimeException();
	}

	public int getParameterType() {
		throw new RuntimeException();
	}

	public final int getPrecision() {
		return precision;
	}

	public final int getScale() {
		return scale;
	}

	public final boolean isCaseSensitive() {
		return isCaseSensitive;
	}

	public final boolean isCurrency() {
		return isCurrency;
	}

	public final int isNullable() {
		return isNullable;
	}

	public boolean isReference() {
		throw new RuntimeException();
	}

	public final void setCaseSensitive(boolean isCaseSensitive) {
		this.isCaseSensitive = isCaseSensitive;
	}

	public final void setDataType(int dataType) {
		this.dataType = dataType;
	}

    public void setDbValue(DbValue value) {
        this.value = value;
    }

	public final void setFormatString(String formatString) {
		this.formatString = formatString;
	}

	public final void setIsCurrency(boolean isCurrency) {
		this.isCurrency = isCurrency;

	}

	public final void setIsNullable(int isNullable) {
		this.isNullable = isNullable;
	}

	public void setIsReference(boolean reference) {
		throw new RuntimeException();
	}

	public final void setLength(int length) {
		this.length = length;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public void setParameterIndex(int parameterIndex) {
		throw new RuntimeException();
	}

	public final void setPrecision(int precision) {
		this.precision = precision;
	}

	public final void setScale(int scale) {
		this.scale = scale;
	}

	public ParamDesc getParamDesc() {
		return paramDesc;
	}
}
