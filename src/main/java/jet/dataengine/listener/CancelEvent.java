/*
 * Event carrying only its source object, with no data of its own.
 */
package jet.dataengine.listener;

public class CancelEvent extends Event
{
	public CancelEvent(Object source)
	{
		super(source);
	}
}
