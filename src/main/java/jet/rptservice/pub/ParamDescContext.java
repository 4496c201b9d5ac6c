package jet.rptservice.pub;

import jet.formula.ParamDesc;

/**
 * It is a wrapper of Param description.
 */
public class ParamDescContext {


    /**
     * This parameter come from runtime set.
     */
    public static final int SOURCE_TYPE_EXTERNAL = 0;

    /**
     * This parameter come from RptSetInfo.
     */
    public static final int SOURCE_TYPE_CATALOG = 1;

    /**
     * This parameter come from JetRptSet
     */
    public static final int SOURCE_TYPE_REPORT = 2;


    /**
     * sourceType is expected to be one of the SOURCE_TYPE constants. reportName stays null with
     * this constructor.
     */
    public ParamDescContext(ParamDesc pd, int sourceType) {
        paramDesc = pd;
        this.sourceType = sourceType;
    }


    /**
     * Always marks the parameter as coming from a report. This is the only way reportName gets
     * set.
     */
    public ParamDescContext(ParamDesc pd, String reportName) {
        this(pd, SOURCE_TYPE_REPORT);
        this.reportName = reportName;
    }


    public ParamDesc getParamDesc() {

        return paramDesc;
    }


    public int getSourceType() {
        return sourceType;
    }


    public String getReportName() {
        return reportName;
    }

    public String toString() {
        return "ParamDesc: " + paramDesc + " sourceType: " + sourceType + " rptName: " + reportName;
    }


    private ParamDesc paramDesc;

    /**
     * -1 is never left in place, since both constructors assign a source type.
     */
    private int sourceType = -1;

    private String reportName = null;
}
