/*
 * Extends ResourceNameInfo with per-field options: flags for sort, filter, search and goto, plus
 * an aggregate function, a formula expression, query info, a special field type, a property table
 * and two flags for dynamic measures and data containers. Most setters are protected, so code in
 * this package or a subclass fills the values, and outside callers read them through the public
 * getters. toString calls isFromBl to choose between the BL display name and the plain display
 * name.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.icontrols.QueryInfo;

public class DisplayName extends ResourceNameInfo {
    private String originalMappingName;
    /**
     * The four capability flags default to false until the protected setters enable them.
     */
    private boolean canSort;
    private boolean canFilter;
    private boolean canSearch;
    private boolean canGoto;

    /**
     * Null until putResourceProperties runs; getProperty reads it directly, so that call must come
     * first.
     */
    private Hashtable properties;

    private String basedQualifiedDispName;

    private String aggFunc;

    private String fmlExp;

    private QueryInfo queryInfo;

    /**
     * Starts at the inherited UNKNOWN value, -1.
     */
    private int specialFieldType = UNKNOWN;

    private String cfStr;

    /**
     * Both remaining flags default to true, unlike the capability flags.
     */
    private boolean canBeUsedInDynamicMeasure = true;

    private boolean isDataContainerResource = true;

    public DisplayName() {
        super();
    }

    public boolean isCanFilter() {
        return canFilter;
    }

    protected void setCanFilter(boolean canFilter) {
        this.canFilter = canFilter;
    }

    public boolean isCanSearch() {
        return this.canSearch;
    }

    protected void setCanSearch(boolean canSearch) {
        this.canSearch = canSearch;
    }

    public boolean isCanSort() {
        return canSort;
    }

    protected void setCanSort(boolean canSort) {
        this.canSort = canSort;
    }

    public boolean isCanGoto() {
        // The level check keeps the trace string from being built unless level 6 tracing is on.
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "DisplayName.isCanGoto()..., displayName: " + getDisplayName() + " return: " + canGoto);
        }
        return this.canGoto;
    }

    protected void setCanGoto(boolean canGoto) {
        this.canGoto = canGoto;
    }

    /**
     * Writes the inherited nameType, which decides whether getName returns the BL column name or
     * the mapping name.
     */
    protected void setNameType(int nameType) {
        this.nameType = nameType;
    }
    
    public String getBlQualifiedDispName(){
    	return getBlColumnName();
    }
    
    public boolean isFromBl() {
    	// False when no query info is set; true only when the query info's data resource type
    	// equals 2.
    	return ((queryInfo == null) ? false : (queryInfo.getDataResoureType() == 2));
    }
    
    public String getAggFunc() {
        return aggFunc;
    }

    public void setAggFunc(String aggFunc) {
        this.aggFunc = aggFunc;
    }
    
    public String getBasedQualifiedDispName() {
        return basedQualifiedDispName;
    }

    public void setBasedQualifiedDispName(String basedQualifiedDispName) {
        this.basedQualifiedDispName = basedQualifiedDispName;
    }

    public String getFmlExp() {
        return fmlExp;
    }

    public void setFmlExp(String fmlExp) {
        this.fmlExp = fmlExp;
    }

    public QueryInfo getQueryInfo() {
        return queryInfo;
    }

    protected void setQueryInfo(QueryInfo queryInfo) {
        this.queryInfo = queryInfo;
    }

    public String getCFStr() {
        return cfStr;
    }

    protected void setCFStr(String cfStr) {
        this.cfStr = cfStr;
    }

    public int getSpecialFieldType(){
        return specialFieldType;
    }

    public void setSpecialFieldType (int specialFieldType){
        this.specialFieldType = specialFieldType;
    }
    /**
     * Keeps the passed table itself, so later changes the caller makes to it show through
     * getProperty.
     */
    protected void putResourceProperties(Hashtable ht){
        properties = ht;
    }

    /**
     * Returns null for a missing key, and the stored value must be a JetProperty or the cast
     * throws ClassCastException.
     */
    public JetProperty getProperty(String key)
    {
        return (JetProperty)properties.get(key);
    }

    public void setCanBeUsedInDynamicMeasure(boolean canBeUsedInDynamicMeasure) {
        this.canBeUsedInDynamicMeasure = canBeUsedInDynamicMeasure;
    }

    public boolean canBeUsedInDynamicMeasure() {
        return canBeUsedInDynamicMeasure;
    }

    protected void setIsDataContainerResource(boolean isDataContainerResource) {
        this.isDataContainerResource = isDataContainerResource;
    }

    public boolean isDataContainerResource() {
        return isDataContainerResource;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append("Type: "); sb.append(nameType); sb.append(", ");
        sb.append("ResourceName: "); sb.append(getName()); sb.append(", ");
        // Uses the same isFromBl test as elsewhere to pick which display name to print.
        sb.append("DisplayName: "); sb.append(isFromBl() ? getBlDisplayName() : getDisplayName()); sb.append(", ");
        sb.append("MappingName: "); sb.append(getMappingName()); sb.append(", ");
        sb.append("isDataContainerResource: "); sb.append(isDataContainerResource); sb.append(", ");
        sb.append("Filter: "); sb.append(canFilter); sb.append(", ");
        sb.append("Sort: "); sb.append(canSort); sb.append(", ");
        sb.append("Search: "); sb.append(canSearch); sb.append(", ");
        sb.append("Goto: "); sb.append(canGoto);
        sb.append("]");

        return sb.toString();
    }

    public String getOriginalMappingName() {
        return originalMappingName;
    }

    protected void setOriginalMappingName(String originalMappingName) {
        this.originalMappingName = originalMappingName;
    }
}
