package jet.report.table;

import java.util.HashMap;

import jet.controls.JetNumber;

/**
 * This implements Jet4ReportObject interface to act as
 * the table group column object in FMTT engine.
 */
public class JetRptTableGroupColumn extends JetRptTableColumn {

    /**
     * Field initialisers run after the JetRptTableColumn constructor and before this class's
     * constructor bodies, so setBindGroupLevel can be called there.
     */
    private JetNumber bindGroupLevelProp = new JetNumber(this, "BindGroupLevel");

    /**
     * Constructs a <CODE>JetRptTableGroupColumn</CODE> object.
     */
    public JetRptTableGroupColumn() {
        // With no group, the bind name is empty and the group level keeps its default.
        this(null);
    }

    /**
     * Constructs a <CODE>JetRptTableGroupColumn</CODE> object .
     * @param group 
     * a tablegroup object
     */
    public JetRptTableGroupColumn(JetRptTableGroup group) {
        String groupBy = "";
        String blColumnName = "";
        if (group != null) {
            groupBy = group.groupBy.get();
            blColumnName = group.blColumnName.get();
            setBindGroupLevel(group.getGroupLevel());
        }
        // A non-blank blColumnName wins over groupBy; blColumnName " " with groupBy "a" gives "a".
        String bindDataName = groupBy;
        if (blColumnName != null && blColumnName.trim().length() != 0) {
            bindDataName = blColumnName;
        }
        setBindDataName(bindDataName);
    }

    /**
     * Constructs a <CODE>JetRptTableGroupColumn</CODE> object.
     * @param dbColumnID 
     * the table column name to bind
     * @param groupLevel 
     * group level
     */
    public JetRptTableGroupColumn(String dbColumnID, int groupLevel) {
        setBindDataName(dbColumnID);
        setBindGroupLevel(groupLevel);
    }
    private static HashMap indecialMapCache = null;

    /**
     * BindGroupLevel takes the index that equals the size of the column map, which is one past the
     * column's last entry.
     */
    public HashMap getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap map = new HashMap();
                    HashMap super_map = super.getIndecialMap();
                    map.putAll(super_map);
                    int index = super_map.size();
                    map.put("BindGroupLevel", index++);
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }

    public String getInstancePrefix() {
        return "TableGroupColumn";
    }

    public int getBindGroupLevel() {
        return bindGroupLevelProp.get();
    }

    /**
     * @param groupLevel int
     */
    public void setBindGroupLevel(int groupLevel) {
        bindGroupLevelProp.set(groupLevel);
    }

    public int getTableColumnType() {
        return TABLECOLUMN_GROUP;
    }
}
