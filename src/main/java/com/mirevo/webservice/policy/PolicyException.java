/*
 * A checked exception that carries only a message.
 */
package com.mirevo.webservice.policy;

public class PolicyException extends Exception
{

	public PolicyException(String message)
	{
		super( message );
	}
}
