/*
 * RptConverterImpl wraps each library failure and each rejected input in this JRException
 * subclass. Every constructor hands its error key, message arguments or cause straight to
 * JRException.
 */
package com.mirevo.report.convert;

import jet.JRException;

/**
 * Signal an exception which may be thrown by
 * {@link com.mirevo.report.convert.Converter}'s method.
 * 
 */
public class ConverterException extends JRException
{

	private static final long serialVersionUID = 1;

	public ConverterException()
	{
	}

	public ConverterException(Throwable cause)
	{
		super(cause);
	}

	public ConverterException(int errorKey)
	{
		super(errorKey);
	}

	public ConverterException(int errorKey, Throwable cause)
	{
		super(errorKey, cause);
	}

	public ConverterException(int errorKey, Object[] msgs, Throwable cause)
	{
		super(errorKey, msgs, cause);
	}
}
