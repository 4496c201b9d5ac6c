/*
 * Checked exception that ConnectionInfo builds without throwing and passes to its debug log calls,
 * capturing the current call stack.
 */
package toolkit.db.version2;

public class CallTrace extends Exception
{
	public CallTrace()
	{
	}

	public CallTrace(String m)
	{
		super( m );
	}
}
