/*
 * Error type for filter failures that extends DSException. Each shorter constructor delegates to
 * the three-argument one and passes null for the omitted parameters or cause.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor;

import jet.dataengine.api.DSException;

public class FilterException extends DSException
{
	public FilterException(final int msgId, final Object[] param, final Throwable t) {
		super(msgId, param, t);
	}

	public FilterException(final int msgId, final Object[] param) {
		this(msgId, param, null);
	}

	public FilterException(final int msgId, final Throwable t) {
		this(msgId, null, t);
	}

	public FilterException(final int msgId) {
		this(msgId, null, null);
	}
}
