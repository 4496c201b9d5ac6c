/*
 * Carries a report result: report id, sheet name, view name, error code and exception, together
 * with the DesignService used to reach a Communicator for that sheet. A zero error code counts as
 * success, and only then does getCommunicator call the service. It also gathers, for each detail
 * data container name, an array of distinct display names for a drill path. It can also keep the
 * current record for a detail report and a package-visible data level.
 */
package jet.rptservice.design;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.Communicator;
import jet.rptservice.api.design.DesignService;

public class ReportRst {
    private String reportId;
    private String rptSheetName;

    private String viewName;

    private Throwable exception;
    private int errorCode;

    private DesignService designService;

    private JRecord curRecordForDetailReport;

    private HashMap dataContainerNamesForDrillPath;

    /**
     * -1 until package code calls setDataLevel.
     */
    private int dataLevel = -1;

    public ReportRst(String reportId, String rptSheetName, String viewName, int errorCode, Throwable err,
        DesignService designService) {
        this.reportId = reportId;
        this.rptSheetName = rptSheetName;
        this.viewName = viewName;
        this.errorCode = errorCode;
        this.exception = err;
        this.designService = designService;
    }

    /**
     * Delegates the six shared fields and then adds the record; the six-argument constructor
     * leaves it null.
     */
    public ReportRst(String reportId, String rptSheetName, String viewName, int errorCode, Throwable err,
        DesignService designService, JRecord curRecordForDetailReport) {
        this(reportId, rptSheetName, viewName, errorCode, err, designService);
        this.curRecordForDetailReport = curRecordForDetailReport;
    }

    public String getReportId() {
        return reportId;
    }

    public String getRptSheetName() {
        return rptSheetName;
    }

    public Throwable getException() {
        return exception;
    }

    public int getErrorCode() {
        return errorCode;
    }


    /**
     * Any non-zero error code returns null without touching designService; otherwise the service
     * is asked with this result's report id and sheet name.
     */
    public Communicator getCommunicator(){
    	if(errorCode != 0){
    		return null;
    	}else{
    		return designService.getCommunicator(reportId, rptSheetName);
    	}
    }

    /**
     * Creates the map on first use and adds the display name to the array kept for the container,
     * keeping each name only once. For example, adding A, B and then A again under D leaves D
     * mapped to [A, B].
     */
    public void setDataContainerNameForDrillPath(String detailDataContainerName,
        String dataContainerDisplayName){
        if(dataContainerNamesForDrillPath == null){
            dataContainerNamesForDrillPath = new HashMap();
        }

        String[] dataContainerDisplayNames = null;
        // A container seen for the first time starts from an empty array.
        if(dataContainerNamesForDrillPath.containsKey(detailDataContainerName)){
            dataContainerDisplayNames = (String[]) dataContainerNamesForDrillPath.get(detailDataContainerName);
        }else{
            dataContainerDisplayNames = new String[0];
        }

        // Copies the array into a Vector so contains can be used and the list can grow; the map
        // then gets a new array rather than having the old one changed.
        Vector vDataContainerNames = new Vector();
        for(int i = 0; i < dataContainerDisplayNames.length; i++){
            vDataContainerNames.addElement(dataContainerDisplayNames[i]);
        }

        // A name already present returns at once, leaving the map and its array as they were.
        if(vDataContainerNames.contains(dataContainerDisplayName)){
            return;
        }else{
            vDataContainerNames.addElement(dataContainerDisplayName);

            dataContainerNamesForDrillPath.put(detailDataContainerName,
                (String[])vDataContainerNames.toArray(new String[vDataContainerNames.size()]) );
        }

    }

    /**
     * Null until the first setDataContainerNameForDrillPath call; afterwards it returns the live
     * map, not a copy.
     */
    public Map getDataContainerNamesForDrillPath(){
        return dataContainerNamesForDrillPath;
    }

    public JRecord getCurRecordForDetailReport() {
        return curRecordForDetailReport;
    }

    void setDataLevel(int dataLevel) {
        this.dataLevel = dataLevel;
    }

    int getDataLevel() {
        return dataLevel;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("rptSetId: " + reportId + "\n");
        sb.append("rptName: " + rptSheetName + "\n");
        sb.append("viewName: " + viewName + "\n");
        sb.append("errorCode: " + errorCode + "\n");
        sb.append((exception == null ? "no exception\n" : "exception: " + exception + "\n"));
        sb.append("designService: " + designService + "\n");
        sb.append("curRecordForDetailReport: " + curRecordForDetailReport);

        return sb.toString();
    }
}
