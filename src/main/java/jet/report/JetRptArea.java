/*
 * Models a shaped area element whose type code, coordinate string and coordinate parts are parsed
 * into integer point arrays, and which carries fill, boundary, accessibility and link properties.
 * Inside a JetRptMap parent, the first sibling area whose type is 0 acts as the default area:
 * other areas find it through getBasedArea, and getDefaultProperties hands out its values for the
 * names from getUseDefaultCtrlPropNames. All Linkable queries go through getUsedJetLinkProperties,
 * which swaps in the default area's link set when useDefault is on. Property-group descriptions
 * and the name-to-index map are built once into static caches shared by every instance.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBigString;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetMultiValue;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.report.link.SimpleLinkValue;
import jet.util.HashVector;
import jet.util.MapUtil;

/**
 * JetRptArea
 */
public class JetRptArea extends JetRptDataContainer implements Linkable {

    /**
     * Shape codes for the type property; initProperties starts every area as RECTANGLE.
     */
    public static final int RECTANGLE = 1;
    public static final int CIRCLE = 2;
    public static final int POLYGON = 3;
    /**
     * Used both as an edit flag and as the type value that marks the default area, so type 0 means
     * "default area" throughout this class.
     */
    public static final int EDIT_CANRECOORD = 0;
    /**
     * Together with 0, these are the item keys of coordEditable.
     */
    private static final int VALUE_ONE = 1;
    private static final int VALUE_TWO = 2;
    private static final int VALUE_THREE = 3;
    private static final int VALUE_FOUR = 4;

    public JetString name;
    public JetString alt;
    public JetColor fillColor;

    public JetEnumeration type;
    public JetBigString coords;

    public JetRptLineWidth boundaryWidth;
    public JetColor boundaryColor;
    public JetRptBorderStyle boundaryStyle;

    private JetString externalAccessKey;
    private JetString hrefLang;
    private JetNumber externalTabIndex;
    private JetString externalTitle;
    /**
     * When true on a non-default area, link queries read the default area's link properties
     * instead of this area's own.
     */
    private JetBoolean useDefault;
    /**
     * Passed alongside coords to the shape parser; starts as "0".
     */
    public JetString coordParts;
    /**
     * Holds items 0 to 4, all added as selected; getCoordinateEditable reads them by index.
     */
    private JetMultiValue coordEditable;
    public JetLinkProperties linkProps;

    /**
     * Property objects are created first, then the object type code 41 is registered.
     */
    public JetRptArea() {

        initProperties();

        setObjectType(41);
    }

    @Override
    public void afterInit() {
        super.afterInit();
    }

    @Override
    public String getInstancePrefix() {
        // Falls back to the literal "Area" when the name is empty; getPrefix instead returns the
        // localized message for the same key.
        if (name.get().length() > 0)
            return name.get();
        else
            return "Area";
    }

    @Override
    public String getPrefix() {
        return JResource.getMessage("Area");
    }

    /**
     * Converts every coordinate of the unit-based shape to pixels in place and returns that same
     * array, so callers get pixel values without a second allocation.
     */
    public int[][] parseShape() {

        int[][] shape = parseShapeInUnit();

        for (int i = 0; i < shape.length; i ++)
            for (int j = 0; j < shape[i].length; j++) {
                shape[i][j] = Unit.convertUnitToPixel(
                        shape[i][j]);
            }

        return shape;
    }

    public int[][] parseShapeInUnit() {
        // The parser receives the raw type code, the coordinate text and coordParts together; the
        // row layout of the result comes from MapUtil.
        return MapUtil.parseAreaShapeCoordinate(type.intValue(),
                coords.get(), coordParts.get());
    }

    public boolean getCoordinateEditable(int index) {
        return coordEditable.isSelected(index);
    }

    public boolean isDefaultTypeArea() {
        // True only for type 0, which is the marker of the default area rather than one of the
        // three shape codes.
        return type.intValue() == EDIT_CANRECOORD;
    }

    @Override
    public DSTemplatible getBasedArea() {
        // The parent is cast before the type test, so a parent that is not a JetObject fails here
        // with a ClassCastException.
        JetObject areaIS = (JetObject) getParent();
        if (areaIS instanceof JetRptMap) {
            Vector reportAreas = areaIS.getChildren();
            // Scans children in order and returns the first type-0 area, which may be this area
            // itself; null when the parent is not a JetRptMap or no such child exists.
            for (int j = 0; j < reportAreas.size(); j++) {
                if (reportAreas.elementAt(j) instanceof JetRptArea) {
                    JetRptArea reportArea = (JetRptArea) reportAreas.elementAt(j);
                    if (reportArea.type.intValue() == EDIT_CANRECOORD)
                        //find the anchor of related areas
                        return reportArea;
                }
            }
        }
        return null;
    }

