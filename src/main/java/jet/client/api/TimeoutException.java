/*
 * Subclass of JCException whose constructors just forward a message or resource id, optional
 * parameters and cause to the superclass, adding no state.
 */
package jet.client.api;

import java.net.URLConnection;

import jet.JCException;

public class TimeoutException extends JCException
{
	public TimeoutException(URLConnection conn)
	{
		super("", null);
	}
	
	/**
	 * Passes a null cause, so no exception is chained.
	 */
	public TimeoutException(String errMessage)
	{
		super(errMessage, null);
	}
	
	
	public TimeoutException(int resourceId, Object[] parameters, Throwable initialCause )
	{
		super(resourceId, parameters, initialCause);
	}
	
	public TimeoutException(int resourceId, Throwable initialCause )
	{
		super(resourceId, initialCause);
	}
	
	
	/**
	 *
	 *
	 * @param resourceId
	 */
	public TimeoutException( int resourceId )
	{
		
		super( resourceId );
	}
}
