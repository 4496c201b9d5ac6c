/*
 * Pairs a disk path with a server path, both starting as empty strings.
 */
package jet.rptservice.pub;

public class JROAttributes
{
	private String diskPath = "";//disk path
	private String serverPath = "";//server path
	
	public JROAttributes()
	{
		
	}
	
	public void setDiskPath(String diskPath)
	{
		this.diskPath = diskPath;
	}
	
	public void setServerPath(String serverPath)
	{
		this.serverPath = serverPath;
	}
	
	public String getDiskPath()
	{
		return this.diskPath;	
	}
	
	public String getServerPath()
	{
		return this.serverPath;	
	}
	
	/**
	 * Package-private copy that gives a new instance the same two path strings.
	 */
	JROAttributes cloneIt()
	{
	    JROAttributes ro = new JROAttributes();
		
		ro.diskPath = diskPath;
		ro.serverPath = serverPath;
		
		return ro;
	}
	
	@Override
	public String toString()
	{
		return " diskPath: "+diskPath+" serverPath: "+serverPath;
	}
}
