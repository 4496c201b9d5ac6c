package jet.util.expression;

/**
 * Thrown by ExpressionUtil.parseStringValue when the text breaks its '@' rules.
 */
public class ExpParserException extends Exception
{
	/**
	 * creates a new ExpParserException.
	 */
	public ExpParserException()
	{
	}

	/**
	 * creates a new ExpParserException and specify a message
	 * and a cause throwable.
	 */
	public ExpParserException(String s, Throwable t)
	{
		super(s, t);
	}

	/**
	 * creates a new ExpParserException and
	 * specify a cause throwable.
	 */
	public ExpParserException(Throwable t)
	{
		super(t);
	}

	/**
	 * creates a new ExpParserException
	 * and specify a message.
	 */
	public ExpParserException(String s)
	{
		super(s);
	}
}
