/*
 * Translates between a report object's plain column property names and their BL counterparts,
 * using fixed per-class tables filled once in the static initializer. Lookups walk the owner's
 * class chain from its own class up to, but not including, Object. Each class name is turned into
 * a table key by replacing dots with underscores, so a subclass without its own table uses an
 * ancestor's. The String overloads return names. The property overloads resolve the found name
 * through the owner's nameToProperty and return the property only if it implements the expected
 * marker interface, otherwise null.
 */
package jet.controls;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.JStringToolKit;

public class ColumnableMapping {
    /**
     * Hold the underscore used in table keys and the dot used in class names.
     */
    static public final String SP_REPLACE_PACKAGE = "_";

    static public final String SP_PACKAGE = ".";
    
    /**
     * Each table maps a plain property name to its BL property name; the constructor argument is
     * only an initial capacity.
     */
    private static Hashtable jetRptFieldMap = new Hashtable(4);
    private static Hashtable ctAggInfoMap = new Hashtable(1);
    private static Hashtable ctHdDbFieldMap = new Hashtable(1);
    private static Hashtable dbFieldMap = new Hashtable(1);
    private static Hashtable groupFilterMap = new Hashtable(2);
    private static Hashtable groupPanelMap = new Hashtable(2);
    private static Hashtable mapMap = new Hashtable(1);
    private static Hashtable pictureMap = new Hashtable(4);
    private static Hashtable subLinkMap = new Hashtable(2);
    private static Hashtable parameterFieldMap = new Hashtable(1);
    private static Hashtable sectionObjectMap = new Hashtable(1);
    private static Hashtable newTableMap = new Hashtable(2);
    /**
     * Maps a class name, with its dots turned to underscores, to that class's table; a class
     * missing here has no mapping.
     */
    private static Hashtable tableMappings = new Hashtable(12);

    
    // key is not blcolumn, value is blcolumn
    public static JetColumnable getColumnNameByBLColumnName(JetObject owner, JetBLColumnable blcname) {
        // The cast throws ClassCastException for an argument that is not a JetProperty; its name
        // is then mapped in reverse, from the BL value back to the plain key.
        String cname = getColumnNameByBLColumnName(owner, ( (JetProperty) blcname).getName());
        if (cname == null)
          return null;
        JetProperty col = owner.nameToProperty(cname);
        // A found name whose property is not a JetColumnable gives null, the same as no mapping.
        if (col instanceof JetColumnable)
          return (JetColumnable) col;
        return null;
    }

    /**
     * Reverse lookup: an owner of class jet.report.JetRptDBField with "BLColumnName" gives
     * "ColumnName". The first class in the chain whose table contains the value decides the
     * result.
     */
    public static String getColumnNameByBLColumnName(JetObject owner, String blcname) {
        Vector classes = getClassChain(owner);
        String ret = null;
        String clsName = null;
        Enumeration k = null;
        Hashtable colsInfo = null;

        for (int i = 0; i < classes.size(); ++i) {
            Class cls = (Class) classes.get(i);
            clsName = cls.getName();
            colsInfo = mappingFor(clsName);
            if (colsInfo == null)
                continue;

            // The key scan follows Hashtable enumeration order. No shown table repeats a value, so
            // at most one key matches; a repeated value would make the answer depend on that
            // order.
            if (colsInfo != null && colsInfo.containsValue(blcname)) {
                k = colsInfo.keys();
                while (k.hasMoreElements()) {
                    String key = (String) k.nextElement();
                    if (blcname.equals(colsInfo.get(key)))
                        return key;
                }
                break;
            }
        }
        return null;
    }

    // key is not blcolumn, value is blcolumn
    public static JetBLColumnable getBLColumnNameByColumnName(JetObject owner, JetColumnable cname) {
        String blcname = getBLColumnNameByColumnName(owner, ( (JetProperty) cname).getName());
       if (blcname == null) 
          return null;
       JetProperty blcol = owner.nameToProperty(blcname);
       // A found name whose property is not a JetBLColumnable gives null.
       if (blcol instanceof JetBLColumnable)
         return (JetBLColumnable) blcol;
       return null;
    }

    // key is not blcolumn, value is blcolumn
    public static String getBLColumnNameByColumnName(JetObject owner, String cname) {
        Vector classes = getClassChain(owner);
        String clsName = null;
        Hashtable colsInfo = null;
        Enumeration k = null;

        for (int i = 0; i < classes.size(); ++i) {
            Class cls = (Class) classes.get(i);
            clsName = cls.getName();
            colsInfo = mappingFor(clsName);
            if (colsInfo == null)
                continue;

            if (colsInfo.containsKey(cname)) {
                return (String) colsInfo.get(cname);
            }
        }
        return null;
    }

