/*
 * Exception for a failed local union. It adds nothing to DSException and passes the error code,
 * detail and message stack straight through.
 */
package com.mirevo.dataservice.api.exceptions;

import java.util.Stack;

import jet.dataengine.api.DSException;

/**
 * A local union that failed: the error code of the union and the detail and
 * message stack of the cause.
 */
public class LocalUnionExcepion extends DSException
{
	private static final long serialVersionUID = 1L;

	public LocalUnionExcepion(String errorCode, String detailMsg, Stack messageStack)
	{
		super(errorCode, detailMsg, messageStack);
	}
}
