/*
 * Cascade setting that is either FML text or a fixed boolean, chosen by controlByFML.
 */
package jet.dataengine.api.group.pls;

public class PLSCascade
{	
	private boolean controlByFML=false;
	private String casString=null;
	private boolean casBoolean=false;
	
	public PLSCascade(boolean controlByFML,String casc)
	{
		this.controlByFML=controlByFML;
		if(controlByFML)
		{
			casString=casc;
		}
		else
		{
			// Only a case-insensitive "true" gives true; null or any other text gives false.
			casBoolean=new Boolean(casc).booleanValue();
		}
	}
	
	public boolean isControlByFML()
	{
		return controlByFML;
	}
	
	public boolean getCasBoolean()
	{
		return this.casBoolean;
	}
	
	public String getCasString()
	{
		return this.casString;
	}
}
