/*
 * Detail section panel that starts at a height of 60 converted by convertSize, with a style list
 * led by DetailPanel. Its editor property groups leave out the page-flow, underlay and
 * blank-suppression options.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

public class JetRptCompDetailPanel extends JetRptSection
{

    public JetRptCompDetailPanel()
    {
        super(true);
        setObjectType(519);
        iNHeight = convertSize(60);
        style.setDefault("DetailPanel");
        if(style.getList() == null)
        {
            Vector vector = new Vector();
            vector.add("DetailPanel");
            style.setList(vector);
        } else
        if(!style.getList().contains("DetailPanel"))
            style.getList().insertElementAt("DetailPanel", 0);
    }

    public void setEditable()
    {
        super.setEditable();
        // After super.setEditable, both the height property and the runtime height are reset to
        // the converted 60, matching the constructor.
        height.setUnitValue(convertSize(60));
        iNHeight = convertSize(60);
    }

    public String getInstancePrefix()
    {
        return "DataObjectDetailPanel";
    }

    public String getPrefix()
    {
        return JResource.getMessage("DetailPanel");
    }

    /**
     * Returns null outside edit mode. Otherwise the groups are built once into the static cache
     * from a copy of the superclass groups, whose Others group must exist.
     */
    public HashVector getPropGrpsDesc()
    {
        if(bEditable)
        {
            if(propGrpsDescCache != null)
                return propGrpsDescCache;
            propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if(propGrpsDescCache == null)
                propGrpsDescCache = new HashVector();
            List list = (List)propGrpsDescCache.get("Others");
            list.remove("OnNewPage");
            list.remove("Underlay");
            list.remove("CanCrossPage");
            list.remove("SuppressBlankSection");
            list.remove("FillWholePage");
            return propGrpsDescCache;
        } else
        {
            return null;
        }
    }

    /**
     * Static and private to this class, so all detail panels share one layout, separate from the
     * other panel classes.
     */
    private static HashVector propGrpsDescCache = null;

}
