/*
 * Event carrying a source and an optional Throwable; the one-argument constructor leaves the error
 * null.
 */
package jet.dataengine.listener;

public class QueryEvent extends Event
{
	private final Throwable error;

	public QueryEvent(Object source, Throwable e)
	{
		super(source);
		this.error = e;
	}

	public QueryEvent(Object source)
	{
		super(source);
		this.error = null;
	}

	public Throwable getError()
	{
		return this.error;
	}
}
