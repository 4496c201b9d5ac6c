package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportAction;

/**
 * Creates a report.
 * 
 */
public class CreateReportActionBuilder extends CreatingActionBuilder
{
    private String name;
    private String path;

    /**
     * Constructs a builder for creating a report with specified
     * <code>reportPath</code>.
     * 
     * @param reportName
     *            report name
     * @param reportPath
     *            report path or null
     */
    public CreateReportActionBuilder( String reportName,String reportPath)
    {
        // Neither value is checked; a null path is allowed and passed to the action as is.
        name = reportName;
        path = reportPath;
    }

    /**
     * Return a <code>Action</code> set of creating a report with
     * <code>name</code> and <code>path</code>.
     * 
     * @return <code>Action</code> set
     */
    public Action build()
    {
        // Each call adds another create step for the same name and path.
        ReportAction repAct = new ReportAction();
        repAct.prepareToCreate(this.name,this.path);
        getAction().addAtomicAction(repAct);
        return getAction();
    }

}
