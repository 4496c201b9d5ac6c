/*
 * Single callback, closeResource, that may fail with DSException.
 */
package jet.dataengine.listener;

import jet.dataengine.api.DSException;

public abstract interface JCloseResoueceListener
{
	public abstract void closeResource() throws DSException;
}
