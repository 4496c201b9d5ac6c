/*
 * Models one level of a chart's grouping as a report panel whose children are paragraphs, an
 * optional title and at most one nested group rectangle that the code follows as a chain. The
 * constructor creates the editable properties: CSS style and class, vertical alignment, link,
 * border pen, padding, an external CSS class and a color-by flag. getIndecialMap gives each
 * property name an index that follows the superclass's indices, and getPropGrpsDesc groups the
 * names for editing; both results are cached statically. getAllDBFieldsExceptGroupByColumns climbs
 * to the outermost group under the chart paper, then recurses down the chain, gathering group-by
 * column names, and filters the innermost group's DB fields against them.
 */
package jet.report.chart;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetContextList;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.report.link.SimpleLinkValue;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.util.HashVector;

/**
 * This class is the container in the report of chart's group item. Its children are paragraphs, an optional title and
 * an optional nested group rectangle.
 */
public class JetRptChartGroupRect extends JetRptGroupPanel implements Linkable {
    public JetStringList style;
    public JetContextList Class = new JetContextList(this, "class"); // css property
    public JetEnumeration vAlignment;
    public JetLinkProperties linkProps;
    public JetColor borderPenColor;
    public JetNumber borderPenTransparency;
    public JetUnitNumber borderPenThickness;
    public JetEnumeration borderPenStyle;
    // CSS Padding
    public JetUnitNumber topPadding;
    public JetUnitNumber bottomPadding;
    public JetUnitNumber leftPadding;
    public JetUnitNumber rightPadding;
    public JetString externalCSSClassValue;
    public JetBoolean isDoColorBy;

    public JetRptChartGroupRect() {
        // Class is built at its declaration, before this body runs; like most properties below,
        // all of its change-by sources are disabled.
        Class.enableAllChangeBys(false);
        // Defaults to "None"; it is transient and other objects cannot change it.
        style = new JetStringList(this, "Style", "None");
        style.setCanChangeByOthers(false);
        style.setTransient(true);
        vAlignment = new JetEnumeration(this, "VerticalAlignment", 6);
        // Starts at the first enumeration index.
        vAlignment.set(Integer.valueOf(0));
        // The two flags match the fillIndecialMap(true, false, ...) call in getIndecialMap; keep
        // them in step so the indexed link entries match the link properties created here.
        this.linkProps = new JetLinkProperties(this, true, false);

        this.borderPenColor = new JetColor(this, "BorderPenColor", new Color(11382189), true);
        this.borderPenColor.enableAllChangeBys(false);
        this.borderPenTransparency = new JetNumber(this, "BorderPenTransparency", 0);
        this.borderPenTransparency.enableAllChangeBys(false);
        // Thickness is 0.01 inch converted to internal units.
        this.borderPenThickness = new JetUnitNumber(this, "BorderPenThickness", Unit.convertInchToUnit(0.01));
        this.borderPenThickness.enableAllChangeBys(false);
        this.borderPenStyle = new JetEnumeration(this, "BorderPenStyle", 18);
        this.borderPenStyle.set(Integer.valueOf(0));

        // Top and bottom padding default to 0.02 inch, left and right to 0.03 inch; the CSS names
        // double as keys in getIndecialMap.
        this.topPadding = new JetUnitNumber(this, "padding-top", Unit.convertInchToUnit(0.02));
        this.bottomPadding = new JetUnitNumber(this, "padding-bottom", Unit.convertInchToUnit(0.02));
        this.leftPadding = new JetUnitNumber(this, "padding-left", Unit.convertInchToUnit(0.03));
        this.rightPadding = new JetUnitNumber(this, "padding-right", Unit.convertInchToUnit(0.03));
        this.topPadding.enableAllChangeBys(false);
        this.bottomPadding.enableAllChangeBys(false);
        this.leftPadding.enableAllChangeBys(false);
        this.rightPadding.enableAllChangeBys(false);
        this.externalCSSClassValue = new JetString(this, "ExternalCSSClassValue");
        this.isDoColorBy = new JetBoolean(this, "IsColorBy", false);
        this.isDoColorBy.enableAllChangeBys(false);
    }

    @Override
    public int getObjectType() {
        return 79;
    }

    @Override
    public String getInstancePrefix() {
        return "ChartGroupRect";
    }

    /**
     * Shared by all instances; it is built on the first call made while editable and then returned
     * unchanged.
     */
    private static HashVector propGroupsCache = null;

