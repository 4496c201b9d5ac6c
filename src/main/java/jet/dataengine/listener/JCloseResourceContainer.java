/*
 * Registers and removes JCloseResoueceListener callbacks; only adding declares DSException.
 */
package jet.dataengine.listener;

import jet.dataengine.api.DSException;

public abstract interface JCloseResourceContainer
{
	public abstract void addCloseResourceListener(JCloseResoueceListener listener) throws DSException;

	public abstract void removeCloseResourceListener(JCloseResoueceListener listener);
}
