package jet.rptservice.pub;

import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;

/**
 * Describes how one property of one component instance maps to an expression. It is a plain holder
 * of settings that all default to false, null or -1.
 */
public class MappingNamesourceDesc {
    public MappingNamesourceDesc() {
    }


    public void setObjInstName(String objInstName) {
        this.objInstName = objInstName;
    }


    public String getObjInstName() {
        return objInstName;
    }


    public void setPropId(int propId) {
        this.propId = propId;
    }


    public int getPropId() {
        return propId;
    }


    public void setPropName(String propName) {
        this.propName = propName;
    }


    public String getPropName() {
        return propName;
    }


    /**
     * Sets the flag read by isBl(). The setter's name differs from the getter's.
     */
    public void setbBL(boolean isBl) {
        bl = isBl;
    }


    public boolean isBl() {
        return bl;
    }


    public void setCheckRuntimeColumnProp(boolean checkRuntimeColumnProp) {
        this.checkRuntimeColumnProp = checkRuntimeColumnProp;
    }


    public boolean needCheckRuntimeColumnProp() {
        return checkRuntimeColumnProp;
    }


    public void setCanIgnoreValid(boolean canIgnoreValid) {
        this.canIgnoreValid = canIgnoreValid;
    }


    public boolean canIgnoreValid() {
        return canIgnoreValid;
    }


    /**
     * Sets the flag read by needCheckGroupParam().
     */
    public void setBCheckGroupParam(boolean needCheckGroupParam) {
        this.needCheckGroupParam = needCheckGroupParam;
    }


    public boolean needCheckGroupParam() {
        return needCheckGroupParam;
    }


    /**
     * False by default.
     * If a filter condition uses a parameter we call it as filterParam.If the param content is empty,
     * To infact if this param is null, then we should point out which param ,like when query ,
     * if you use a filter param like [@deptment],we should tell the user which param has no value ,but not
     * tell the user that your [deptment] column has error columns .
     * So the param info==> 1;if null ,means this param is not a filterParam ;2 if notnull ,means it is
     * a filterParam;
     *
     * @param bComeFromFilter boolean
     */
    public void setbComeFromFilter(boolean bComeFromFilter) {
        comeFromFilter = bComeFromFilter;
    }


    public boolean isComeFromFilter() {
        return comeFromFilter;
    }

    /**
     * if it is true ,means you should distinguish your error condition from onscreenfilter;When you got the expected result which should be null like
     * empty resultset info ,or empty param value ,and if this filter is an OnScreenFilter ,so...do not return the empty result-set info,
     * return an entryForm and tell the user what kind of params will be used.
     *
     * @param bComeFromOnScreenFilter boolean
     */
    public void setbComeFromOnScreenFilter(boolean bComeFromOnScreenFilter) {
        comeFromOnScreenFilter = bComeFromOnScreenFilter;
    }

    public boolean isComeFromOnScreenFilter() {
        return comeFromOnScreenFilter;
    }


    /**
     * True if a component is in small detail gob. false by default.
     */
    public void setbUnderDetailPanelSupressedTrue(boolean underDetailPanelSupressed) {
        // Sets the flag read by isUnderDetailPanelSupressedTrue(). The method name ends in True,
        // but the stored value is whatever is passed in.
        this.underDetailPanelSupressed = underDetailPanelSupressed;
    }

    /**
     * Whether a component is in small detail gob.
     *
     * @return boolean
     */
    public boolean isUnderDetailPanelSupressedTrue() {
        return underDetailPanelSupressed;
    }

    public String getGroupInfoKey() {
        return groupInfoKey;
    }

    /**
     * Set the group info key.
     *
     * @param groupInfoKey String
     */
    public void setGroupInfoKey(String groupInfoKey) {
        this.groupInfoKey = groupInfoKey;
    }


    public void setNeedRecordRuntimeName(boolean needRecordRuntimeName) {
        this.needRecordRuntimeName = needRecordRuntimeName;
    }


    public boolean isNeedRecordRuntimeName() {
        return needRecordRuntimeName;
    }

    /**
     * public Object clone()
     * <p/>
     * Create and return a copy of this object.
     *
     * @return Object
     */
    public Object clone() {
        // objInstName and propName must be non-null here, because new String(null) throws
        // NullPointerException.
        MappingNamesourceDesc retv = new MappingNamesourceDesc();

        retv.objInstName = new String(objInstName);
        retv.propId = propId;
        retv.propName = new String(propName);
        retv.bl = bl;
        retv.checkRuntimeColumnProp = checkRuntimeColumnProp;
        retv.canIgnoreValid = canIgnoreValid;
        retv.needCheckGroupParam = needCheckGroupParam;
        retv.comeFromFilter = comeFromFilter;
        retv.comeFromOnScreenFilter = comeFromOnScreenFilter;
        retv.usedType = usedType;
        retv.needRecordRuntimeName = needRecordRuntimeName;
        retv.underDetailPanelSupressed = underDetailPanelSupressed;
        // Strings are immutable, so sharing the key is enough.
        retv.groupInfoKey = groupInfoKey;
        // The query info is rebuilt rather than shared, so the copy never aliases the original's
        // QueryInfo. Its instance name is set to empty.
        retv.queryInfo = queryInfo == null ? null :
                new QueryInfoImpl("", // instance name left empty
                        queryInfo.getDatasourceName(),
                        queryInfo.getQueryName(),
                        queryInfo.getBLName(),
                        queryInfo.getDataResoureType());
        return retv;
    }

    /**
     * Get the use type of the component map to the expression.
     * The type,such as type_selectableParemeter ,type_filteredParemeter ,type_display etc.
     *
     * @return int
     */
    public int getUsedType() {
        return usedType;
    }

    public void setUseType(int usedType) {
        this.usedType = usedType;
    }

    public void setQueryInfo(QueryInfo queryInfo) {
        this.queryInfo = queryInfo;
    }

    public QueryInfo getQueryInfo() {
        return queryInfo;
    }

    /**
     * Defaults to display use until setUseType() is called.
     */
    private int usedType = EngineConstantDef.TYPE_DISPLAY;
    private String objInstName = null;
    /**
     * -1 marks that no property id has been set.
     */
    private int propId = -1;
    private String propName = null;
    private boolean bl = false;
    private boolean checkRuntimeColumnProp = false;
    private boolean canIgnoreValid = false;
    private boolean needCheckGroupParam = false;
    private boolean comeFromFilter = false;
    private boolean comeFromOnScreenFilter = false;
    private boolean underDetailPanelSupressed = false;
    private String groupInfoKey = null;
    private boolean needRecordRuntimeName = false;
    private QueryInfo queryInfo = null;
}
