package jet.report.table;

/**
 * This implements Jet4ReportObject interface to act as
 * the table detail column object in FMTT engine.
 */
public class JetRptTableDetailColumn extends JetRptTableColumn {

    public JetRptTableDetailColumn() {
        // A detail column without a data name is bound to the empty string.
        this("");
    }

    public JetRptTableDetailColumn(String dataName) {
        setBindDataName(dataName);
    }

    public String getInstancePrefix() {
        return "TableDetailColumn";
    }

    public int getTableColumnType() {
        return TABLECOLUMN_DETAIL;
    }
}
