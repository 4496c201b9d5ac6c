/*
 * Section page footer band: sets object type 2564, makes "BandedPageFooter" the default style and
 * puts it at the front of the style list only when absent; the instance prefix comes from the
 * class name.
 */
package jet.report;

import java.util.Vector;

import jet.naming.ClassType;

public class JetRptSectionPageFooter extends JetRptPageFooterPanel {

    public JetRptSectionPageFooter() {
        super();
        setObjectType(2564);
        style.setDefault("BandedPageFooter");
        if (style.getList() == null) {
            Vector v = new Vector();
            v.add("BandedPageFooter");
            style.setList(v);
        } else if (!style.getList().contains("BandedPageFooter")) {
            style.getList().insertElementAt("BandedPageFooter", 0);
        }
    }
	

    @Override
    public String getInstancePrefix() {
        return ClassType.getClassTagByClassName(getClass().getName());
    }
}
