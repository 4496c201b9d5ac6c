/*
 * Grant setting for PLSInfo: a value and whether it is controlled by FML, both fixed at
 * construction.
 */
package jet.dataengine.api.group.pls;

public class PLSGrant implements PLSConfig
{
	private boolean controlByFML=false;
	private String value=null;
	
	public PLSGrant(boolean controlByFML,String value)
	{
		this.controlByFML=controlByFML;
		this.value=value;
	}
	
	public boolean isControlByFML()
	{
		return controlByFML;
	}

	public String getValue()
	{
		return value;
	}
	
}
