package com.mirevo.dataservice.expression.context;

import com.mirevo.dataservice.api.JTypedObject;

/**
 * This interface extends {@link JTypedObject} and provides method to get {@link ContextType} of the object.
 * 
 * @see JTypedObject
 * @see ContextType
 */
public interface IContextObject extends JTypedObject
{
	/**
	 * if a IcontextObject implementation class and its subclasses have the unique ContextType objects.Thus you can get a 
	 *  IcontextObject's implementation class name by its ContextType object.
	 *  
	 *  @return the ContextType object of the current context object.
	 */
	public ContextType getContextType();
}
