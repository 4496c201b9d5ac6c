/*
 * Stores every numeric value as a Number converted by the subclass's toOwnType, so a value set
 * through any setValue overload has the subclass's type. Reads go the other way: each cast method
 * narrows or widens the stored Number to the type asked for. The static helpers turn any Number
 * into a BigDecimal or a BigInteger for use by subclasses and by the casts.
 */
package com.mirevo.dataservice.expression.context.implement;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

/**
 * A numeric variable holding its value as a Number of its own type. A value
 * set from another numeric type is converted to the own type as a Java cast
 * would; the cast accessors convert the value to the asked type. The value is
 * null after setNull.
 */
abstract class ANumberValueVariable extends ANumericVariable
{
	protected Number value;

	ANumberValueVariable(String name, int dataType, int precision, int scale, Number value) throws DSException
	{
		super(name, dataType, precision, scale);
		this.value = value;
	}

	/**
	 * Converts a number to the variable's own type.
	 */
	protected abstract Number toOwnType(Number n);

	public void setNull()
	{
		value = null;
	}

	public boolean isNull()
	{
		return value == null;
	}

	/**
	 * Float and Double go through their decimal text, so 0.1f becomes 0.1 rather than its long
	 * binary expansion. NaN or an infinity cannot be parsed from that text, so the constructor
	 * throws NumberFormatException. All other types go through longValue.
	 */
	protected static BigDecimal toBigDecimal(Number n)
	{
		if (n instanceof BigDecimal)
			return (BigDecimal) n;
		if (n instanceof BigInteger)
			return new BigDecimal((BigInteger) n);
		if (n instanceof Float || n instanceof Double)
			return new BigDecimal(n.toString());
		return BigDecimal.valueOf(n.longValue());
	}

	/**
	 * Fractions are dropped toward zero, so 2.7 gives 2 and -2.7 gives -2.
	 */
	protected static BigInteger toBigInteger(Number n)
	{
		if (n instanceof BigInteger)
			return (BigInteger) n;
		if (n instanceof BigDecimal || n instanceof Float || n instanceof Double)
			return toBigDecimal(n).toBigInteger();
		return BigInteger.valueOf(n.longValue());
	}

	/**
	 * The cast methods need a non-null value and throw NullPointerException when it is null.
	 * Narrowing keeps the low bits, so an Integer of 300 gives the byte 44.
	 */
	public byte castByteValue()
	{
		return value.byteValue();
	}

	public short castShortValue()
	{
		return value.shortValue();
	}

	public int castIntValue()
	{
		return value.intValue();
	}

	public long castLongValue()
	{
		return value.longValue();
	}

	public BigInteger castBigInteger()
	{
		return toBigInteger(value);
	}

	public float castFloatValue()
	{
		return value.floatValue();
	}

	public double castDoubleValue()
	{
		return value.doubleValue();
	}

	public BigDecimal castBigDecimal()
	{
		return toBigDecimal(value);
	}

	public void setValue(byte value)
	{
		this.value = toOwnType(Byte.valueOf(value));
	}

	public void setValue(short value)
	{
		this.value = toOwnType(Short.valueOf(value));
	}

	public void setValue(int value)
	{
		this.value = toOwnType(Integer.valueOf(value));
	}

	public void setValue(long value)
	{
		this.value = toOwnType(Long.valueOf(value));
	}

	public void setValue(BigInteger value)
	{
		// A null BigInteger or BigDecimal sets the variable to null, just as setNull does.
		this.value = value == null ? null : toOwnType(value);
	}

	public void setValue(float value)
	{
		this.value = toOwnType(Float.valueOf(value));
	}

	public void setValue(double value)
	{
		this.value = toOwnType(Double.valueOf(value));
	}

	public void setValue(BigDecimal value)
	{
		this.value = value == null ? null : toOwnType(value);
	}

	public String toString()
	{
		return getName() + "=" + value;
	}
}
