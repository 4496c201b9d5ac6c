/*
 * Shared empty constants: zero-length arrays of primitive, library and engine types, zero-capacity
 * lists, a one-space string and a zero BigDecimal. Callers can return these instead of allocating
 * a new empty value each time.
 */
package com.mirevo.dataservice.util;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine8.core.queryengine.transform.JoinObject;

public final class SFT {

	public static final Date[] ZERO_DATE_ARRAY = new Date[0];
	public static final Time[] ZERO_TIME_ARRAY = new Time[0];
	public static final Timestamp[] ZERO_TIMESTAMP_ARRAY = new Timestamp[0];

	public static final byte[] ZERO_BYTE_ARRAY = new byte[0];
	public static final short[] ZERO_SHORT_ARRAY = new short[0];
	public static final ITupleExpression[] ZERO_FILTER_DEFINITION_ARRAY = new ITupleExpression[0];
	public static final IExpression[] ZERO_DEFINITION_ARRAY = new IExpression[0];
	public static final boolean[] ZERO_BOOLEAN_ARRAY = new boolean[0];

	public static final int[] ZERO_INT_ARRAY = new int[0];
	public static final float[] ZERO_FLOAT_ARRAY = new float[0];
	public static final long[] ZERO_LONG_ARRAY = new long[0];
	public static final double[] ZERO_DOUBLE_ARRAY = new double[0];
	public static final BigInteger[] ZERO_BIGINTEGER_ARRAY = new BigInteger[0];
	public static final BigDecimal[] ZERO_BIGDECIMAL_ARRAY = new BigDecimal[0];

	public static final Object[] ZERO_OBJECT_ARRAY = new Object[0];
	public static final String[] ZERO_STRING_ARRAY = new String[0];
	/**
	 * These lists are single shared mutable instances, so anything added to one would be seen by
	 * every code path that uses the constant.
	 */
	public static final ArrayList ZERO_ARRAY_LIST = new ArrayList(0);
	public static final IntList ZERO_INT_ARRAY_LIST = new OneDimensionIntArrayList(0);

	public static final LongArrayList ZERO_LONG_ARRAY_LIST = new LongArrayList(0);
	/**
	 * BLANK is one space character, not an empty string.
	 */
	public static final String BLANK = " ";
	
	/**
	 * valueOf(0L) gives a zero with scale 0.
	 */
	public static final BigDecimal ZERO_BIGDECIMAL = BigDecimal.valueOf(0L);
	public static final JoinObject[] ZERO_JOINOBJECT_ARRAY = new JoinObject[0];

}
