package jet.reportLogic.objectInfo;

/**
 * user defined Formula Info.
 */
public class FlyFormulaInfo extends ResourceEntityInfo {
    /**
     * Holds the expression and the group-by flag. The wrapped FormulaInfo gets a null display
     * name, so the name lives only on this object and on businessEntityInfo.
     */
    private FormulaInfo formulaInfo;

    private BusinessEntityInfo businessEntityInfo;

    /**
     * Final, set only by the constructors.
     */
    private final int roleType;

    /**
     * constructor. <br/>
     *
     * @param businessName String
     * @param businessQalifyName String
     * @param displayName String
     * @param formula String
     * @param roleType int
     */
    public FlyFormulaInfo(String businessName, String businessQalifyName,
                          String displayName, String formula, int roleType) {
        this.displayName = displayName;
        this.businessEntityInfo = new BusinessEntityInfo(businessName,
                businessQalifyName, displayName);
        this.formulaInfo = new FormulaInfo(null, formula);
        this.roleType = roleType;
    }

    /**
     * constructor. <br/>
     *
     * @param businessName String
     * @param businessQalifyName String
     * @param displayName String
     * @param formula String
     */
    public FlyFormulaInfo(String businessName, String businessQalifyName,
                          String displayName, String formula) {
        // When no role type is given, the constructor uses 7.
        this(businessName, businessQalifyName, displayName, formula,
                7);
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getBusinessDisplayName() {
        return this.businessEntityInfo.getBusinessDisplayName();
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getBusinessQualifyDisplayName() {
        return this.businessEntityInfo.getBusinessQualifyDisplayName();
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getBusinessName() {
        return this.businessEntityInfo.getBusinessName();
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getFormulaExpression() {
        return this.formulaInfo.getFormulaExpression();
    }


    /**
     * get. <br/>
     *
     * @return int
     */
    @Override
    public int getType() {
        // Always TYPE_DYNAMIC_FORMULA, whatever the expression is.
        return TYPE_DYNAMIC_FORMULA;
    }

    /**
     * set. <br/>
     *
     * @param groupBy boolean
     */
    public void setGroupBy(boolean groupBy) {
        // Stored on the wrapped FormulaInfo, so isGroupBy reads the same flag.
        this.formulaInfo.setGroupBy(groupBy);
    }

    /**
     * is. <br/>
     *
     * @return boolean
     */
    public boolean isGroupBy() {
        return this.formulaInfo.isGroupBy();
    }

    /**
     * get. <br/>
     *
     * @return int
     */
    public int getRoleType() {
        return this.roleType;
    }

}
