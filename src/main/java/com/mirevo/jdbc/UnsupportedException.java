package com.mirevo.jdbc;

import java.sql.SQLException;

/**
 * Thrown for operations these classes do not implement; the no-argument form carries no message.
 */
public class UnsupportedException extends SQLException
{
	/**
	 * Creates an <code>UnsupportedException</code> object.
	 */
	public UnsupportedException()
	{
		super();
	}
	
	/**
	 * Creates an <code>UnsupportedException</code> object that contains the specified value.
	 *
	 * @param message the value to be set
	 */
	public UnsupportedException(String message)
	{
		super(message);
	}
}
