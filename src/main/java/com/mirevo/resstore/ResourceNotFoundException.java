/*
 * MemoryStore load methods declare this exception alongside ResourceLoadException; it can carry an
 * optional message, an optional cause, or both.
 */
package com.mirevo.resstore;

public class ResourceNotFoundException
extends java.lang.Exception
{

	public ResourceNotFoundException()
	{
	}

	public ResourceNotFoundException(Throwable cause)
	{
		super(cause);
	}

	public ResourceNotFoundException(String msg)
	{
		super(msg);
	}

	public ResourceNotFoundException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
