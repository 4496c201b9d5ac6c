/*
 * Stores a report instance name, an optional key and an array of subreport nodes, together forming
 * a tree of report instances. The key and subreports stay null until set, and arrays are stored as
 * given, not copied.
 */
package jet.rptservice.util;

public class ReportTree
{
	private String instName;
    private String key;
    private ReportTree[] subReports;

    public ReportTree(String instName)
    {
        this.instName = instName;
        this.key = null;
        subReports = null;
    }

    public String getInstName()
    {
        return instName;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public ReportTree[] getSubReports()
    {
        return subReports;
    }

    public void setSubReports(ReportTree subReports[])
    {
        this.subReports = subReports;
    }
}
