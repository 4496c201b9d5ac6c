/*
 * An exception for condition errors that passes JRException a code equal to 100000 plus the given
 * key, while getPartMessKey returns the key without the offset; key 8200 becomes code 108200.
 */
package jet.dataengine.api.expression;

import jet.JRException;

/**
 * Condition Exceptions.
 *
 */
public class ConditionException extends JRException 
{
	protected int key;
	
	public ConditionException(int key, Object[] params, Throwable e)
	{
		super(100000 + key, params, e);
		this.key = key;
	}
	
	public ConditionException(int key, Object[] params)
	{
		this(key, params, null);
	}
	
	public ConditionException(int key, Throwable e)
	{
		this(key, null, e);
	}
	
	public ConditionException(int key)
	{
		this(key, null, null);
	}
	
	public int getPartMessKey()
	{
		return key;
	}
}
