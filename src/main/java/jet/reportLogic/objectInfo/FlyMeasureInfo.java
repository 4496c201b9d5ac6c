package jet.reportLogic.objectInfo;

/**
 * user defined Measure Info.<br/>
 */
public class FlyMeasureInfo extends MeasureInfo {

    /**
     * Null until setBasedQualifyDisplayName is called; the constructor does not set it.
     */
    private String basedQualifyDisplayName;

    /**
     * constructor. <br/>
     *
     * @param businessName String
     * @param businessQalifyName String
     * @param displayName String
     * @param defaultAggr String
     */
    public FlyMeasureInfo(String businessName, String businessQalifyName,
                          String displayName, String defaultAggr) {
        super(businessName, businessQalifyName, displayName, defaultAggr);
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getBasedQualifyDisplayName() {
        return basedQualifyDisplayName;
    }

    /**
     * set. <br/>
     *
     * @param basedQualifyDisplayName String
     */
    public void setBasedQualifyDisplayName(String basedQualifyDisplayName) {
        this.basedQualifyDisplayName = basedQualifyDisplayName;
    }

    /**
     * get. <br/>
     *
     * @return int
     */
    @Override
    public int getType() {
        // Always TYPE_DYNAMIC_MEASURE, which sets this measure apart from the plain MeasureInfo it
        // extends.
        return TYPE_DYNAMIC_MEASURE;
    }

}
