/*
 * Non-browsable container that carries a DataSourceName string property, which defaults to Data
 * Source 1 and is indexed after the parent's properties.
 */
package jet.report.conditionalFormatting;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;

public class JetRptReportUFormulaSet extends JetRptContainer {

    @Override
    public String getInstancePrefix() {
        return "ReportUFormulaSet";
    }

    public JetRptReportUFormulaSet() {
        super();
        dataSourceName = new JetString(this, DATASOURCENAME, "Data Source 1");
    }

    /**
     * The field is declared below the constructor but has no initializer, so the object the
     * constructor assigns is kept.
     */
    private static final String DATASOURCENAME = "DataSourceName";
    private JetString dataSourceName;

    /**
     * Calls this() first so the property object exists, then replaces its default with the given
     * name.
     */
    public JetRptReportUFormulaSet(String dataSourceName) {
        this();
        this.dataSourceName.set(dataSourceName);
    }

    public String getDataSourceName() {
        return this.dataSourceName.get();
    }

    @Override
    public boolean canBeBrowse() {
        return false;
    }

    /**
     * Shared by all instances of this class: the parent's keys plus DataSourceName at the next
     * index, built on the first call under a lock on the class object.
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

}
