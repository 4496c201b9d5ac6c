/*
 * Contract for components that carry a help ID or reference, flags for web and LC help, and a
 * resource for resolving references.
 */
package guitools.api;

public interface IHelp
{
	/**
	 * @deprecated
	 */
	@Deprecated
	public void setHelp(String helpID);
	public void setHelp(String helpID, boolean needWeb, boolean needLC);
	/**
	 * @deprecated
	 */
	@Deprecated
	public void setHelp(String helpID, String helpRef);
	public String getHelpID();
	public String getHelpRef();
	public void setNeedWeb(boolean needWeb);
	public void setNeedLC(boolean needLC);
	
	public void setHelpResource(IHelpResource res);
}
