/*
 * Role setting for PLSInfo, holding a value and a flag marking it as controlled by FML; both are
 * set once.
 */
package jet.dataengine.api.group.pls;

public class PLSRole implements PLSConfig
{
	private boolean controlByFML=false;
	private String value=null;
	
	public PLSRole(boolean controlByFML,String value)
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