    @Override
    public Hashtable getDefaultProperties() {
        //1. If this area is a default one, return itself property.
        //2. If this area is a non-default one, check whether related area exists.
        //2.1 If based area exists, return based property.
        //2.2 Otherwise return null.
        JetRptArea baseArea = null;
        // A default area answers with its own values; any other area borrows them from its type-0
        // sibling.
        if (isDefaultTypeArea()) {
            baseArea = this;
        } else {
            DSTemplatible baseAreaDST = getBasedArea();
            if (baseAreaDST != null)
                baseArea = (JetRptArea) baseAreaDST;
        }
        // Null signals that the map has no default area to inherit from.
        if (baseArea == null)
            return null;
        else
            return baseArea.getAreaDefSettings();
    }

    public Hashtable getAreaDefSettings() {
        // Builds a table from each name in getUseDefaultCtrlPropNames to its property object;
        // Hashtable rejects null values, so nameToProperty must return an object for every listed
        // name. Calling this on a non-default area throws IllegalAccessError, which is why
        // getDefaultProperties only calls it on the default area.
        if (isDefaultTypeArea())
        {
            Hashtable ret = new Hashtable(getProperties().size());
            List propList = getUseDefaultCtrlPropNames();
            String propName = null;
            for (int i = 0; i < propList.size(); i++) {
                propName = (String) propList.get(i);
                ret.put(propName, nameToProperty(propName));
            }
            return ret;
        } else
            throw new IllegalAccessError();
    }

    public void forbidenEditOnProps() {

    }

    /**
     * Property names kept out of the use-default list even when they appear in an included group.
     */
    private static HashSet duplicatePropGrpsDesc = new HashSet();
    static {
        duplicatePropGrpsDesc.add("Name");
        duplicatePropGrpsDesc.add("Coordinates");
        duplicatePropGrpsDesc.add("UseDefault");
        duplicatePropGrpsDesc.add("Type");
    }

    /**
     * Returns a fresh, alphabetically sorted list of property names from every editable group
     * except Shape and General, skipping the four names above. For example, the Area group
     * contributes Alt, DetailReport, Link and FillColor but not Name, and Boundary adds its three
     * entries. A name present in two groups is added twice.
     */
    public static List getUseDefaultCtrlPropNames() {
        List editabledProps = new Vector();
        if (editablePropGrps == null)
        {
            // build the shared group cache through a temporary area
            JetRptArea tmpRA = new JetRptArea();
            tmpRA.setEditable();
            tmpRA.getEditablePropGrps();
            tmpRA.fullDestory();
        }
        // HashVector is read by position here, giving a group name, and by name below, giving that
        // group's property list.
        for (int i = 0; i < editablePropGrps.size(); i++) {
            String groupName = (String) editablePropGrps.get(i);
            if (!groupName.equals("Shape") && !groupName.equals("General")) {
                List props = (List) editablePropGrps.get(groupName);
                for (int j = 0; j < props.size(); j++) {
                    String prop = (String) props.get(j);
                    if (!duplicatePropGrpsDesc.contains(prop)) {
                        editabledProps.add(prop);
                    }
                }
            }
        }
        Collections.sort(editabledProps);
        return editabledProps;
    }

    /**
     * Returns the first JetRptAreaText child, or null if there is none.
     */
    public JetRptAreaText getAreaText() {
        Vector childs = getChildren();
        for (int i = 0; i < childs.size(); i++) {
            if (childs.elementAt(i) instanceof JetRptAreaText) {
                return (JetRptAreaText) childs.elementAt(i);
            }
        }

        return null;
    }

    /**
     * Collects every JetRptAreaDBText child in child order; the array is empty when there are
     * none.
     */
    public JetRptAreaDBText[] getAllAreaDBTexts() {
        Vector result = new Vector();
        Vector childs = getChildren();
        for (int i = 0; i < childs.size(); i++) {
            if (childs.elementAt(i) instanceof JetRptAreaDBText) {
                result.add((JetRptAreaDBText) childs.elementAt(i));
            }
        }

        return (JetRptAreaDBText[]) result.toArray(new JetRptAreaDBText[0]);
    }

    private static HashMap indecialMapCache = null;

