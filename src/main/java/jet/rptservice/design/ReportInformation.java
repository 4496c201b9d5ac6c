/*
 * Holds a report instance name, a display name, an int status and a bursting flag, all of which
 * can be changed through setters.
 */
package jet.rptservice.design;

public class ReportInformation {
    private String rptInstName;

    private String rptDisplayName;

    /**
     * Status starts at 0 and the bursting flag at false until their setters run.
     */
    private int status;

    private boolean burstingReport = false;

    public ReportInformation(String rptInstName) {
        // Goes through the setter rather than assigning the field, so the constructor and later
        // updates share one path.
        setRptInstName(rptInstName);
    }

    public String getRptDisplayName() {
        return rptDisplayName;
    }

    public void setRptDisplayName(String rptDisplayName) {
        this.rptDisplayName = rptDisplayName;
    }

    public String getRptInstName() {
        return rptInstName;
    }

    public void setRptInstName(String rptInstName) {
        this.rptInstName = rptInstName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBurstingReport (boolean isBursting){
        this.burstingReport = isBursting;
    }

    public boolean isBurstingReport (){
        return this.burstingReport;
    }
}
