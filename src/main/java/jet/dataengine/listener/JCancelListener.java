/*
 * Listener whose cancel callback takes a CancelEvent and may throw DSException.
 */
package jet.dataengine.listener;

import jet.dataengine.api.DSException;

public abstract interface JCancelListener extends JEventListener
{
	public abstract void cancel(CancelEvent event) throws DSException;
}
