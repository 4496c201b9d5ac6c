/*
 * Three callbacks, complete, error and cancel, each receiving a QueryEvent.
 */
package jet.dataengine.listener;

public abstract interface JQueryListener
{
	public abstract void complete(QueryEvent event);

	public abstract void error(QueryEvent event);

	public abstract void cancel(QueryEvent event);
}
