/*
 * Holds the object an event comes from; the reference is set once at construction and returned
 * unchanged.
 */
package jet.dataengine.listener;

/**
 * Base of the events the data engine hands to its listeners: it carries the object the event
 * comes from.
 */
public class Event
{
	private final Object source;

	public Event(Object source)
	{
		this.source = source;
	}

	public Object getSource()
	{
		return this.source;
	}
}
