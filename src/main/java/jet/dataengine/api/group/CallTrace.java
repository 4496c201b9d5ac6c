/*
 * Package-private checked exception that carries only a message.
 */
package jet.dataengine.api.group;

class CallTrace extends Exception
{
	public CallTrace(String message)
	{
		super(message);
	}

}