    @Override
    public HashVector getPropGrpsDesc() {
        // A non-editable object gets null and does not build the cache.
        if (!bEditable)
            return null;
        // Every later caller receives the same instance, so changing a returned list changes it
        // for all group rectangles.
        if (propGroupsCache != null)
            return propGroupsCache;
        propGroupsCache = new HashVector(5);
        String type = "CSS";
        List value = new Vector(2);
        value.add("Style");
        value.add("class");
        propGroupsCache.put(type, value);
        type = "Others";
        List others = new Vector(2);
        others.add("VerticalAlignment");
        others.add("Link");
        propGroupsCache.put(type, others);
        type = "Separator";
        List s = new Vector(4);
        s.add("BorderPenColor");
        s.add("BorderPenTransparency");
        s.add("BorderPenStyle");
        s.add("BorderPenThickness");
        propGroupsCache.put(type, s);
        type = "TOC";
        List toc = new Vector(2);
        toc.add("TOCAnchor");
        toc.add("AnchorDispValue");
        propGroupsCache.put(type, toc);
        // Accessibility property group
        type = "Accessibility";
        value = new Vector(1);
        value.add("ExternalCSSClassValue");
        propGroupsCache.put(type, value);
        return propGroupsCache;
    }

    /**
     * Static map from property name to index, shared by every instance and built once.
     */
    private static HashMap indecialMapCache = null;

