/*
 * Section footer band: sets object type 2562, defaults its style to "BandedFooter" and takes its
 * instance prefix from the runtime class name.
 */
package jet.report;

import java.util.Vector;

import jet.naming.ClassType;

public class JetRptSectionFooter extends JetRptReportFooterPanel {

    public JetRptSectionFooter() {
        super();
        setObjectType(2562);
        style.setDefault("BandedFooter");
        if (style.getList() == null) {
            Vector v = new Vector();
            v.add("BandedFooter");
            style.setList(v);
        } else if (!style.getList().contains("BandedFooter")) {
            style.getList().insertElementAt("BandedFooter", 0);
        }
    }


    @Override
    public String getInstancePrefix() {
        return ClassType.getClassTagByClassName(getClass().getName());
    }
}
