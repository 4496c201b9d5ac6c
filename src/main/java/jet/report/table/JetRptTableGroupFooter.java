package jet.report.table;

/**
 * This implements Jet4ReportObject interface to act as
 * the table group footer object in FMTT engine.
 */
public class JetRptTableGroupFooter extends JetRptTableRowObject {

    /**
     * Constructs a <CODE>JetRptTableGroupFooter</CODE> object.
     */
    public JetRptTableGroupFooter() {
        setObjectType(16777219);
        super.initPropertyGroup();
    }

    public String getInstancePrefix() {
        return "TableGroupFooter";
    }

    /**
     * The parent has to be a JetRptTableGroup, or the cast throws. A footer without a parent gives
     * null.
     */
    public JetRptTableGroup getTableGroup() {
        return (JetRptTableGroup) getParent();
    }
}
