/*
 * Holds a servlet path, path info, catalog and report string, all set only by the constructor and
 * read back through getters; any of them may be null.
 */
package jet.client.api;

public class ResourcePathInfo
{
	private String servletPath = null;
	private String pathInfo = null;
	private String catalog = null;
	private String report = null;


	public ResourcePathInfo(String servletPath, String pathInfo, String catalog, String report)
	{
		this.servletPath = servletPath;
		this.pathInfo = pathInfo;
		this.catalog = catalog;
		this.report = report;
	}


	public String getServletPath()
	{
		return servletPath;
	}


	public String getPathInfo()
	{
		return pathInfo;
	}


	public String getCatalog()
	{
		return catalog;
	}


	public String getReport()
	{
		return report;
	}


	/**
	 * Appends the four fields to Object's default text; a null field prints as "null".
	 */
	public String toString()
	{
		return super.toString()+"["
			+"servletPath="+servletPath
			+", pathInfo="+pathInfo
			+", catalog="+catalog
			+", report="+report
			+"]";
	}
}
