/*
 * Sets up a page-header panel on top of the header panel. The constructors tag the object type
 * (514, or the one given) and make "PageHeaderPanel" the default style and a member of the style
 * list, inserting it first when it is absent. setEditable sets width's edit flag to 0 for every
 * class except exactly JetRptSectionPageHeader. getPropGrpsDesc returns null unless the panel is
 * editable; otherwise it builds once the parent's property groups without five "Others" entries
 * and keeps them in a static cache shared by all instances.
 */
package jet.report;

import java.util.List;

import jet.JResource;
import jet.util.HashVector;

public class JetRptPageHeaderPanel extends JetRptHeaderPanel {
    // 1 when built by the default constructor, 2 when an object type is given
    private short kind;

    public JetRptPageHeaderPanel() {
        super();
        setObjectType(514);
        kind = 1;
        style.setDefault("PageHeaderPanel");
        if (style.getList() == null) {
            java.util.Vector list = new java.util.Vector();
            list.add("PageHeaderPanel");
            style.setList(list);
        } else if (!style.getList().contains("PageHeaderPanel")) {
            style.getList().insertElementAt("PageHeaderPanel", 0);
        }
    }

    /**
     * The caller picks the object type; the style set-up is the same as in the default
     * constructor.
     */
    public JetRptPageHeaderPanel(int objectType) {
        super();
        setObjectType(objectType);
        kind = 2;
	style.setDefault("PageHeaderPanel");   
	if (style.getList() == null) {
            java.util.Vector list = new java.util.Vector(); 
            list.add("PageHeaderPanel");
            style.setList(list);
        } else if (!style.getList().contains("PageHeaderPanel")) {
            style.getList().insertElementAt("PageHeaderPanel", 0);
        }			
    }

    public void setEditable() {
        super.setEditable();
            if(this.getClass() != JetRptSectionPageHeader.class)
                this.width.setEditFlag(0);

            if (kind == 1) {
            }
}
    public String getInstancePrefix() {
        return "PageHeaderPanel";
    }
    public String getPrefix() {
        return JResource.getMessage("PageHeaderPanel");
    }

    private static HashVector propGrpsDescCache = null;

    /**
     * The first editable call fills the static cache, so later calls from any instance return that
     * same table.
     */
    public HashVector getPropGrpsDesc() {
        if(bEditable) {
            if(propGrpsDescCache != null)
                return propGrpsDescCache;
                
            propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if(propGrpsDescCache == null)
                propGrpsDescCache = new HashVector();

            // Unlike the page footer, nothing is added here; the five entries are only removed.
            List others = (List)propGrpsDescCache.get("Others");
            others.remove("OnNewPage");
            others.remove("CanCrossPage");
            others.remove("FillWholePage");
            others.remove("MergeToNextPanel");
            others.remove("Label");
            
            return propGrpsDescCache;
        }
        return null;
    }
}
