/*
 * Describes a table column: its kind, fixed at construction as one of the COLUMN_TYPE constants,
 * the bound data column name and its position. It also exposes the inherited properties through
 * getProps and setProps.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Map;

import jet.naming.PropertyNames;

public class ColumnInfo extends ObjectPropVFInfo {

    private int columnType;

    private String bindDataName; //绑定的数据列名
    private int clmIndex;        //该列的位置

    public String getBindDataName() {
        return bindDataName;
    }

    public void setBindDataName(String bindDataName) {
        this.bindDataName = bindDataName;
    }

    public int getClmIndex() {
        return clmIndex;
    }

    public void setClmIndex(int idx) {
        this.clmIndex = idx;
    }


    public ColumnInfo(int p_columnType) {
        this.columnType = p_columnType;
    }

    public static final int COLUMN_TYPE_GROUP = 0;
    public static final int COLUMN_TYPE_DETAIL = 1;
    public static final int COLUMN_TYPE_SUMMARY = 2;
    public static final int COLUMN_TYPE_COMMAN = 3;

    /**
     * Returns true for the definition names of ColumnName, DisplayName, blName and refMode, and
     * false for any other name. p_proName must be non-null.
     */
    @Override
    protected boolean isSkipProperty(String p_proName) {
        String ColumnName = PropertyNames.getDefinitionName(PropertyNames.ColumnName);
        String DisplayName = PropertyNames.getDefinitionName(PropertyNames.DisplayName);
        String blName = PropertyNames.getDefinitionName(PropertyNames.blName);
        String refMode = PropertyNames.getDefinitionName(PropertyNames.refMode);

        if (p_proName.equals(ColumnName) || p_proName.equals(DisplayName)
                || p_proName.equals(blName) || p_proName.equals(refMode)) {
            return true;
        } else {
            return false;
        }
    }

    public int getClmtype() {
        return columnType;
    }

    /**
     * Plain alias of the inherited getProperties, as setProps is of setProperties.
     */
    public Hashtable getProps() {
        return this.getProperties();
    }

    public void setProps(Map props) {
        this.setProperties(props);
    }

}
