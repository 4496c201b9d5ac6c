/*
 * Static wrappers in which each method passes its text unchanged to the DatatypeConverter method
 * of the same name and returns that result. No state is kept, so the methods can be called from
 * any number of parsers at once. TempXMLTuple and TupleHandler use parseBase64Binary for binary
 * fields.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.bind.DatatypeConverter;

/**
 * Reads XML Schema lexical values (xs:int, xs:decimal, xs:base64Binary ...)
 * with the conversions of javax.xml.bind.DatatypeConverter. A text that is no
 * such value raises an unchecked exception (NumberFormatException or
 * IllegalArgumentException).
 */
public class DataConverterImpl
{
	/**
	 * The private constructor keeps the class from being instantiated; every member is static.
	 */
	private DataConverterImpl()
	{
	}

	public static int parseInt(String lexicalXSDInt)
	{
		return DatatypeConverter.parseInt(lexicalXSDInt);
	}

	public static BigInteger parseInteger(String lexicalXSDInteger)
	{
		return DatatypeConverter.parseInteger(lexicalXSDInteger);
	}

	public static long parseLong(String lexicalXSDLong)
	{
		return DatatypeConverter.parseLong(lexicalXSDLong);
	}

	public static short parseShort(String lexicalXSDShort)
	{
		return DatatypeConverter.parseShort(lexicalXSDShort);
	}

	public static byte parseByte(String lexicalXSDByte)
	{
		return DatatypeConverter.parseByte(lexicalXSDByte);
	}

	public static BigDecimal parseDecimal(String lexicalXSDDecimal)
	{
		return DatatypeConverter.parseDecimal(lexicalXSDDecimal);
	}

	public static double parseDouble(String lexicalXSDDouble)
	{
		return DatatypeConverter.parseDouble(lexicalXSDDouble);
	}

	public static float parseFloat(String lexicalXSDFloat)
	{
		return DatatypeConverter.parseFloat(lexicalXSDFloat);
	}

	public static boolean parseBoolean(String lexicalXSDBoolean)
	{
		return DatatypeConverter.parseBoolean(lexicalXSDBoolean);
	}

	/**
	 * Binary fields in the XML sources are read in this form, with the text trimmed by the callers
	 * first.
	 */
	public static byte[] parseBase64Binary(String lexicalXSDBase64Binary)
	{
		return DatatypeConverter.parseBase64Binary(lexicalXSDBase64Binary);
	}

	public static byte[] parseHexBinary(String lexicalXSDHexBinary)
	{
		return DatatypeConverter.parseHexBinary(lexicalXSDHexBinary);
	}
}
