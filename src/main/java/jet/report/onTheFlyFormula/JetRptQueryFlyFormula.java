/*
 * A query-level on-the-fly formula: a JetRptAbstractFormula with its own instance prefix, the
 * "QFY_" mapping-name prefix and a column display name taken from its name.
 */
package jet.report.onTheFlyFormula;

import jet.report.formula.JetRptAbstractFormula;

public class JetRptQueryFlyFormula extends JetRptAbstractFormula {
    public JetRptQueryFlyFormula() {
        super();
    }

    public JetRptQueryFlyFormula(String name, String displayName,
            String description) {
        // Formulas built from a name, a display name and a description are marked customized.
        this(true, name, displayName, description);
    }

    public JetRptQueryFlyFormula(boolean customized,String name, String displayName,
            String description) {
        super(customized,name, displayName, description);
    }
    
    /* xml 节点名字
     * @see jet.report.formula.JetRptAbstractFormula#getInstancePrefix()
     */
    public String getInstancePrefix() {
		return "QueryFlyFormula";
	} 
    
    public String getColumnDisplayName() {
        // This uses getName, not the display name.
        return getName();
    }
    /* 返回查询即席计算专用的mapping name前缀
     * @see jet.report.formula.JetRptAbstractFormula#getMappingNamePrefix()
     */
    protected String getMappingNamePrefix() {
        return MAPPING_NAME_PREFIX;
    }
    public static final String MAPPING_NAME_PREFIX = "QFY_";
}
