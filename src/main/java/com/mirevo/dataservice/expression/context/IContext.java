package com.mirevo.dataservice.expression.context;

import com.mirevo.dataservice.api.NamedObjectId;

import jet.dataengine.api.DSException;

/**
 *  The interface defines APIs for context.
*/
public interface IContext extends IContextable
{
	/**
	 * Add a context scope into the context.
	 * 
	 * @param cs - IContextScope object.
	 */
	public void pushContextScope(IContextScope cs) throws DSException;

	/**
	 * Remove a context scope from the context. 
	 */
	public void popContextScope() throws DSException;

	/**
	 * Look up a context scope from the context by name.
	 * 
	 * @param name - The name which identify the context scope object. If name is null, it can return the context scope currently looking up.
	 * 
	 * @return the found context scope object, otherwise return null.
	 */
	public IContextScope peekContextScope( String name);
	/**
	 * Look up a context scope from the context by {@link NamedObjectId}.
	 * 
	 * @param namedObj - The {@link NamedObjectId} which identify the context scope object.
	 * 
	 * @return the found context scope object, otherwise return null.
	 */
	public IContextScope peekContextScope( NamedObjectId namedObj);
	/**
	 * Look up a context scope from the context by the context scope position.
	 * 
	 * @param origin - The position of the context scope.0 indicate the first context scope, 1 indicate the second context scope.
	 * 
	 * @return the found context scope object, otherwise return null.
	 */
	public IContextScope peekContextScope( int origin);
	/**
	 * look up the current context scope.
	 * 
	 * @return the found context scope object, otherwise return null.
	 */
	public IContextScope peekContextScope();

	/**
	 * get the context scope count.
	 * 
	 * @return the context scope count.
	 */
	public int getContextScoupeCount();
}
