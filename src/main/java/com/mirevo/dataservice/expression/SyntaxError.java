/*
 * A DSException subtype. Its two constructors pass a message id and its parameters, with or
 * without a cause, straight to DSException.
 */
package com.mirevo.dataservice.expression;

import jet.dataengine.api.DSException;

/**
 * An expression that cannot be turned into the form asked for, such as an
 * operator the filter has no counterpart of.
 */
public class SyntaxError extends DSException
{
	public SyntaxError(int msgId, Object[] param, Throwable t)
	{
		super(msgId, param, t);
	}

	public SyntaxError(int msgId, Object[] param)
	{
		super(msgId, param);
	}
}
