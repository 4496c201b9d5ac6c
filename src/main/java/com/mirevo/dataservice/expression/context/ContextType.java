package com.mirevo.dataservice.expression.context;

import com.mirevo.dataservice.api.AObjectType;

/** 
 * This class extends {@link AObjectType}. 
 * It is used for differentiating all context objects in context and each low level context object must have its own ContextType object.
 * 
 * @see AObjectType
 */
public class ContextType extends AObjectType
{
	/**
	 * Constructors are protected, so new types can be made only in this package or in subclasses;
	 * each low level context object needs its own instance.
	 */
	protected ContextType(String name)
	{
		super(name);
	}

	protected ContextType(String name, AObjectType superType)
	{
		super( name, superType);
	}

	protected ContextType(String name, AObjectType superType, boolean dummy)
	{
		super( name, superType, dummy);
	}

	/**
	 * Narrows the argument to ContextType; the answer comes entirely from
	 * AObjectType.isTypeOfMine.
	 */
	public boolean isTypeOfMine(ContextType subType )
	{
		return super.isTypeOfMine(subType);
	}

	// Context type definition.
	public static final ContextType CONTEXTABLE = new ContextType("Contextable", null, true);
	/**
	 * A parent must be declared above its children, since static fields initialize in textual
	 * order.
	 */
	public static final ContextType CONTEXTSCOPE = new ContextType("ContextScope", CONTEXTABLE, true);
	public static final ContextType CONTEXT = new ContextType("Context", CONTEXTABLE, true);

	public static final ContextType VARIABLE = new ContextType("Variable", null, true);
	public static final ContextType NUMERIC = new ContextType("Numeric", VARIABLE, true);

	/**
	 * These two have no parent type and omit the third flag.
	 */
	public static final ContextType EXTEND_FUNCTION_EXECUTOR_HANDLE = new ContextType("ExtendFunctionExecutorHandle", null);
	public static final ContextType EXTEND_FUNCTION_EXECUTOR_HANDLE_CONTAINER = new ContextType( "ExtendFunctionExecutorHandleContainer", null);

}
