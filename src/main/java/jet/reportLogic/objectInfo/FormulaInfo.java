package jet.reportLogic.objectInfo;

/**
 * Formula Info.<br/>
 */
public class FormulaInfo extends ResourceEntityInfo {

    private String formulaExpression;

    /**
     * False unless setGroupBy is called. FlyFormulaInfo keeps its group-by flag in this field.
     */
    private boolean groupBy = false;

    /**
     * constructor. <br/>
     *
     * @param displayName String
     * @param formulaExpression String
     */
    public FormulaInfo(String displayName, String formulaExpression) {
        // Either argument may be null; FlyFormulaInfo passes a null display name.
        this.displayName = displayName;
        this.formulaExpression = formulaExpression;
    }

    /**
     * set. <br/>
     *
     * @param formulaExpression String
     */
    public void setFormulaExpression(String formulaExpression) {
        this.formulaExpression = formulaExpression;
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getFormulaExpression() {
        return formulaExpression;
    }

    /**
     * set. <br/>
     *
     * @param b boolean
     */
    public void setGroupBy(boolean b) {
        this.groupBy = b;
    }

    /**
     * is. <br/>
     *
     * @return boolean
     */
    public boolean isGroupBy() {
        return groupBy;
    }

}
