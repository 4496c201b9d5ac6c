/*
 * Section header band: sets object type 2561, makes "BandedHeader" the default and leading style,
 * and extends the inherited property groups with a "MergeToNextPanel" entry.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.naming.ClassType;
import jet.util.HashVector;

public class JetRptSectionHeader extends JetRptReportHeaderPanel {


	public JetRptSectionHeader() {
		super();
		setObjectType(2561);
		style.setDefault("BandedHeader");
		if (style.getList() == null) {
			Vector v = new Vector();
			v.add("BandedHeader");
			style.setList(v);
		} else if (!style.getList().contains("BandedHeader")) {
			style.getList().insertElementAt("BandedHeader", 0);
		}
	}
	

	@Override
	public String getInstancePrefix() {
		return ClassType.getClassTagByClassName(getClass().getName());
	}

    /**
     * Shared by every instance and built once on the first editable call; a non-editable object
     * gets null and leaves the cache untouched.
     */
    private static HashVector propGrpsCache = null;
    @Override
    public HashVector getPropGrpsDesc() {
        if (!bEditable)  return null;
        if (propGrpsCache != null)  return propGrpsCache;
        propGrpsCache = super.getPropGrpsDesc();
        propGrpsCache = duplicatePropGrpsDesc(propGrpsCache);
        if (propGrpsCache == null)  propGrpsCache = new HashVector();
        List list = (List)propGrpsCache.get("Others");
        // Placed right after "ExportToXLS"; if that entry is absent, indexOf gives -1 and the new
        // entry lands at index 0.
        list.add(list.indexOf("ExportToXLS") + 1, "MergeToNextPanel");
        return propGrpsCache;
    }

}
