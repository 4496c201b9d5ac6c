package com.mirevo.dataservice.expression.context;

/**
 * This interface defines methods to operate context object container.
 */
public interface IContextObjectContainer
{
	/**
	 * check whether current contextObjectcontainer can contain objects of the same ContextType.
	 * 
	 * @param contextType the specified ContextType object.
	 * 
	 * @return true if the current contextObjectcontainer can contain objects of the same ContextType.
	 */
	public boolean canContain(ContextType contextType);
	/**
	 * check whether current contextObjectcontainer can contain object.
	 * 
	 * @param contextObject the specified contextObject.
	 * 
	 * @return true if the current contextObjectcontainer can contain object.
	 */
	public boolean canContain(IContextObject contextObject);
	/**
	 * Register a new Type of contentObject into container.
	 * 
	 * @param contextType the ContextType object of the new Type.
	 */
	public void addContentType(ContextType contextType);
}
