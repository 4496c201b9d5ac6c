/*
 * Sets up an unnamed container of type EXTEND_FUNCTION_EXECUTOR_HANDLE_CONTAINER whose one
 * declared content type is EXTEND_FUNCTION_EXECUTOR_HANDLE, and all of its storage comes from
 * AContextObjectContainer.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.IContextObjectContainer;

import jet.dataengine.api.DSException;

public class ExtendFunctionExecutorHandleContainer extends AContextObjectContainer implements
		IContextObjectContainer {
	public ExtendFunctionExecutorHandleContainer() throws DSException
	{
		super( null, ContextType.EXTEND_FUNCTION_EXECUTOR_HANDLE_CONTAINER );
		super.addContentType( ContextType.EXTEND_FUNCTION_EXECUTOR_HANDLE );
	}

}
