/*
 * Registers and removes JQueryListener instances; both operations may throw DSException.
 */
package jet.dataengine.listener;

import jet.dataengine.api.DSException;

public abstract interface JListenerContainer
{
	public abstract void addListener(JQueryListener listener) throws DSException;

	public abstract void removeListener(JQueryListener listener) throws DSException;
}
