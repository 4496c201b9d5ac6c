/*
 * Extends the link parameter lists with subreport bookkeeping held in several Hashtables and two
 * Lists. The getters return the live containers, so callers fill and read them in place; this
 * class never adds entries itself. clearMem empties them at the end of use, including the Vectors
 * nested inside subRptAvlGrp and subRptParams. Because clearing happens in place, any reference a
 * caller took earlier from a getter sees the emptied container.
 */
package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * SubReport Info, include parameter, return value information
 */
public class SubRptParamInfo extends SubLinkParamInfo
{
    private Hashtable paramToSubRpt = new Hashtable();
    /**
     * values are maps whose values are vectors
     */
    private Hashtable subRptAvlGrp = new Hashtable();
    private Hashtable subRptParmLAuto = new Hashtable();
    private Hashtable subRptImpParmVal = new Hashtable();

    /**
     * values are vectors
     */
    private Hashtable subRptParams = new Hashtable();

    /**
     * Created eagerly, so getSubRptReturnValues never returns null and callers can add to it
     * directly.
     */
    private List subRptReturnValues = new ArrayList();

    private List subRptLinkParams = new ArrayList();

    public Hashtable getParamToSubRpt()
    {
        return paramToSubRpt;
    }

    public Hashtable getSubRptAvlGrp()
    {
        return subRptAvlGrp;
    }

    public Hashtable getSubRptParmLAuto()
    {
        return subRptParmLAuto;
    }

    public Hashtable getSubRptImpParmVal()
    {
        return subRptImpParmVal;
    }

    public Hashtable getSubRptParams()
    {
        return subRptParams;
    }

    public List getSubRptReturnValues()
    {
        return subRptReturnValues;
    }

    public List getSubRptLinkParams()
    {
        return subRptLinkParams;
    }

    /**
     * Empties the containers in place instead of replacing them. Empty tables are skipped by each
     * guard; a table holding nothing is left as it is.
     */
    public void clearMem()
    {
        if (paramToSubRpt != null && !paramToSubRpt.isEmpty())
            paramToSubRpt.clear();
        if (subRptAvlGrp != null && !subRptAvlGrp.isEmpty())
        {
            // Each value of subRptAvlGrp is cast to Map, and each of that map's values to Vector.
            // Each Vector is cleared first, then its map, then the outer table, so code still
            // holding a nested map or vector also sees it empty.
            Enumeration enu = subRptAvlGrp.keys();
            while (enu.hasMoreElements())
            {
                Map pav = (Map) subRptAvlGrp.get(enu.nextElement());
                if (pav != null && !pav.isEmpty())
                {
                    Collection c = pav.values();
                    Iterator ite = c.iterator();
                    while (ite.hasNext())
                    {
                        Vector v = (Vector) ite.next();
                        if (v != null && !v.isEmpty())
                            v.clear();
                    }
                    pav.clear();
                }
            }
            subRptAvlGrp.clear();
        }
        if (subRptParmLAuto != null && !subRptParmLAuto.isEmpty())
            subRptParmLAuto.clear();
        if (subRptImpParmVal != null && !subRptImpParmVal.isEmpty())
            subRptImpParmVal.clear();
        if (subRptParams != null && !subRptParams.isEmpty())
        {
            Vector tmp;
            Enumeration keys = subRptParams.keys();
            while (keys.hasMoreElements())
            {
                // Each entry is removed from subRptParams as its key is reached, and its Vector is
                // then cleared. When the loop ends the table is empty. Hashtable holds no null
                // values, so tmp is always a Vector here.
                tmp = (Vector) subRptParams.remove(keys.nextElement());
                if (!tmp.isEmpty())
                    tmp.clear();
            }
        }
        if (subRptReturnValues != null && !subRptReturnValues.isEmpty())
            subRptReturnValues.clear();
    }
}
