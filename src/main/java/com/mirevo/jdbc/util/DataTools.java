/*
 * Converts values in both directions: getParamValue parses a DbValue or its text into an object of
 * a requested parameter type, and setObject writes an object back into a DbValue as text. A null
 * value maps to null for object types and to zero or false for primitive types, through
 * primitiveDefault.
 */
package com.mirevo.jdbc.util;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;

/**
 * Converts between the values of the object driver: the parameter values of the accessing paths
 * (objects of the method parameter types) and the DbValues of the records.
 */
public class DataTools {

	/**
	 * The parameter value of the given type for a DbValue; null for a null value.
	 */
	public static Object getParamValue(Class type, DbValue value) throws InstantiationException, IllegalAccessException {
		// A missing or null DbValue never reaches parsing; for int.class it gives 0, for
		// Integer.class null.
		if (value == null || value.isNull())
			return primitiveDefault(type);
		return getParamValue(type, value.toString());
	}

	/**
	 * The parameter value of the given type for its text. "null" (how a missing value is written)
	 * gives null, or the zero of a primitive type. A class that is not a number, text, boolean,
	 * character or SQL date type is made with its String constructor, or else with its no-argument
	 * constructor.
	 */
	public static Object getParamValue(Class type, String value) throws InstantiationException, IllegalAccessException {
		// With no type the text comes back unchanged, even "null".
		if (type == null)
			return value;
		if (value == null || value.equals("null"))
			return primitiveDefault(type);
		if (type == String.class || type == Object.class)
			return value;
		// Numbers and dates are parsed from the trimmed text, so " 12 " gives 12, while String and
		// Object keep the untrimmed text; malformed text makes the valueOf or constructor call
		// throw.
		String s = value.trim();
		if (type == Integer.class || type == int.class)
			return Integer.valueOf(s);
		if (type == Long.class || type == long.class)
			return Long.valueOf(s);
		if (type == Short.class || type == short.class)
			return Short.valueOf(s);
		if (type == Byte.class || type == byte.class)
			return Byte.valueOf(s);
		if (type == Double.class || type == double.class)
			return Double.valueOf(s);
		if (type == Float.class || type == float.class)
			return Float.valueOf(s);
		if (type == Boolean.class || type == boolean.class)
			return Boolean.valueOf(s);
		// Takes the first character of the untrimmed text, so " x" gives a space; empty text gives
		// '\0' for char and null for Character.
		if (type == Character.class || type == char.class)
			return value.length() > 0 ? Character.valueOf(value.charAt(0)) : primitiveDefault(type);
		if (type == BigDecimal.class)
			return new BigDecimal(s);
		if (type == java.sql.Date.class)
			return java.sql.Date.valueOf(s);
		if (type == Time.class)
			return Time.valueOf(s);
		if (type == Timestamp.class)
			return Timestamp.valueOf(s);
		// A java.util.Date must be written in Timestamp form, yyyy-mm-dd hh:mm:ss.
		if (type == java.util.Date.class)
			return new java.util.Date(Timestamp.valueOf(s).getTime());
		try {
			Constructor c = type.getConstructor(new Class[] { String.class });
			return c.newInstance(new Object[] { value });
		} catch (NoSuchMethodException e) {
			// Without a String constructor the text is ignored and a default-constructed object is
			// returned.
			return type.newInstance();
		} catch (java.lang.reflect.InvocationTargetException e) {
			// A failure inside the String constructor is rethrown as the declared
			// InstantiationException, with the original as its cause.
			InstantiationException ie = new InstantiationException(type.getName() + ": " + e.getTargetException());
			ie.initCause(e.getTargetException());
			throw ie;
		}
	}

	private static Object primitiveDefault(Class type) {
		if (type == null || !type.isPrimitive())
			return null;
		if (type == boolean.class)
			return Boolean.FALSE;
		if (type == char.class)
			return Character.valueOf('\0');
		if (type == long.class)
			return Long.valueOf(0);
		if (type == double.class)
			return Double.valueOf(0);
		if (type == float.class)
			return Float.valueOf(0);
		if (type == short.class)
			return Short.valueOf((short) 0);
		if (type == byte.class)
			return Byte.valueOf((byte) 0);
		// Every primitive not tested above, int included, gets an Integer zero.
		return Integer.valueOf(0);
	}

	/**
	 * Puts an object given by an accessing path into a DbValue: null makes the value null, a
	 * DbValue is copied, a date in the form of the DbValue's type, anything else as its text.
	 */
	public static void setObject(DbValue dbValue, Object obj) {
		if (obj == null) {
			dbValue.setNull();
		} else if (obj instanceof DbValue) {
			dbValue.set((DbValue) obj);
		} else if (obj instanceof java.util.Date) {
			long t = ((java.util.Date) obj).getTime();
			// DbDate and DbTime are tested before Timestamp, so a Timestamp written to a DbDate
			// keeps only its yyyy-mm-dd part; any other DbValue gets the full Timestamp text.
			if (dbValue instanceof DbDate)
				dbValue.setValue(new java.sql.Date(t).toString());
			else if (dbValue instanceof DbTime)
				dbValue.setValue(new Time(t).toString());
			else if (obj instanceof Timestamp)
				dbValue.setValue(obj.toString());
			else
				dbValue.setValue(new Timestamp(t).toString());
		} else {
			dbValue.setValue(obj.toString());
		}
	}
}
