/*
 * Copies another property value through the parent constructor and also keeps the string given
 * with it.
 */
package jet.reportLogic.objectInfo;

import jet.icontrols.PropValueInfo;

public class JPropValueFullInfoImpl extends JPropValueInfoImpl
{
	private String oriString;
	
	public JPropValueFullInfoImpl(PropValueInfo info,String oriString)
	{
		super(info);
		this.oriString  =oriString;
	}
	
	public String getOriString()
	{
		return this.oriString;
	}
}
