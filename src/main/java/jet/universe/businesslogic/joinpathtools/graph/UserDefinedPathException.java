/*
 * Business-logic exception built from a numeric message key, optionally with message parameters,
 * both passed to BLException.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import jet.universe.businesslogic.BLException;

public class UserDefinedPathException extends BLException
{
	public UserDefinedPathException(int msgKey)
	{
		super(msgKey);
	}

    public UserDefinedPathException(int msgKey, Object[] params)
	{
		super(msgKey, params);
	}
}
