/*
 * Footer panel for data objects, with a style list led by DataObjectFooterPanel and editor
 * property groups that leave out the page-flow, underlay and blank-suppression options.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

public class JetRptCompFooterPanel extends JetRptFooterPanel
{

    public JetRptCompFooterPanel()
    {
        super(true);
        setObjectType(516);
        style.setDefault("DataObjectFooterPanel");
        if(style.getList() == null)
        {
            Vector vector = new Vector();
            vector.add("DataObjectFooterPanel");
            style.setList(vector);
        } else
        if(!style.getList().contains("DataObjectFooterPanel"))
            style.getList().insertElementAt("DataObjectFooterPanel", 0);
    }

    public String getInstancePrefix()
    {
        return "DataObjectFooterPanel";
    }

    public String getPrefix()
    {
        return JResource.getMessage("DataObjectFooterPanel");
    }

    /**
     * Returns null outside edit mode. Otherwise the groups are built once into the static cache
     * from a copy of the superclass groups, removing five entries from Others, which must exist.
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
     * Shared by every footer panel of this class once the first editable call fills it.
     */
    private static HashVector propGrpsDescCache = null;

}
