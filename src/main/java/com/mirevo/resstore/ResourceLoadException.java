/*
 * MemoryStore load methods declare this exception; it can carry an optional message, an optional
 * cause, or both.
 */
package com.mirevo.resstore;

public class ResourceLoadException
extends java.lang.Exception
{
	public ResourceLoadException()
	{
	}

	public ResourceLoadException(Throwable cause)
	{
		super(cause);
	}

	public ResourceLoadException(String msg)
	{
		super(msg);
	}

	public ResourceLoadException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
