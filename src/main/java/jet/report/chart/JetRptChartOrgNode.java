/*
 * Organization chart node built on a report text box. It adds minimum level and leaf distances and
 * parent and child column names, all with change-by disabled. getAllElements collects the objects
 * embedded in its paragraphs. The index map and property groups extend the text box ones, adding
 * the new properties and removing some text box entries.
 */
package jet.report.chart;

import guitools.toolkit.Unit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptTextBox;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.util.HashVector;

public class JetRptChartOrgNode extends JetRptTextBox
{
    private JetUnitNumber minLevelDistance;
    private JetUnitNumber minLeafDistance;
    private JetString parentColumn;
    private JetString childColumn;

    public JetRptChartOrgNode()
    {
        this("", "");
    }

    public JetRptChartOrgNode(String parentCol, String childCol)
    {
        setObjectType(77);
        // Vertical auto size and vertical alignment are replaced with new property objects: auto
        // size defaults to false and alignment to 1.
        vAutoSize = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.VerticalAutoSize),false);
        vAlignment = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment),
                6);
        vAlignment.set(Integer.valueOf(1));
        // Default node size; setEditable writes the same two values into width and height.
        iNWidth = 9216;
        iNHeight = 4608;

        // Distances are given in inches and stored in units: 0.2 inch between levels and 0.1 inch
        // between leaves.
        minLevelDistance = new JetUnitNumber(this, "MinLevelDistance",
                                             Unit.convertInchToUnit(0.2));
        minLeafDistance = new JetUnitNumber(this, "MinLeafDistance",
                                            Unit.convertInchToUnit(0.1));
        minLeafDistance.enableAllChangeBys(false);
        minLevelDistance.enableAllChangeBys(false);
        // With the no-argument constructor, both column names start as empty strings.
        parentColumn = new JetString(this, "ParentCol", parentCol);
        parentColumn.enableAllChangeBys(false);
        childColumn = new JetString(this, "ChildCol", childCol);
        childColumn.enableAllChangeBys(false);
    }

    public String getInstancePrefix()
    {
        return "ChartOrgNode";
    }

    public void setEditable()
    {
        // The parent setEditable runs first, then width and height are reset to the node defaults,
        // so these values are the ones that remain.
        super.setEditable();
        width.setUnitValue(9216);
        height.setUnitValue(4608);
    }

    public void setMinLevelDistance(int minLevelDistance)
    {
        this.minLevelDistance.setUnitValue(minLevelDistance);
    }

    public int getMinLevelDistance()
    {
        return minLevelDistance.getUnit();
    }

    public void setMinLeafDistangce(int minLeafDistangce)
    {
        this.minLeafDistance.setUnitValue(minLeafDistangce);
    }

    public int getMinLeafDistangce()
    {
        return minLeafDistance.getUnit();
    }

    public void setParentColumn(String parentCol)
    {
        parentColumn.set(parentCol);
    }

    public String getParentColumn()
    {
        return parentColumn.get();
    }

    public void setChildColumn(String childCol)
    {
        childColumn.set(childCol);
    }

    public String getChildColumn()
    {
        return childColumn.get();
    }

    public List getAllElements()
    {
        // Walks only the direct paragraph children and skips all other children; a node with no
        // paragraphs yields an empty list.
        Iterator iter = this.getChildren().iterator();

        List vct = new Vector();

        while (iter.hasNext())
        {
            Object obj = iter.next();
            if (obj instanceof JetRptParagraph)
            {
                vct.addAll(getParagraphObjects( (JetRptParagraph) obj));
            }
        }
        return vct;
    }

    private List getParagraphObjects(JetRptParagraph paragraph)
    {
        List vct = new Vector();

        Iterator iter = paragraph.getChildren().iterator();
        while (iter.hasNext())
        {
            Object child = iter.next();
            // Only replace elements count, and one whose object is null is skipped; each collected
            // object is cast to JRObjectTemplate.
            if (child instanceof JetRptParaReplaceElement)
            {
                JRObjectTemplate obj = (JRObjectTemplate) ( (JetRptParaReplaceElement) child).
                                       getObject();
                if (obj != null)
                {
                    vct.add(obj);
                }
            }
        }
        return vct;
    }

    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap()
    {
        if (indecialMapCache == null)
        {
            synchronized (getClass())
            {
                if (indecialMapCache == null)
                {
                    HashMap map = new HashMap();
                    HashMap _parent = super.getIndecialMap();
                    map.putAll(_parent);
                    // New indexes follow the parent's: with a parent map of size n,
                    // MinLevelDistance is n, MinLeafDistance n+1, ParentCol n+2 and ChildCol n+3.
                    int idx = _parent.size();
                    map.put("MinLevelDistance", idx++);
                    map.put("MinLeafDistance", idx++);
                    map.put("ParentCol", idx++);
                    map.put("ChildCol", idx++);
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;

    }

    private static HashVector propGrpsDescCache = null;
    public HashVector getPropGrpsDesc()
    {
        if (bEditable)
        {
            if (propGrpsDescCache != null)
                return propGrpsDescCache;
            // Starts from the result of duplicatePropGrpsDesc on the text box groups and then
            // edits it. The code needs Others and Geometry groups to be present. ParentCol and
            // ChildCol get indexes but are not added to any group here.
            propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            List vct = (List) propGrpsDescCache.get("Others");
            vct.add("MinLevelDistance");
            vct.add("MinLeafDistance");
            vct.remove("Invisible");
            vct.remove("position");
            vct.remove("Suppressed");
            vct.remove("SuppressedIfNoRecords");
            vct.remove("VerticalAutoSize");

            vct = (List) propGrpsDescCache.get("Geometry");
            vct.remove("X");
            vct.remove("Y");

            // The TOC and Excel groups are dropped from the node's groups entirely.
            propGrpsDescCache.remove("TOC");
            propGrpsDescCache.remove("Excel");

            return propGrpsDescCache;
        }
        return null;
    }
}
