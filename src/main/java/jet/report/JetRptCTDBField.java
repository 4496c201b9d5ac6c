/*
 * Base report object for a data column (LogicColumn) cell. The constructor builds four
 * accessibility properties (Scope, Abbr, Headers, Axis), turns auto-fit off, sets object type 263
 * and marks the properties held by getProperties() as not changeable by BL. getIndecialMap appends
 * the four new property names to the parent's name-to-index map, and getPropGrpsDescDirectly
 * reshapes the parent's editor property groups; both results are cached in static fields shared by
 * every instance of this class. getPropGrpsDesc then passes the cached groups through abbr, which
 * trims them further according to the renderer in use.
 */
package jet.report;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.report.mode.common.RptRenderer;
import jet.util.HashVector;

/**
 * JetRptCTDBField,数据列(LogicColumn)报表对象基类
 *
 */

public
class JetRptCTDBField
    extends JetRptDBField
{
    public JetRptCTDBField()
    {
        // initFields runs before the locking pass so that the properties it creates already exist
        // when getProperties() is walked.
        initFields();
        bNAutoFit = false;
        setObjectType(263);
        lockPropertiesFromBL();
    }

    public void setEditable()
    {
        super.setEditable();
        // Auto-fit is forced off again after the parent's editable setup, and every property
        // present at that point is locked against BL changes once more.
        this.autoFit.set(false);
        lockPropertiesFromBL();
    }

    private void lockPropertiesFromBL()
    {
        // Every value in the property table is cast to JetProperty, so the table must hold only
        // JetProperty entries.
        Collection pps = getProperties().values();
        for(Iterator iIt = pps.iterator(); iIt.hasNext();)
        {
            JetProperty pro = (JetProperty)iIt.next();
            pro.setCanChangeByBL(false);
        }
    }

    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap()
    {
        if(indecialMapCache == null)
        {
            synchronized(getClass())
            {
                if(indecialMapCache == null)
                {
                    HashMap tMap = new HashMap();
                    HashMap tParMap = super.getIndecialMap();
                    tMap.putAll(tParMap);
                    // New names continue the numbering after the parent's entries; with 40 parent
                    // entries, Scope gets 40, Abbr 41, Headers 42 and Axis 43.
                    int iIndex = tParMap.size();
                    tMap.put("Scope", iIndex++);
                    tMap.put("Abbr", iIndex++);
                    tMap.put("Headers", iIndex++);
                    tMap.put("Axis", iIndex++);
                    indecialMapCache = tMap;
                }
            }
        }
        return indecialMapCache;
    }

    private void initFields()
    {
        this.scope = new JetStringList(this, "Scope");
        this.abbr = new JetString(this, "Abbr");
        this.headers = new JetString(this, "Headers");
        this.axis = new JetString(this, "Axis");

        Vector buffer = new Vector();
        buffer.add("None");
        buffer.add("Column");
        buffer.add("Row");

        this.scope.setList(buffer);
        // Scope is a choice editor limited to None, Column and Row, with None as the default.
        this.scope.setEditorType(JetStringList.CHOICE_EDITOR);
        this.scope.setDefault("None");
        this.scope.setCanChangeByOthers(false);
    }

    /**
	*
	* 不支持主从报表链接.
	* @return boolean
	*/
    public boolean isSupportMasterDetailLink()
    {return false;}

    private static HashVector propGrpsCache = null;
    public final HashVector getPropGrpsDesc()
    {
        // The cached group table goes through abbr, so renderer-specific trimming is worked out
        // again on each call rather than stored in the cache.
        return abbr(getPropGrpsDescDirectly());
    }

    public HashVector getPropGrpsDescDirectly()
    {
        // Non-editable objects get null; editable ones build the group table once and reuse it for
        // every instance.
        if(this.bEditable)
        {
            if(propGrpsCache != null)
                return propGrpsCache;

            propGrpsCache = this.duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
            if(propGrpsCache == null)
                propGrpsCache = new HashVector();

            // Layout and placement entries, plus DetailReport and LogicColumn, are hidden from the
            // Others group; these lookups expect the parent to supply Others and Accessibility
            // groups.
            List othersCats = (List)propGrpsCache.get("Others");
            othersCats.remove("Invisible");
            othersCats.remove("direction");
            othersCats.remove("position");
            othersCats.remove("display");
            othersCats.remove("float");
            othersCats.remove("clear");

            othersCats.remove("DetailReport");
            othersCats.remove("LogicColumn");

            List textFormatCats = (List)propGrpsCache.get("TextFormat");
            propGrpsCache.remove("TOC");
            propGrpsCache.remove("Excel");
            String accessi = "Accessibility";
            List a11yCats = (List)propGrpsCache.get(accessi);
            a11yCats.add("Abbr");
            a11yCats.add("Axis");
            a11yCats.add("Headers");
            a11yCats.add("Scope");
            propGrpsCache.remove(accessi);
            propGrpsCache.put(accessi, a11yCats);
            return propGrpsCache;
        }
        return null;
    }

     private HashVector abbr(HashVector props)
    {
		HashVector result = duplicatePropGrpsDesc(props);
        RptRenderer r = getCurrentUsedRenderer();
        // With no renderer the type counts as 0, and the groups come back without Padding,
        // WordWrap or AutoFit being removed.
        int rType = (r == null ? 0 : r.getRenderType());
        if(rType == 0 || result == null) return result;

        List textformat = (List)result.get("TextFormat");

        result.remove("Padding");
        textformat.remove("WordWrap");

        // Type 3 keeps AutoFit, while any other non-zero type also loses it; for example, type 1
        // drops Padding, WordWrap and AutoFit.
        if(rType == 3) return result;

        textformat.remove("AutoFit");

        return result;
    }

    public JetStringList scope;
    public JetString abbr;
    public JetString headers;
    public JetString axis;

}
