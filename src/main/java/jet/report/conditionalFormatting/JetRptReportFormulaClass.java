/*
 * Formula class that adds one string property, DataSourceName, to the abstract formula class it
 * extends, and indexes that property after the parent's properties.
 */
package jet.report.conditionalFormatting;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.formula.JetRptAbstractFormulaClass;

public class JetRptReportFormulaClass extends JetRptAbstractFormulaClass {

    @Override
    public String getInstancePrefix() {
        return "ReportFormulaClass";
    }
    /**
     * The no-argument constructor sets this to Data Source 1; the other constructor takes the
     * value from its caller.
     */
    private static final String DATASOURCENAME = "DataSourceName";
    private JetString dataSourceName;

    public JetRptReportFormulaClass() {
        super();
        dataSourceName = new JetString(this, DATASOURCENAME, "Data Source 1");
    }

    public JetRptReportFormulaClass(String name, String dataSourceName,
                                    byte[] formulafolder) {
        super(name, formulafolder);
        this.dataSourceName = new JetString(this, DATASOURCENAME, dataSourceName);
    }

    /**
     * Shared by all instances and built once: the parent's keys plus DataSourceName at the next
     * free index. For example, after a five-entry parent map, DataSourceName gets index 5.
     */
    private static HashMap indecialMapCache = null;

    @Override
    public HashMap getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (this.getClass()) {
                if (indecialMapCache == null) {
                    HashMap indecialMap = new HashMap();
                    HashMap parentindecialMap = super.getIndecialMap();
                    indecialMap.putAll(parentindecialMap);
                    int idx = parentindecialMap.size();
                    indecialMap.put(DATASOURCENAME, idx++);
                    indecialMapCache = indecialMap;
                }
            }
        }
        return indecialMapCache;
    }

    /**
     * Returns the stored string, which starts as the value given at construction.
     */
    public String getdataSourceName() {
        return dataSourceName.get();
    }

}
