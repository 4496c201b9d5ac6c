/*
 * Captures report-set state at one point: the data set names and the index of the current one, the
 * report names with their view names, and the current report and view. It can also carry an action
 * result map, or an action flag with a parameter table and an op code, depending on which
 * constructor built it. Link data, a report set id, the original report set status and a parameter
 * environment are attached afterwards through setters. free() clears only the two link fields and
 * leaves every other field as it was.
 */
package jet.rptservice.design;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.rptservice.api.ActionWithValueInfo;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.pub.LinkInfo;

public class BreakPoint {
    private String rptSetId;
    private int currentDataSetNameIndx;
    private String[] dataSetNames;
    private String reportName;
    private String viewName;
    private String[] rptNames;
    /**
     * One Vector per array slot; the array is stored as passed, and nothing here reads inside it.
     */
    private Vector[] viewNames;
    /**
     * Stays null unless the seven-argument constructor supplied a map.
     */
    private Map actionRst = null;

    /**
     * doAction, htParams and opCode are set only by the nine-argument constructor; otherwise they
     * keep false, null and 0.
     */
    private boolean doAction = false;
    private Hashtable htParams = null;
    private int opCode;
    private LinkRecordInfo linkRecordInfo;

    /**
     * Wraps a LinkInfo and an ActionWithValueInfo as one pair; null until setLinkReportInfo is
     * called, and while null both link getters return null.
     */
    private LinkReportInfo linkReportInfo;

    private RptSetStatus oriRptSetStatus;

    private ParameterInteractiveModeEnv parameterEnv;

    /**
     * Stores every argument by reference, so later changes to the passed arrays or Vectors show
     * through the getters.
     */
    public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames,
        String reportName, String viewName) {
        this.dataSetNames = dataSetNames;
        this.currentDataSetNameIndx = currentDataSetNameIndx;
        this.rptNames = rptNames;
        this.viewNames = viewNames;
        this.reportName = reportName;
        this.viewName = viewName;
    }

    public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames,
        String reportName, String viewName, Map actionRst) {
        // Delegates so the six shared fields are assigned in one place before the action result
        // map is added.
        this(dataSetNames, currentDataSetNameIndx, rptNames, viewNames, reportName, viewName);
        this.actionRst = actionRst;
    }
    /**
     * Assigns the six shared fields itself instead of delegating; actionRst keeps its initial null
     * here.
     */
    public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames,
                      String reportName, String viewName, boolean doAction, Hashtable htParams, int opCode) {
        this.dataSetNames = dataSetNames;
        this.currentDataSetNameIndx = currentDataSetNameIndx;
        this.rptNames = rptNames;
        this.viewNames = viewNames;
        this.reportName = reportName;
        this.viewName = viewName;
        this.doAction = doAction;
        this.htParams = htParams;
        this.opCode = opCode;
    }

    /**
     * No constructor sets rptSetId, so it is null until setRptSetId runs.
     */
    public String getRptSetId(){
    	return this.rptSetId;
    }
    public void setRptSetId(String rptSetId){
    	this.rptSetId = rptSetId;
    }

    public int getCurrentDataSetNameIndx() {
        return currentDataSetNameIndx;
    }

    public String[] getDataSetNames() {
        return dataSetNames;
    }

    public String getReportName() {
        return reportName;
    }

    public String getViewName() {
        return viewName;
    }

    public String[] getRptNames() {
        return rptNames;
    }

    public Vector[] getViewNames() {
        return viewNames;
    }

    public Map getActionRst() {
        return actionRst;
    }

    public void setLinkRecordInfo(LinkRecordInfo linkRecordInfo) {
        this.linkRecordInfo = linkRecordInfo;
    }

    public LinkRecordInfo getLinkRecordInfo() {
        return linkRecordInfo;
    }

    /**
     * Null when no pair was set, and also when the pair was built with a null ActionWithValueInfo.
     */
    public ActionWithValueInfo getLinkValueInfo (){
        return linkReportInfo == null ? null : linkReportInfo.actionValueInfo;
    }

    public LinkInfo getLinkInfo (){
        return linkReportInfo == null ? null : linkReportInfo.linkInfo;
    }

    /**
     * Each call builds a new wrapper, replacing both values of any earlier pair at once.
     */
    public void setLinkReportInfo (LinkInfo linkInfo, ActionWithValueInfo actionValueInfo){
        linkReportInfo = new LinkReportInfo(linkInfo, actionValueInfo);
    }

    public boolean isDoAction() {
        return doAction;
    }

    public Hashtable getHtParams() {
        return htParams;
    }

    public int getOpCode() {
        return opCode;
    }

    public void setOriRptSetStatus(RptSetStatus oriRpt) {
        this.oriRptSetStatus = oriRpt;
    }

    public RptSetStatus getOriRptSetStatus() {
        return this.oriRptSetStatus;
    }

    public void setParameterEnv(ParameterInteractiveModeEnv env) {
       parameterEnv = env;
    }

    public ParameterInteractiveModeEnv getParameterEnv() {
        return parameterEnv;
    }

    /**
     * After this, getLinkRecordInfo, getLinkInfo and getLinkValueInfo all return null until new
     * values are set.
     */
    public void free(){
        linkRecordInfo = null;
        if(linkReportInfo != null){
            // Nulls the wrapper's own fields before dropping it, so the wrapper holds no
            // references even if it is still reachable elsewhere.
            linkReportInfo.linkInfo = null;
            linkReportInfo.actionValueInfo = null;
            linkReportInfo = null;
        }
    }

    /**
     * Non-static inner class, so each instance is tied to the enclosing BreakPoint.
     */
    private class LinkReportInfo {
        private LinkInfo linkInfo;
        private ActionWithValueInfo actionValueInfo;

        private LinkReportInfo (LinkInfo linkInfo, ActionWithValueInfo actionValueInfo){
            this.linkInfo = linkInfo;
            this.actionValueInfo = actionValueInfo;
        }
    }
}