    @Override
    public HashMap getIndecialMap() {
        // Built lazily once under a lock on the runtime class and then shared; indices continue
        // after the parent's entries.
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap indecialMap = new HashMap();
                    HashMap parentMap = super.getIndecialMap();
                    indecialMap.putAll(parentMap);
                    int index = parentMap.size();

                    // Order fixes each index: with a parent map of N entries, Name gets N, Alt
                    // N+1, and so on up to UseDefault at N+14, so inserting or reordering an entry
                    // shifts every later index.
                    indecialMap.put("Name", index++);
                    indecialMap.put("Alt", index++);
                    indecialMap.put("FillColor", index++);
                    indecialMap.put("Type", index++);
                    indecialMap.put("Coordinates", index++);
                    indecialMap.put("BoundaryWidth", index++);
                    indecialMap.put("BoundaryColor", index++);
                    indecialMap.put("BoundaryStyle", index++);
                    indecialMap.put("ExternalAccessKey", index++);
                    indecialMap.put("HrefLang", index++);
                    indecialMap.put("ExternalTabIndex", index++);
                    indecialMap.put("ExternalTitle", index++);
                    indecialMap.put("CoordParts", index++);
                    indecialMap.put("CoordEditable", index++);
                    indecialMap.put("UseDefault", index++);

                    // Link property indices are appended after UseDefault.
                    JetLinkProperties.fillIndecialMap(indecialMap);

                    indecialMapCache = indecialMap;
                }
            }
        }
        return indecialMapCache;
    }

    /**
     * Initialize properties
     */
    private void initProperties() {

        name = new JetString(this, "Name");
        alt = new JetString(this, "Alt");
        fillColor = new JetColor(this, "FillColor", null, true);

        type = new JetEnumeration(this, "Type", 8);
        coords = new JetBigString(this, "Coordinates");

        boundaryWidth = new JetRptLineWidth(this, "BoundaryWidth");
        boundaryColor = new JetColor(this, "BoundaryColor", Color.black);
        boundaryStyle = new JetRptBorderStyle(this, "BoundaryStyle");

        externalAccessKey = new JetString(this, "ExternalAccessKey");
        hrefLang = new JetString(this, "HrefLang");
        externalTabIndex = new JetNumber(this, "ExternalTabIndex");
        externalTitle = new JetString(this, "ExternalTitle");

        // Every new area starts with type 1, RECTANGLE, and boundary style 1.
        type.set(Integer.valueOf(1));
        boundaryStyle.set(Integer.valueOf(1));

        boundaryWidth.setCanChangeByOthers(true);
        boundaryStyle.setCanChangeByOthers(true);

        // Coordinates, type, coordParts and coordEditable share edit flag 0.
        coords.setEditFlag(EDIT_CANRECOORD);
        type.setEditFlag(EDIT_CANRECOORD);

        useDefault = new JetBoolean(this, "UseDefault");
        // UseDefault, coordParts and coordEditable are closed to all three external change routes,
        // so they change only through direct edits.
        useDefault.setCanChangeByBL(false);
        useDefault.setCanChangeByFmtt(false);
        useDefault.setCanChangeByOthers(false);

        coordParts = new JetString(this, "CoordParts", "0");
        coordParts.setCanChangeByBL(false);
        coordParts.setCanChangeByFmtt(false);
        coordParts.setCanChangeByOthers(false);
        coordParts.setEditFlag(EDIT_CANRECOORD);
        coordEditable = new JetMultiValue(this, "CoordEditable");
        coordEditable.addItem(EDIT_CANRECOORD, true);
        coordEditable.addItem(VALUE_ONE, true);
        coordEditable.addItem(VALUE_TWO, true);
        coordEditable.addItem(VALUE_THREE, true);
        coordEditable.addItem(VALUE_FOUR, true);
        coordEditable.setCanChangeByBL(false);
        coordEditable.setCanChangeByFmtt(false);
        coordEditable.setCanChangeByOthers(false);
        coordEditable.setEditFlag(EDIT_CANRECOORD);

        linkProps = new JetLinkProperties(this);
        // Overrides the link set's default target frame with code 4.
        linkProps.linkURLTargetFrame.set(Integer.valueOf(4));
    }

    /**
     * Get property group description.
     */
    @Override
    public HashVector getPropGrpsDesc() {
        // Null when not editable. Non-default areas get the cached groups unchanged, while the
        // default area drops Name from the Area group and loses the General and Shape groups.
        if (bEditable) {
            if (type.intValue() == EDIT_CANRECOORD) {
                HashVector duplicatedGroup = duplicatePropGrpsDesc(getEditablePropGrps());
                ((List)duplicatedGroup.get("Area")).remove("Name");
                duplicatedGroup.remove("General");
                duplicatedGroup.remove("Shape");
                return duplicatedGroup;
            } else {
                return getEditablePropGrps();
            }
        } else {
            return null;
        }
    }

    /**
     * Shared by all instances and built by the first editable call of getEditablePropGrps.
     */
    private static HashVector editablePropGrps = null; //cache
    private HashVector getEditablePropGrps() {
        if (bEditable) {
            // Starts from the parent description, removes six inherited groups, adds Area, Shape
            // and Boundary, appends four keys to the inherited Accessibility group and adds a
            // General group holding UseDefault.
            if (editablePropGrps == null) {

                //Drop the super groups CSS, Others, Geometry, Color, Excel and Border.
                editablePropGrps = duplicatePropGrpsDesc(super.getPropGrpsDesc());
                if (editablePropGrps == null) {
                    editablePropGrps = new HashVector();
                }
                editablePropGrps.remove("CSS");
                editablePropGrps.remove("Others");
                editablePropGrps.remove("Geometry");
                editablePropGrps.remove("Color");
                editablePropGrps.remove("Excel");
                editablePropGrps.remove("Border");

                //Name, Alt, DetailReport, Link and FillColor go into Area.
                String grpName = "Area";
                List editableKeys = new Vector(4);
                editableKeys.add("Name");
                editableKeys.add("Alt");
                editableKeys.add("DetailReport");
                editableKeys.add("Link");
                editableKeys.add("FillColor");
                editablePropGrps.put(grpName, editableKeys);

                //add Shape
                grpName = "Shape";
                editableKeys = new Vector(2);
                editableKeys.add("Type");
                editableKeys.add("Coordinates");
                editablePropGrps.put(grpName, editableKeys);

                //add Boundary
                grpName = "Boundary";
                editableKeys = new Vector(3);
                editableKeys.add("BoundaryWidth");
                editableKeys.add("BoundaryColor");
                editableKeys.add("BoundaryStyle");
                editablePropGrps.put(grpName, editableKeys);

                grpName = "Accessibility";
                // Requires the parent description to contain an Accessibility group; otherwise
                // editableKeys is null and the add calls fail.
                editableKeys = (List) editablePropGrps.get(grpName);
                editableKeys.add("ExternalAccessKey");
                editableKeys.add("HrefLang");
                editableKeys.add("ExternalTabIndex");
                editableKeys.add("ExternalTitle");

                // The extended list is removed and put back under the same name rather than just
                // kept in place.
                editablePropGrps.remove(grpName);
                editablePropGrps.put(grpName, editableKeys);

                grpName = "General";
                editableKeys = new Vector(1);
                editableKeys.add("UseDefault");
                editablePropGrps.put(grpName, editableKeys);

            }

            return editablePropGrps;
        } else
            return null;
    }

    public JetLinkProperties getUsedJetLinkProperties() {
        // Uses the default area's link set only when this area is not itself the default and
        // useDefault is on. For example, a type-1 area with useDefault set and a type-0 sibling
        // gets that sibling's linkProps; without such a sibling, it falls back to its own.
        if (type.intValue() != EDIT_CANRECOORD && useDefault.booleanValue()) {
            JetRptArea defArea = (JetRptArea)getBasedArea();
            if (defArea == null) {
                return this.linkProps;
            } else {
                return defArea.linkProps;
            }
        } else {
            return this.linkProps;
        }
    }

    /**
     * Each Linkable method below asks getUsedJetLinkProperties first, so a following area reports
     * the default area's link data.
     */
    @Override
    public JetLink getLinkProperty() {
        return getUsedJetLinkProperties().link;
    }

    @Override
    public boolean isLinkable() {
        // Linkable means the resolved link property is not empty.
        return !getUsedJetLinkProperties().link.isEmpty();
    }

    @Override
    public boolean isSupportNormalLink() {
        return getUsedJetLinkProperties().isSupportNormalLink();
    }

    @Override
    public boolean isSupportMasterDetailLink() {
        return getUsedJetLinkProperties().isSupportMasterDetailLink();
    }

    @Override
    public boolean isSupportConditionalLink() {
        return getUsedJetLinkProperties().isSupportConditionalLink();
    }

    @Override
    public boolean isEnableConditionalLink() {
        return getUsedJetLinkProperties().isEnableConditionalLink();
    }

    @Override
    public ConditionalLinkValue getConditionalLinkValue() {
        return getUsedJetLinkProperties().toConditionalLinkValue();
    }

    @Override
    public SimpleLinkValue getSimpleLinkValue() {
        return getUsedJetLinkProperties().toSimpleLinkValue();
    }

    @Override
    public boolean isLinkValueEmpty() {
        return getUsedJetLinkProperties().isLinkValueEmpty();
    }

    @Override
    public LinkableSetAPI getLinkableSetor() {
        return getUsedJetLinkProperties();
    }

    public JetRptConditionalLinkList getConditionalLinkObject() {
        // Casts whatever object the resolved conditionLink holds to the conditional link list
        // type.
        return (JetRptConditionalLinkList)getUsedJetLinkProperties().conditionLink.getObject();
    }
}
