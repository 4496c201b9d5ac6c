/*
 * Base for numeric variables. Every INumericVariable getter, cast and setter here throws
 * ClassCastException, so a subclass overrides only the conversions its value supports, and any
 * other call fails at once. The package-visible constructor fixes the context type to NUMERIC. It
 * then stores a NumericDataTypeInfo built from data type, precision and scale. AVariable leaves
 * dataTypeInfo null for NUMERIC types, so this constructor is where it gets set.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.INumericVariable;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public abstract class ANumericVariable extends AVariable implements INumericVariable
{
	private ANumericVariable(String name, ContextType contextType, int dataType) throws DSException
	{
		super(name, contextType, dataType);
	}

	/**
	 * Package-visible, so only subclasses in this package can chain to it.
	 */
	ANumericVariable( String name, int dataType, int precision, int scale) throws DSException
	{
		super(name, ContextType.NUMERIC, dataType);
		// Must follow super, which returned before creating a DataTypeInfo for NUMERIC.
		dataTypeInfo = new NumericDataTypeInfo( dataType, precision, scale);
	}

	public NumericDataTypeInfo getNumericDataTypeInfo()
	{
		// The cast holds for instances built by the package-visible constructor, unless a subclass
		// replaces the protected field.
		return (NumericDataTypeInfo) dataTypeInfo;
	}

	public byte byteValue()
	{
		// Throws instead of converting, so an unsupported read fails rather than returning a
		// made-up value.
		throw new ClassCastException();
	}

	public short shortValue()
	{
		throw new ClassCastException();
	}

	public int intValue()
	{
		throw new ClassCastException();
	}

	public long longValue()
	{
		throw new ClassCastException();
	}

	public BigInteger bigIntegerValue()
	{
		throw new ClassCastException();
	}

	public float floatValue()
	{
		throw new ClassCastException();
	}

	public double doubleValue()
	{
		throw new ClassCastException();
	}

	public BigDecimal bigDecimalValue()
	{
		throw new ClassCastException();
	}

	public byte castByteValue()
	{
		// The cast forms default to throwing in the same way.
		throw new ClassCastException();
	}

	public short castShortValue()
	{
		throw new ClassCastException();
	}

	public int castIntValue()
	{
		throw new ClassCastException();
	}

	public long castLongValue()
	{
		throw new ClassCastException();
	}

	public BigInteger castBigInteger()
	{
		throw new ClassCastException();
	}

	public float castFloatValue()
	{
		throw new ClassCastException();
	}

	public double castDoubleValue()
	{
		throw new ClassCastException();
	}

	public BigDecimal castBigDecimal()
	{
		throw new ClassCastException();
	}

	public void setValue(byte value)
	{
		// The setters also throw until a subclass overrides the one matching its representation.
		throw new ClassCastException();
	}

	public void setValue(short value)
	{
		throw new ClassCastException();
	}

	public void setValue(int value)
	{
		throw new ClassCastException();
	}

	public void setValue(long value)
	{
		throw new ClassCastException();
	}

	public void setValue(BigInteger value)
	{
		throw new ClassCastException();
	}

	public void setValue(float value)
	{
		throw new ClassCastException();
	}

	public void setValue(double value)
	{
		throw new ClassCastException();
	}
	
	public void setValue(BigDecimal value)
	{
		throw new ClassCastException();
	}
}