    @Override
    public HashMap getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (this.getClass()) {
                // Checked again inside the lock so that a thread which waited does not rebuild the
                // map.
                if (indecialMapCache == null) {
                    HashMap hash = new HashMap();
                    HashMap map = super.getIndecialMap();
                    hash.putAll(map);
                    // Indices continue after the superclass's: with N inherited entries, class
                    // gets N, Style N+1 and VerticalAlignment N+2.
                    int size = map.size();
                    hash.put("class", size++);
                    hash.put("Style", size++);
                    hash.put("VerticalAlignment", size++);
                    // size is replaced by the value fillIndecialMap returns, so the border-pen
                    // entries start from that value.
                    size = JetLinkProperties.fillIndecialMap(true, false, hash);
                    hash.put("BorderPenColor", size++);
                    hash.put("BorderPenTransparency", size++);
                    hash.put("BorderPenStyle", size++);
                    hash.put("BorderPenThickness", size++);
                    hash.put("padding-top", size++);
                    hash.put("padding-bottom", size++);
                    hash.put("padding-left", size++);
                    hash.put("padding-right", size++);
                    hash.put("ExternalCSSClassValue", size++);
                    hash.put("IsColorBy", size++);
                    indecialMapCache = hash;
                }
            }
        }
        return indecialMapCache;
    }

    /**
     * Returns the first child that is a title, or null when there is none.
     */
    public JetRptChartGroupRectTitle getTitleSettings() {
        Iterator iter = this.getChildren().iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof JetRptChartGroupRectTitle) {
                return (JetRptChartGroupRectTitle)obj;
            }
        }
        return null;
    }

    /**
     * Returns the first nested group child; null marks this group as the innermost one.
     */
    public JetRptChartGroupRect getNextChartGroupRect() {
        Iterator iter = this.getChildren().iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof JetRptChartGroupRect)
                return (JetRptChartGroupRect)obj;
        }
        return null;
    }

    /**
     * get all report objects in the paragraphs of this group rectangle
     */
    public List getAllElements() {
        // Only direct paragraph children are scanned, so objects in the title or in a nested group
        // are not included; results keep child order.
        Iterator iter = this.getChildren().iterator();
        List result = new Vector();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof JetRptParagraph) {
                JetRptParagraph parag = (JetRptParagraph)obj;
                List temp = getObjectsInParagraph(parag);
                result.addAll(temp);
            }
        }
        return result;
    }

    /**
     * get all report objects under one paragraph object.
     */
    private List getObjectsInParagraph(JetRptParagraph p_para) {
        Iterator iter = p_para.getChildren().iterator();
        List result = new Vector();
        while (iter.hasNext()) {
            Object obj = iter.next();
            // Only replace elements contribute, and those whose object is null are skipped; any
            // other object must be a JRObjectTemplate or the cast throws.
            if (obj instanceof JetRptParaReplaceElement) {
                JetRptParaReplaceElement pElm = (JetRptParaReplaceElement)obj;
                JRObjectTemplate data = (JRObjectTemplate)pElm.getObject();
                if (data != null) {
                    result.add(data);
                }
            }
        }
        return result;
    }

    /**
     * get all paragraphs under this object
     */
    public Vector getParagraphsInChildren() {
        Iterator iter = this.getChildren().iterator();
        Vector result = new Vector();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof JetRptParagraph) {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * Gets all DB fields in the innermost group's paragraphs whose columns are not used as group-by columns
     * by any group of the chart.
     */
    public List getAllDBFieldsExceptGroupByColumns() {
        // Walks up the ancestors to the nearest platform; without one, bBV stays false.
        JetRptChartPlatform platform = null;
        JetContainable parent = this.getParent();
        while (parent != null) {
            if (parent instanceof JetRptChartPlatform) {
                platform = (JetRptChartPlatform)parent;
                break;
            }
            parent = ((JetRptObject)parent).getParent();
        }
        // bBV chooses which column name, sNGroupBy or blColumnName, both the group-by and field
        // comparisons use.
        boolean bBV = platform == null ? false : platform.getChartDefinition().isBVData();
        JetRptChartGroupRect firstGroup = this;
        parent = this.getParent();
        // Climbs to the outermost group below the chart paper; every ancestor passed must be a
        // JetRptChartGroupRect, or the cast throws ClassCastException.
        while (parent != null) {
            if (parent instanceof JetRptChartPaper)
                break;
            firstGroup = (JetRptChartGroupRect)parent;
            parent = ((JetRptObject)parent).getParent();
        }
        // Starting at the outermost group lets the recursion collect every level's group-by column
        // before it filters the innermost fields.
        return collectGroupByColumns(firstGroup, bBV, new Vector());
    }

    /**
     * Adds the group-by column of this group and of all nested groups to _columns, then returns the DB fields
     * of the innermost group's paragraphs that are not in _columns.
     */
    private List collectGroupByColumns(JetRptChartGroupRect thisGroupRect, boolean bBv, List _columns) {
        JetRptChartGroupRect group = null;
        String groupBy = null;
        String fldname = null;
        if (!bBv)
            groupBy = thisGroupRect.sNGroupBy;
        else
            groupBy = thisGroupRect.blColumnName.get();
        // Upper-casing makes the comparison case-insensitive; a null group-by value throws
        // NullPointerException. Example: outer "Region" and inner "Year" give [REGION, YEAR].
        _columns.add(groupBy.toUpperCase());
        List NonColorByFields = new Vector();
        group = thisGroupRect.getNextChartGroupRect();
        // Only the innermost group's paragraphs are scanned; paragraphs in outer groups are never
        // examined.
        if (group == null) {// innermost group
            Iterator iter = thisGroupRect.getChildren().iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (obj instanceof JetRptParagraph) {
                    NonColorByFields.addAll(getNonGroupDBFields((JetRptParagraph)obj, bBv, _columns));
                }
            }
        } else {
            // The same _columns list is passed down, so the innermost level filters against the
            // columns of all enclosing groups.
            NonColorByFields.addAll(collectGroupByColumns(group, bBv, _columns));
        }
        return NonColorByFields;
    }

    /**
     * Returns the paragraph's DB fields whose upper-cased column name is not in _columns; with
     * [REGION, YEAR], fields Region and Sales return only Sales.
     */
    private List getNonGroupDBFields(JetRptParagraph para, boolean bBv, List _columns) {
        JetRptParaReplaceElement pElm = null;
        Iterator iter = para.getChildren().iterator();
        List result = new Vector();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof JetRptParaReplaceElement) {
                pElm = (JetRptParaReplaceElement)obj;
                JRObjectTemplate obj2 = (JRObjectTemplate)pElm.getObject();
                // Objects that are not DB fields, null included, are ignored.
                if (!(obj2 instanceof JetRptDBField))
                    continue;
                String fldname = null;
                if (!bBv)
                    fldname = ((JetRptDBField)obj2).getColumnName().toUpperCase();
                else
                    fldname = ((JetRptDBField)obj2).blColumnName.get().toUpperCase();
                if (_columns.contains(fldname))// belong to fields mapped to group-by
                    continue;
                result.add(obj2);
            }
        }
        return result;
    }

    public JetLinkProperties getLinkGroupProperty() {
        return this.linkProps;
    }

    /**
     * These Linkable methods pass straight through to linkProps.
     */
    @Override
    public boolean isSupportNormalLink() {
        return linkProps.isSupportNormalLink();
    }

    @Override
    public boolean isSupportMasterDetailLink() {
        return linkProps.isSupportMasterDetailLink();
    }

    @Override
    public boolean isSupportConditionalLink() {
        return linkProps.isSupportConditionalLink();
    }

    @Override
    public boolean isEnableConditionalLink() {
        return linkProps.isEnableConditionalLink();
    }

    @Override
    public ConditionalLinkValue getConditionalLinkValue() {
        return linkProps.toConditionalLinkValue();
    }

    @Override
    public SimpleLinkValue getSimpleLinkValue() {
        return linkProps.toSimpleLinkValue();
    }

    @Override
    public boolean isLinkValueEmpty() {
        return linkProps.isLinkValueEmpty();
    }

    @Override
    public LinkableSetAPI getLinkableSetor() {
        return linkProps;
    }

    @Override
    public boolean isLinkable() {
        // Looks only at the link property; isLinkValueEmpty asks linkProps.
        return !linkProps.link.isEmpty();
    }

    public JetLink getLinkProperty() {
        return linkProps.link;
    }
}
