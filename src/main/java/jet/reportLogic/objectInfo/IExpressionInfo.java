/*
 * Carries one expression with its name, display name, description and any Throwable recorded for
 * it; each field is a plain settable value with no checks, and the no-argument constructor leaves
 * all of them null.
 */
package jet.reportLogic.objectInfo;

import jet.dataengine.api.expression.IExpression;

public class IExpressionInfo
{
	private IExpression iExp;
	private String name;
	private String displayName;
	private String description;
	/**
	 * Stays null unless setException is called; nothing in this class sets it.
	 */
	private Throwable exception;

	public IExpressionInfo()
	{

	}

	public IExpressionInfo(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public IExpression getIExp()
	{
		return iExp;
	}

	public void setIExp(IExpression exp)
	{
		iExp = exp;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return Returns the exception.
	 */
	public Throwable getException()
	{
		return exception;
	}

	/**
	 * @param exception The exception to set.
	 */
	public void setException(Throwable exception)
	{
		this.exception = exception;
	}
}