    /**
     * Collects classes most-derived first; a null owner throws NullPointerException at getClass.
     */
    private static Vector getClassChain(JetObject owner) {
        Vector ret = new Vector();

        Class cls = owner.getClass();
        while (cls != Object.class) {
            ret.add(cls);
            cls = cls.getSuperclass();
        }
        return ret;
    }

    /**
     * Returns null for a class without a table, and both lookups skip such classes.
     */
    private static Hashtable mappingFor(String clsName) {
        String tbName = JStringToolKit.replaceAll(clsName, ".", "_");//$NON-NLS-1$ //$NON-NLS-2$
        return (Hashtable) tableMappings.get(tbName);
    }

    static {
    	jetRptFieldMap.put("DetailJoin", "BLDetailJoin");//$NON-NLS-1$ //$NON-NLS-2$
        jetRptFieldMap.put("MasterJoin", "BLMasterJoin");//$NON-NLS-1$ //$NON-NLS-2$
        jetRptFieldMap.put("DetailCols", "BLDetailCols");//$NON-NLS-1$ //$NON-NLS-2$
        jetRptFieldMap.put("MasterCols", "BLMasterCols");//$NON-NLS-1$ //$NON-NLS-2$

        ctAggInfoMap.put("RelativeField", "BLColumnName");//$NON-NLS-1$ //$NON-NLS-2$

        ctHdDbFieldMap.put("Orderby", "BLOrderBy");//$NON-NLS-1$ //$NON-NLS-2$

        dbFieldMap.put("ColumnName", "BLColumnName");//$NON-NLS-1$ //$NON-NLS-2$

        groupFilterMap.put("DBFieldName", "BLDBFieldName");//$NON-NLS-1$ //$NON-NLS-2$
        groupFilterMap.put("Expression1", "BLExpression1");//$NON-NLS-1$ //$NON-NLS-2$

        // GroupBy maps to BLColumnName, the same BL name that ColumnName has in the DBField and
        // Map tables.
        groupPanelMap.put("GroupBy", "BLColumnName");//$NON-NLS-1$ //$NON-NLS-2$
        groupPanelMap.put("SortBy", "BLSortBy");//$NON-NLS-1$ //$NON-NLS-2$

        mapMap.put("ColumnName", "BLColumnName");//$NON-NLS-1$ //$NON-NLS-2$

        parameterFieldMap.put("Parameter", "BLParameter");//$NON-NLS-1$ //$NON-NLS-2$

        // Holds the same four pairs as jetRptFieldMap, but as a separate table.
        pictureMap.put("DetailJoin", "BLDetailJoin");//$NON-NLS-1$ //$NON-NLS-2$
        pictureMap.put("MasterJoin", "BLMasterJoin");//$NON-NLS-1$ //$NON-NLS-2$
        pictureMap.put("DetailCols", "BLDetailCols");//$NON-NLS-1$ //$NON-NLS-2$
        pictureMap.put("MasterCols", "BLMasterCols");//$NON-NLS-1$ //$NON-NLS-2$

        subLinkMap.put("MainColumn", "BLMainColumn");//$NON-NLS-1$ //$NON-NLS-2$
        subLinkMap.put("SubColumn", "BLSubColumn");//$NON-NLS-1$ //$NON-NLS-2$

        sectionObjectMap.put("SortBy", "BLSortBy");//$NON-NLS-1$ //$NON-NLS-2$

        newTableMap.put("SortBy", "BLSortBy");//$NON-NLS-1$ //$NON-NLS-2$

        // Each key must equal a runtime class name with dots turned to underscores; a key that
        // does not match gives its class no mapping.
        tableMappings.put("jet_report_JetRptField", jetRptFieldMap);//$NON-NLS-1$
        tableMappings.put("jet_report_JetRptCTAggInfo", ctAggInfoMap);//$NON-NLS-1$
        tableMappings.put("jet_report_JetRptCTHdDBField", ctHdDbFieldMap);//$NON-NLS-1$
        tableMappings.put("jet_report_JetRptDBField", dbFieldMap);//$NON-NLS-1$
        tableMappings.put("jet_report_JetRptGroupFilter", groupFilterMap);//$NON-NLS-1$
        tableMappings.put("jet_report_JetRptGroupPanel", groupPanelMap);//$NON-NLS-1$
        tableMappings.put("jet_report_JetRptMap", mapMap);//$NON-NLS-1$
        tableMappings.put("jet_report_JetRptPicture", pictureMap);//$NON-NLS-1$
        tableMappings.put("jet_report_JetRptSubLink", subLinkMap);//$NON-NLS-1$
        tableMappings.put("jet_report_JetRptParameterField", parameterFieldMap);//$NON-NLS-1$
        tableMappings.put("jet_report_JetRptSectionObject", sectionObjectMap);//$NON-NLS-1$
        tableMappings.put("jet_report_table_JetRptNewTable", newTableMap);//$NON-NLS-1$
    }

}
