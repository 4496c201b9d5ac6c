/*
 * Immutable record of a report's page index, section index, report name, view name and id, with a
 * matching check and an "@"-joined text form.
 */
package jet.ie;

public class RSDRptInfo
{
	private int pIndex;
	private int sIndex;
	private String rptName;
	private String viewName;
	private String id;

	public RSDRptInfo(int page, String rpt, String view,
			String id, int section)
	{
		pIndex = page;
		rptName = rpt;
		viewName = view;
		this.id = id;
		sIndex = section;
	}

	public int getSIndex()
	{
		return sIndex;
	}

	public String getId()
	{
		return id;
	}

	public int getPIndex()
	{
		return pIndex;
	}

	public String getRptName()
	{
		return rptName;
	}

	public String getViewName()
	{
		return viewName;
	}

	/**
	 * Compares page, view, report name and id, but ignores the section index.
	 */
	public boolean hasMappingRptSet(int page, String view, String rptName, String id)
	{
		if(this.pIndex == page && viewName.equals(view) && 
				this.rptName.equals(rptName) && this.id.equals(id))
		{
			return true;
		}
		
		return false;
	}
	
	public String toString()
	{
		// For example page 2, view "v", report "r", id "a1" and section 0 give "2@v@r@a1@0".
		return pIndex+"@"+viewName+"@"+rptName+"@"+id+"@"+sIndex;
	}
}
