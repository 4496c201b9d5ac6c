/*
 * Filter node tagged with element type 16 and prefix "BCFilter".
 */
package jet.universe.businesslogic.impl;

public class BCFilter extends FilterImpl
{
	public BCFilter()
	{
		super();
		setElementType(16);
	}
	public String getInstancePrefix()
	{
		return "BCFilter";
	}
}
