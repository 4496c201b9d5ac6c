package com.mirevo.resstore;

/**
 * Reports that specified data file would exceed its allocated space. This
 * exception type is not used for the cases of truly disk-full.
 */
public class OutOfSpaceException
extends java.lang.Exception
{

	/**
	 * Checked exception that DiskStore methods declare alongside IOException.
	 */
	public OutOfSpaceException()
	{
	}

	public OutOfSpaceException(Throwable cause)
	{
		super(cause);
	}

	public OutOfSpaceException(String msg)
	{
		super(msg);
	}

	public OutOfSpaceException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
