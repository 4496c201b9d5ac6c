/*
 * Adds a "SuppressInLastPage" boolean property to the footer panel, so a page footer can be left
 * off the last page either by a fixed value or per record through a change-by name. The
 * constructors set the object type and put "PageFooterPanel" first in the style list. setEditable
 * creates the JetBoolean edit field, and toPrimitive copies it into the plain bN/bF/cF fields.
 * setInt and setChangeBy set those fields directly. getSuppressInLastPage reads them when the
 * report runs, and writePrim serializes them. The property tables are cached: getPrimProp per
 * instance, and getIndecialMap and getPropGrpsDesc in static fields.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptPageFooterPanel extends JetRptFooterPanel {
    /**
     * Edit-time holder of the property; null until setEditable runs, and toPrimitive does nothing
     * while it is null.
     */
    public JetBoolean suppressInLastPage;
    /**
     * bN holds the fixed value, bF says whether a change-by name is set, and cF is that name,
     * which the getters look up per record.
     */
    public boolean bNSuppressInLastPage = false;
    public boolean bFSuppressInLastPage = false;
    public String cFSuppressInLastPage;

    // 1 when built by the default constructor, 2 when an object type is given
    private short kind;
    private boolean primPropAdded = false;
    private Hashtable primPropCache = new Hashtable();

    /**
     * The first call takes the parent's table, adds id 103 (the same id propIds uses) and keeps
     * the result for later calls on this instance.
     */
    public Hashtable getPrimProp() {
        if(!primPropAdded) {
            primPropAdded = true;
            primPropCache = super.getPrimProp();
            primPropCache.put("SuppressInLastPage", 103);
        }
        return primPropCache;
    }

    public JetRptPageFooterPanel() {
        super();
        // Counts the one extra primitive property this class adds on top of the parent's.
        primProSize++;
        kind = 1;
        setObjectType(517);
        style.setDefault("PageFooterPanel");
        // Ensures "PageFooterPanel" is in the style list: a new one-element list is made when
        // there is none, the name is inserted at index 0 when absent, and an existing entry is
        // left where it is.
        if (style.getList() == null) {
            java.util.Vector list = new java.util.Vector();
            list.add("PageFooterPanel");
            style.setList(list);
        } else if (!style.getList().contains("PageFooterPanel")) {
            style.getList().insertElementAt("PageFooterPanel", 0);
        }
    }

    public JetRptPageFooterPanel(int objectType) {
        setObjectType(objectType);
        primProSize++;
        kind = 2;
        style.setDefault("PageFooterPanel");
        if (style.getList() == null) {
            java.util.Vector list = new java.util.Vector();
            list.add("PageFooterPanel");
            style.setList(list);
        } else if (!style.getList().contains("PageFooterPanel")) {
            style.getList().insertElementAt("PageFooterPanel", 0);
        }
    }

    public void setEditable() {
        super.setEditable();
        initEditFields();
        if (kind == 1) {
        }
    }

    /**
     * Names not in propIds are passed to the parent, but only once the edit field exists; for id
     * 103 the edit field's value and change-by name are copied into the runtime fields.
     */
    public void toPrimitive(String attribName) {
        String cTmpChangeBy = null;
        int execIf = 0;
        if (suppressInLastPage != null) {
            Integer prop = (Integer) propIds.get(attribName);
            if (prop == null) {
                super.toPrimitive(attribName);
                return;
            }
            int nProId = prop.intValue();
            switch (nProId) {
            case 103:
                bNSuppressInLastPage = ((Boolean) suppressInLastPage.get()).booleanValue();
                cFSuppressInLastPage = (String) suppressInLastPage.getRuntimeChangeBy();
                // A non-null change-by name switches the getters to per-record lookup, and it is
                // registered through addPrimByF under id 103.
                bFSuppressInLastPage = cFSuppressInLastPage != null;
                if (bFSuppressInLastPage) {
                    cTmpChangeBy = cFSuppressInLastPage;
                    execIf = 1;
                }
                break;
            }
            if (execIf == 1 && cTmpChangeBy != null) {
                addPrimByF(cTmpChangeBy, nProId);
            }
        }
    }

    public String getInstancePrefix() {
        return "PageFooterPanel";
    }

    public String getPrefix() {
        return JResource.getMessage("PageFooterPanel");
    }

    /**
     * With no change-by name the fixed value is returned. Otherwise rs is asked for the named
     * boolean, and bN is the default: with bN false and no value found, the result is false.
     */
    public boolean getSuppressInLastPage(JRObjectResult rs) {
        if (!bFSuppressInLastPage) {
            return bNSuppressInLastPage;
        } else {
            return rs.getBoolean(cFSuppressInLastPage, bNSuppressInLastPage);
        }
    }

    public boolean getSuppressInLastPage(JRObjectResult rs, Record r) {
        if (!bFSuppressInLastPage) {
            return bNSuppressInLastPage;
        } else {
            return rs.getBoolean(cFSuppressInLastPage, r, bNSuppressInLastPage);
        }
    }

    /**
     * Any nonzero value counts as true, so 2 gives true and 0 gives false; toValue is not used for
     * this property.
     */
    public void setInt(String attribName, int value, int toValue) {
        Integer prop;
        int nProId = 0;
        boolean execIf = false;
        prop = (Integer) propIds.get(attribName);
        if (prop != null) {
            nProId = prop.intValue();
        } else {
            super.setInt(attribName, value, toValue);
        }
        switch (nProId) {
        case 103:
            bNSuppressInLastPage = value != 0;
            execIf = true;
            break;
        }
        if (!execIf) {
            super.setInt(attribName, value, toValue);
        }
    }

    /**
     * For SuppressInLastPage, the name is stored, per-record lookup is turned on, and the name is
     * registered with addPrimByF so it is evaluated along with the other formula-driven
     * properties.
     */
    public void setChangeBy(String attribName, String value) {
        Integer prop;
        int nProId = 0;
        boolean execIf = false;
        prop = (Integer) propIds.get(attribName);
        if (prop != null) {
            nProId = prop.intValue();
        } else {
            super.setChangeBy(attribName, value);
        }
        switch (nProId) {
        case 103:
            bFSuppressInLastPage = true;
            cFSuppressInLastPage = value;
            execIf = true;
            break;
        }
        if (!execIf) {
            super.setChangeBy(attribName, value);
        } else {
            addPrimByF(value, nProId);
        }
    }

    /**
     * The parent writes first and returns the next free index. An index already in primMap for
     * "SuppressInLastPage" is reused; otherwise, if the parent returns 5, the property gets 5 and
     * 6 is returned.
     */
    public short writePrim(short primCount, HashVector primMap, DataOutput dos, ImageProvider ip) throws IOException {
        primCount = super.writePrim(primCount, primMap, dos, ip);
        Short s = (Short) primMap.get("SuppressInLastPage");
        if (s == null) {
            s = Short.valueOf(primCount++);
            primMap.put("SuppressInLastPage", s);
        }
        WriterTool.writePrimBool(s,bFSuppressInLastPage,bNSuppressInLastPage,cFSuppressInLastPage,dos);
        return primCount;
    }

    private static java.util.Hashtable propIds = new java.util.Hashtable();

    static {
        propIds.put("SuppressInLastPage", 103);
    }

    private static HashMap indecialMapCache = null;

    /**
     * Built once for the class under a lock on getClass(), with a second null check inside the
     * lock. The new property takes the next index after the parent's entries: with 10 parent
     * entries it maps to 10.
     */
    public HashMap getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap m = new HashMap();
                    HashMap mp = super.getIndecialMap();
                    m.putAll(mp);
                    int count = mp.size();
                    m.put("SuppressInLastPage", count++);

                    indecialMapCache = m;
                }
            }
        }
        return indecialMapCache;
    }

    private void initEditFields(){
        // Starts as false, matching the default of bNSuppressInLastPage.
        this.suppressInLastPage = new JetBoolean(this, "SuppressInLastPage", false);
        // Width's edit flag is set to 0 unless the runtime class is exactly
        // JetRptSectionPageFooter.
        if(getClass() != JetRptSectionPageFooter.class)
            this.width.setEditFlag(0);

    }

    private static HashVector propGrpsDescCache = null;
    /**
     * Returns null when not editable. Otherwise it builds once a group table from the parent's,
     * drops five entries that do not apply to page footers from "Others", adds SuppressInLastPage,
     * and shares the result through a static field.
     */
    public HashVector getPropGrpsDesc(){
        if(bEditable){
            if(propGrpsDescCache != null) return propGrpsDescCache;

            propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if(propGrpsDescCache == null)
                propGrpsDescCache = new HashVector();

            List others = (List)propGrpsDescCache.get("Others");
            others.remove("OnNewPage");
            others.remove("CanCrossPage");
            others.remove("FillWholePage");
            others.remove("MergeToNextPanel");
            others.remove("Label");
            others.add("SuppressInLastPage");

            return propGrpsDescCache;
        }
        return null;
    }
}
