/*
 * Describes a report resource: its mapping name, display name, BL column and display names, SQL
 * types, a data format list, a formula flag, a BLNode and an int name type taken from the
 * NAME_TYPE constants. The name type decides which stored name getName returns. Setters are
 * protected, so subclasses such as DisplayName or package code supply the values.
 */
package jet.rptservice.design;

import java.util.List;

import jet.universe.businesslogic.BLNode;

public class ResourceNameInfo {
    
    /**
     * The constants are declared out of numeric order, but 0 through 9 are each used once.
     */
    public static final int NAME_TYPE_DBFIELD = 0;

    public static final int NAME_TYPE_SUMMARY = 1;

    public static final int NAME_TYPE_FORMULA = 2;

    public static final int NAME_TYPE_PARAMETER = 8;
    
    public static final int NAME_TYPE_SPECIALFIELD = 9;

    public static final int NAME_TYPE_DIMENSION = 3;

    public static final int NAME_TYPE_DETAILINFO = 4;

    public static final int NAME_TYPE_MEASURE = 5;

    public static final int NAME_TYPE_DYNAMIC_FORMULA = 6;

    public static final int NAME_TYPE_DYNAMIC_MEASURE = 7;

    private String mappingName;


    private String displayName;

    private String blColumnName;

    private String blDisplayName;


    /**
     * Both SQL types stay 0 until their setters run.
     */
    private int sqlType;

    private List dataFormat;
    private int baseSqlType;


    private boolean basedOnFormula = false;

    protected int nameType;

    /**
     * Default name type for the no-argument constructor; getName then returns the mapping name.
     */
    public static final int UNKNOWN = -1;
    
    /**
     * Null until setNode is called.
     */
    private BLNode node = null;

    public ResourceNameInfo() {
        nameType = UNKNOWN;
    }

    public ResourceNameInfo(int nameType) {
        this.nameType = nameType;
    }

    /**
     * Types 3 to 7 (dimension, detail info, measure, dynamic formula, dynamic measure) return the
     * BL column name, and every other value, UNKNOWN included, returns the mapping name. With
     * nameType 5, mappingName m and blColumnName b, the result is b.
     */
    public String getName() {
        if (nameType == NAME_TYPE_DIMENSION ||
            nameType == NAME_TYPE_DETAILINFO || nameType == NAME_TYPE_MEASURE ||
            nameType == NAME_TYPE_DYNAMIC_FORMULA ||
            nameType == NAME_TYPE_DYNAMIC_MEASURE)
            return blColumnName;

        return mappingName;
    }

    public int getBaseSqlType() {
        return baseSqlType;
    }

    protected void setBaseSqlType(int baseSqlType) {
        this.baseSqlType = baseSqlType;
    }

    public String getBlColumnName() {
        return blColumnName;
    }

    protected void setBlColumnName(String blColumnName) {
        this.blColumnName = blColumnName;
    }

    public String getBlDisplayName() {
        return blDisplayName;
    }

    protected void setBlDisplayName(String blDisplayName) {
        this.blDisplayName = blDisplayName;
    }

    public List getDataFormat() {
        return dataFormat;
    }

    /**
     * Keeps the passed list itself, so changes the caller makes to it show through getDataFormat.
     */
    protected void setDataFormat(List order) {
        this.dataFormat = order;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    protected void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMappingName() {
        return this.mappingName;
    }

    protected void setMappingName(String mappingName) {
        this.mappingName = mappingName;
    }

    public int getSqlType() {
        return sqlType;
    }

    protected void setSqlType(int sqlType) {
        this.sqlType = sqlType;
    }

    public int getNameType() {
        return nameType;
    }

    public boolean isBasedOnFormula() {
        return basedOnFormula;
    }

    protected void setBasedOnFormula(boolean basedOnFormula) {
        this.basedOnFormula = basedOnFormula;
    }

	public BLNode getNode() {
		return node;
	}

	protected void setNode(BLNode node) {
		this.node = node;
	}

	
}
