/*
 * A variable whose number can be read as any Java numeric type, through plain getters or cast
 * forms. It can also be written from any of these types.
 */
package com.mirevo.dataservice.expression.context;

import java.math.BigDecimal;
import java.math.BigInteger;

public interface INumericVariable extends IVariable
{
	public byte byteValue();

	public short shortValue();

	public int intValue();

	public long longValue();

	public BigInteger bigIntegerValue();

	public float floatValue();

	public double doubleValue();

	public BigDecimal bigDecimalValue();

	public byte castByteValue();

	public short castShortValue();

	public int castIntValue();

	public long castLongValue();

	public BigInteger castBigInteger();

	public float castFloatValue();

	public double castDoubleValue();

	public BigDecimal castBigDecimal();

	public void setValue(byte value);

	public void setValue(short value);

	public void setValue(int value);

	public void setValue(long value);

	public void setValue(BigInteger value);

	public void setValue(float value);

	public void setValue(double value);

	public void setValue(BigDecimal value);
}
