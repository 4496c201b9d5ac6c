/*
 * Section page header band with two extra boolean properties, RepeatInDetailPanel and
 * RemoveBlankRow, both off by default. The constructor creates them and sets the banded style
 * before setting object type 2563. The class adds both to the shared index map and the property
 * groups.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.naming.ClassType;
import jet.util.HashVector;

public class JetRptSectionPageHeader extends JetRptPageHeaderPanel {
	public JetBoolean repeatInDetail;
	public JetBoolean removeBlankRow;
    public JetRptSectionPageHeader() {
        super();
		initFields();			
        setObjectType(2563);
    }
	

    @Override
    public void setEditable() {
        super.setEditable();
    }
   

    @Override
    public String getInstancePrefix() {
        return ClassType.getClassTagByClassName(getClass().getName());
    }
  
    
    private static HashMap indecialMapCache = null;
	@Override
	public HashMap getIndecialMap() {
		if (indecialMapCache != null)
			return indecialMapCache;

		// Double-checked build under the runtime class lock; the two new keys are numbered after
		// the inherited ones, so with 30 inherited entries they get 30 and 31.
		synchronized (this.getClass()) {
			if (indecialMapCache != null)
				return indecialMapCache;

			HashMap map = new HashMap();
			HashMap supMap = super.getIndecialMap();

			map.putAll(supMap);
			int i = supMap.size();

			map.put("RepeatInDetailPanel", i++);
			map.put("RemoveBlankRow", i++);
			indecialMapCache = map;
			return indecialMapCache;
		}
	}
    /**
     * init fields
     */
    private void initFields() {
        repeatInDetail = new JetBoolean(this, "RepeatInDetailPanel", false);
        removeBlankRow = new JetBoolean(this, "RemoveBlankRow", false);
        style.setDefault("BandedPageHeader");
        if (style.getList() == null) {
            Vector v = new Vector();
            v.add("BandedPageHeader");
            style.setList(v);
        } else if (!style.getList().contains("BandedPageHeader")) {
            style.getList().insertElementAt("BandedPageHeader", 0);
        }
    }
    private static HashVector propGrpsCache = null;
    @Override
    public HashVector getPropGrpsDesc() {
       if (!bEditable)  return null;
       if (propGrpsCache != null)  return propGrpsCache;
       propGrpsCache = super.getPropGrpsDesc();
       propGrpsCache = duplicatePropGrpsDesc(propGrpsCache);
       if (propGrpsCache == null)  propGrpsCache = new HashVector();
       List list = (List)propGrpsCache.get("Others");
       // The four entries go in consecutively right after ExportToXLS; if it is missing, idx is -1
       // and they fill indices 0 to 3.
       int idx = list.indexOf("ExportToXLS");	
       list.add(idx + 1, "MergeToNextPanel");
       list.add(idx + 2, "RepeatInDetailPanel");
       list.add(idx + 3, "RemoveBlankRow");
       list.add(idx + 4, "Label");
       list = (List)propGrpsCache.get("Accessibility");
       // ExternalStyle is dropped from the Accessibility group; remove leaves the list unchanged
       // if it is absent.
       list.remove("ExternalStyle");
       return propGrpsCache;
    }
    
}
