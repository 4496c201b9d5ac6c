package jet.report.table;

/**
 * JetObject/JetRptTableRowObject class. Implements Jet4ReportObject/JetRptObject to 
 * act as the FMTT engine.
 */
public class JetRptTableFooter extends JetRptTableRowObject {

    /**
     * Constructs a <CODE>JetRptTableFooter</CODE> object.
     */
    public JetRptTableFooter() {
        setObjectType(16777221);
        // The object type is set before the property group is initialised, in the same order as
        // the other row objects.
        super.initPropertyGroup();
    }

    public String getInstancePrefix() {
        return "TableFooter";
    }
}
