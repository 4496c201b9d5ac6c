/*
 * Models a report paragraph: a data container holding paragraph layout properties (alignment,
 * indentation, spacing, tab stops) and character style properties, and acting as the root of a
 * node tree whose nodes are the container's own children. Start and end indices mark a range over
 * those children for isInfiniteLeft and isInfiniteRight. getAllParagraphElements walks the tree
 * depth first, copying the paragraph's style properties as defaults, stacking each enclosing style
 * node's name and value, and writing both onto every text segment it reaches. Tab stops live in
 * three parallel vectors that change together, and the property index map is built once for all
 * instances.
 */
package jet.report.paragraph.build;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.naming.PropertyNames;
import jet.report.JetRptDataContainer;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaRootNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;
import jet.util.HashVector;

public class JetRptParagraph extends JetRptDataContainer implements ParaRootNode, Paragraph {
    public JetEnumeration horiAlignment;

    public JetUnitNumber leftIndentation;

    public JetUnitNumber rightIndentation;

    public JetUnitNumber lineIndentation;

    public JetUnitNumber hangIndentation;

    public JetUnitNumber beforeSpacing;

    public JetUnitNumber afterSpacing;

    public JetUnitNumber lineSpacing;

    public JetBoolean lineSpacingType;

    public JetUnitNumber tabDefaultStop;

    public JetVector tabStopPosition;

    public JetVector tabAlignmentSet;

    public JetVector tabLeaderSet;

    //style property

    public JetFont fontFace;

    public JetBoolean fontBold;

    public JetBoolean fontItalic;

    public JetUnitNumber fontSize;

    public JetColor colorFg;
    public JetColor colorUnderline;
    public JetColor colorStrikeOut;

    public JetBoolean haveUnderline;

    public JetBoolean haveStrikeOut;

    public JetEnumeration styleUnderLine;

    public JetEnumeration strikeOutStyle;

    public JetString urlAddress;

    public JetEnumeration ssScript;

    public JetBoolean horizontal;

    /**
     * Builds every property bound to this object, then fixes initial selections and edit flags,
     * locks the properties against changes by others, and records the identity hash used by
     * hashCode.
     */
    public JetRptParagraph() {
        horiAlignment = new JetEnumeration(this,
                                           PropertyNames.getDefinitionName(
                PropertyNames.HorizontalAlignment), 2);
        leftIndentation = new JetUnitNumber(this, PropertyNames.
                                            getDefinitionName(PropertyNames.
                Indentation_Left), 0);
        rightIndentation = new JetUnitNumber(this, PropertyNames.
                                             getDefinitionName(PropertyNames.
                Indentation_Right), 0);
        lineIndentation = new JetUnitNumber(this, PropertyNames.
                                            getDefinitionName(PropertyNames.
                Indentation_line), 0);
        hangIndentation = new JetUnitNumber(this, PropertyNames.
                                            getDefinitionName(PropertyNames.
                Indentation_hang), 0);

        beforeSpacing = new JetUnitNumber(this, PropertyNames.
                                          getDefinitionName(PropertyNames.
                Spacing_Before), 0);
        afterSpacing = new JetUnitNumber(this, PropertyNames.
                                         getDefinitionName(PropertyNames.
                Spacing_After), 0);
        lineSpacing = new JetUnitNumber(this,
                                        PropertyNames.getDefinitionName(
                PropertyNames.
                Spacing_line), SINGLE_LINE_SPACING);
        lineSpacingType = new JetBoolean(this,
                                         PropertyNames.getDefinitionName(
                PropertyNames.
                Spacing_type), true);

        tabStopPosition = new JetVector(this,
                                        PropertyNames.getDefinitionName(
                                                PropertyNames.TAB_StopPosition));
        tabDefaultStop = new JetUnitNumber(this, PropertyNames.
                                           getDefinitionName(PropertyNames.
                TAB_defaultStop),
                                           DEFAULT_TABSTOPPOS);
        tabAlignmentSet = new JetVector(this,
                                        PropertyNames.getDefinitionName(
                PropertyNames.TAB_Alignment));
        tabLeaderSet = new JetVector(this,
                                     PropertyNames.getDefinitionName(
                                             PropertyNames.TAB_Leader));
        // Style properties take their names from StyleTypeDef.TYPE_NAME by index rather than from
        // PropertyNames, so getSegmentDefaultStyles, isStyleProperty and mergeSegmentProperties
        // can find them again with the same keys; index 4 is reserved for backColor below.
        fontFace = new JetFont(this,
                               StyleTypeDef.TYPE_NAME[0]
                );
        fontBold = new JetBoolean(this,
                                  StyleTypeDef.TYPE_NAME[1]
                );
        fontItalic = new JetBoolean(this,
                                    StyleTypeDef.TYPE_NAME[2]
                );
        fontSize = new JetUnitNumber(this,
                                     StyleTypeDef.TYPE_NAME[3],
                                     DEFAULT_FONTSIZE);

        colorFg = new JetColor(this, StyleTypeDef.TYPE_NAME[5]
                               , Color.black);

        colorUnderline = new JetColor(this, StyleTypeDef.TYPE_NAME[6], Color.black);
        colorStrikeOut = new JetColor(this, StyleTypeDef.TYPE_NAME[7], Color.black);

        haveUnderline = new JetBoolean(this, StyleTypeDef.TYPE_NAME[8], false);
        haveStrikeOut = new JetBoolean(this, StyleTypeDef.TYPE_NAME[10], false);
        styleUnderLine = new JetEnumeration(this, StyleTypeDef.TYPE_NAME[9],
                                            101);
        strikeOutStyle = new JetEnumeration(this, StyleTypeDef.TYPE_NAME[11],
                                            89);
        urlAddress = new JetString(this, StyleTypeDef.TYPE_NAME[12]);

        ssScript = new JetEnumeration(this,
                                      StyleTypeDef.TYPE_NAME[13],
                                      90);

        horizontal = new JetBoolean(this, PropertyNames.getDefinitionName(
                PropertyNames.Horizontal));

        // After creation each enumeration gets edit flag 0 and an explicit initial index, and the
        // inherited position, display and four border widths are reset, so a new paragraph starts
        // with zero-width borders.
        horiAlignment.setEditFlag(0);

        horiAlignment.set(Integer.valueOf(0));
        styleUnderLine.setEditFlag(0);
        styleUnderLine.set(Integer.valueOf(1));
        strikeOutStyle.setEditFlag(0);
        strikeOutStyle.set(Integer.valueOf(0));
        ssScript.setEditFlag(0);
        ssScript.set(Integer.valueOf(0));
        fontFace.set("SansSerif");
        position.set(Integer.valueOf(0));
        position.setEditFlag(0);
        display.setEditFlag(0);
        bottomBorderWidth.set(0);
        topBorderWidth.set(0);
        leftBorderWidth.set(0);
        rightBorderWidth.set(0);

        // Every paragraph and style property created above is marked so that other objects cannot
        // change it.
        horiAlignment.setCanChangeByOthers(false);
        leftIndentation.setCanChangeByOthers(false);
        rightIndentation.setCanChangeByOthers(false);
        rightIndentation.setCanChangeByOthers(false);
        lineIndentation.setCanChangeByOthers(false);
        hangIndentation.setCanChangeByOthers(false);
        beforeSpacing.setCanChangeByOthers(false);
        afterSpacing.setCanChangeByOthers(false);
        lineSpacing.setCanChangeByOthers(false);
        lineSpacingType.setCanChangeByOthers(false);
        tabStopPosition.setCanChangeByOthers(false);
        tabDefaultStop.setCanChangeByOthers(false);
        tabAlignmentSet.setCanChangeByOthers(false);
        tabLeaderSet.setCanChangeByOthers(false);

        fontFace.setCanChangeByOthers(false);
        fontBold.setCanChangeByOthers(false);
        fontItalic.setCanChangeByOthers(false);
        fontSize.setCanChangeByOthers(false);
        colorFg.setCanChangeByOthers(false);
        colorUnderline.setCanChangeByOthers(false);
        colorStrikeOut.setCanChangeByOthers(false);
        haveUnderline.setCanChangeByOthers(false);
        haveStrikeOut.setCanChangeByOthers(false);
        styleUnderLine.setCanChangeByOthers(false);
        strikeOutStyle.setCanChangeByOthers(false);
        urlAddress.setCanChangeByOthers(false);
        ssScript.setCanChangeByOthers(false);
        horizontal.setCanChangeByOthers(false);
        // backColor is created here only when the superclass left it null, using the four-argument
        // form with a null color; copyProperty uses the same form when it copies the TYPE_NAME[4]
        // color.
        if(backColor == null){
            backColor = new JetColor(this, StyleTypeDef.TYPE_NAME[4], null, true);
        }
        backColor.setCanChangeByOthers(false);
        setObjectType(262178);
        // Captured once, so hashCode stays fixed for the object's whole life no matter how its
        // children or properties change later.
        identityHash = System.identityHashCode(this);
    }

    @Override
    public void afterInit() {
        // Drops replace elements whose wrapped object is null. On a removal the loop decrements
        // count and keeps i, because the next child shifts into slot i and advancing would skip
        // it; this relies on the removal taking the child out of getChildren().
        super.afterInit();
        int i = 0;
        int count = getChildren().size();
        while (i < count) {
            JetObject obj = (JetObject) getChildren().get(i);
            if (obj instanceof JetRptParaReplaceElement) {
                if (((JetRptParaReplaceElement) obj).getObject() == null) {
                    ObjectLogicFactory.getBasicComponentLogic().remove(obj);
                    count--;
                }else{
                    i++;
                }
            }else{
                i++;
            }
        }
    }

    @Override
    public String getInstancePrefix() {
        return "Paragraph";
    }

    @Override
    public int getNodeType() {
        return 4098;
    }

    /**
     * Both indices use -1 for unset; resetSEIndex restores that state.
     */
    private int startIndex = -1;
    private int endIndex = -1;

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public int getEndIndex() {
        return endIndex;
    }

    @Override
    public int increaseStartIndex() {
        // Pre-increments and returns the new value, so from the unset state of -1 the first call
        // yields 0.
        startIndex++;
        return startIndex;
    }

    @Override
    public int increaseEndIndex() {
        endIndex++;
        return endIndex;
    }

    @Override
    public void setStartIndex(int index) {
        this.startIndex = index;
    }

    @Override
    public void setEndIndex(int index) {
        this.endIndex = index;
    }

    /**
     * Resets both indices to -1.
     */
    @Override
    public void resetSEIndex() {
        startIndex = -1;
        endIndex = -1;
    }

    @Override
    public boolean isInfiniteLeft() {
        // The left side is open only when the range starts at the first child and that child, if
        // it is a ParaNode, reports itself open to the left; any other start index gives false.
        if (startIndex != 0) {
            return false;
        }
        ParaNode node = firstChildNode();
        if (node != null) {
            return node.isInfiniteLeft();
        }
        return false;
    }

    @Override
    public boolean isInfiniteRight() {
        // The end index must equal the last child's index, e.g. 3 children need endIndex 2; with
        // no children length()-1 is -1, so an unset endIndex passes this test, but lastChildNode
        // then returns null and the result is false.
        if (endIndex != length() -1) {
            return false;
        }
        ParaNode node = lastChildNode();
        if (node != null) {
            return node.isInfiniteRight();
        }
        return false;

    }

    @Override
    public boolean equal(ParaNode other) {
        // Counts matches of end index, start index and node type; only when all three match is the
        // result true, so children are not compared here.
        int effiNode = 0;
        if (other.getEndIndex() == getEndIndex()) {
            effiNode++;
        }
        if (other.getStartIndex() == getStartIndex()) {
            effiNode++;
        }
        if (other.getNodeType() == getNodeType()) {
            effiNode++;
        }
        if (effiNode == 3) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the very same instance can compare equal, which keeps equals consistent with the
        // identity-based hashCode; for it the method still applies equal and compares the child
        // lists.
        if(obj == this){
            if(obj instanceof Paragraph){
                if(obj instanceof ParaRootNode){
                    ParaRootNode other = (ParaRootNode)obj;
                    if(!equal(other)){
                        return false;
                    }
                    return other.getChildrenList().equals(this.getChildrenList());
                }
            }
        }
        return false;
    }

    /**
     * Set once in the constructor from System.identityHashCode.
     */
    private final int identityHash;

    @Override
    public int hashCode() {
        return identityHash;

    }

    @Override
    public boolean isIncludePosition(boolean isStart, int pos) {

           return false;

    }

    @Override
    public ParaNode childAt(int index) {
        // Returns null both for indices outside the child list and for children that are not
        // ParaNode, so callers cannot tell the two cases apart.
        if (index < 0 || index >= length()) {
            return null;
        }
            Object obj = getChildren().get(index);
            if (obj instanceof ParaNode) {
                return (ParaNode) obj;
            }
            return null;
    }

    private ParaNode firstChildNode(){
        // Gives the first child only when one exists and it is a ParaNode; otherwise null.
        if (length() >= 1 && getChildren().firstElement() instanceof ParaNode) {
            return (ParaNode) getChildren().firstElement();
        }
        return null;
    }

    private ParaNode lastChildNode(){
        if (length() >= 1 && getChildren().lastElement() instanceof ParaNode) {
            return (ParaNode) getChildren().lastElement();
        }
        return null;
    }


    @Override
    public int length() {
        return getChildren().size();
    }

    @Override
    public void clear() {
        // Empties the child list directly, without going through the component logic that
        // afterInit uses for removals.
        getChildren().removeAllElements();
    }

    @Override
    public Vector getChildrenList() {
        return getChildren();
    }

    @Override
    public int indexOf(ParaNode node, int startIndex) {
        // Searches the whole child list from the front; the startIndex argument does not affect
        // the result.
        return getChildren().indexOf(node);
    }

    @Override
    public int indexOf(ParaNode node) {
        return getChildren().indexOf(node);
    }

    @Override
    public ParaNode parent() {
        // The paragraph is the root of its node tree, so it has no parent node.
        return null;
    }

    @Override
    public Hashtable getAllProperties() {
        return getProperties();
    }

    @Override
    public void setTABStopPositionInfo(int tabPosition, int alignMent, int
                                       leaderType) {
        // Each stop adds one string entry to each of the three vectors at the same index; the
        // getters turn them back into ints with toIntArray.
        tabStopPosition.add(tabPosition + "");
        tabLeaderSet.add(leaderType + "");
        tabAlignmentSet.add(alignMent + "");
    }

    @Override
    public int[] getTABStopPositions() {
        return tabStopPosition.toIntArray();
    }

    @Override
    public int[] getTABAlignments() {
        return tabAlignmentSet.toIntArray();
    }

    @Override
    public int[] getTABLeaders() {
        return tabLeaderSet.toIntArray();
    }

    @Override
    public int[] removeTabStopPositionSettings(int index) {
        // Bounds are checked against the stop-position vector alone, so the three vectors must
        // keep equal lengths. The result is ordered position, alignment, leader; e.g. removing
        // index 1 from stops 720 and 1440 returns 1440 first. An out-of-range index returns {-1,
        // -1, -1} and removes nothing.
        int arraySize = tabStopPosition.toIntArray().length;
        if (index < 0 || index >= arraySize) {
            return new int[]{-1, -1, -1};
        }
        int[] returns = new int[3];
        returns[0] = tabStopPosition.toIntArray()[index];
        returns[2] = tabLeaderSet.toIntArray()[index];
        returns[1] = tabAlignmentSet.toIntArray()[index];
        // All three vectors drop the entry at the same index so the parallel order stays aligned.
        tabStopPosition.get().remove(index);
        tabAlignmentSet.get().remove(index);
        tabLeaderSet.get().remove(index);
        return returns;
    }

    @Override
    public Vector getAllParagraphElements() {
        // A fresh copy of the paragraph's style properties sits in stack slot 0; later slots hold
        // name and value pairs of the enclosing style nodes.
        Hashtable segdefaultStyles = (Hashtable) getSegmentDefaultStyles();
        Vector nodeStack = new Vector();
        nodeStack.add(segdefaultStyles);
        int childCount = getChildrenList().size();
        Vector retVec = new Vector();
        for (int i = 0; i < childCount; i++) {
            // childAt(i) goes straight into flattenNode, which calls getNodeType on it, so every
            // child here must be a ParaNode.
            flattenNode(retVec, nodeStack, childAt(i));
        }
        // Clearing empties only the temporary map and stack; properties already copied onto
        // segments stay with them.
        nodeStack.clear();
        segdefaultStyles.clear();
        return retVec;
    }

    private void flattenNode(Vector retVec, Vector nodeStack,
                            ParaNode node) {
        // Node type 257 is handled as a text segment that receives merged styles, 258 is added
        // untouched, and any other type is treated as a style node whose children are flattened in
        // order.
        int nodeType = node.getNodeType();
        switch (nodeType) {
        case 257:
            JetRptParaTextSegment textNode = (JetRptParaTextSegment)node;
            mergeSegmentProperties(textNode, nodeStack);
            retVec.add(textNode);
            return;
        case 258:
            retVec.add(node);
            return;
        default:
            // style nodes: push the style, flatten the children, then pop it
            ParaStyleNode styNode = (ParaStyleNode) node;
            String styleName = styNode.getStyleName();
            String styleValue = styNode.getStyleStringValue();
            // Records where this pair goes so it is removed after the children, leaving the stack
            // as it was for sibling nodes. For a bold style node wrapping an italic node wrapping
            // text, the text sees defaults, then the bold pair, then the italic pair.
            int startIndex = nodeStack.size();
            String[] stringArray ={styleName, styleValue};
            nodeStack.add(stringArray);
            int childrenCount = styNode.getChildrenList().size();
            for (int i = 0; i < childrenCount; i++) {
                flattenNode(retVec, nodeStack, styNode.childAt(i));
            }
            nodeStack.remove(startIndex);

        }
    }

    private void mergeSegmentProperties(JetRptParaTextSegment segment,
                                        Vector segDafaultStyle) {
        // Defaults come first: a property the segment already has takes the default's value
        // object, a missing one gets a fresh copy added, and types copyProperty cannot copy are
        // skipped, so any value the segment held is replaced by the paragraph's.
        Hashtable segProperties = segment.getProperties();
        Hashtable defaultStyles = (Hashtable) segDafaultStyle.get(0);
        Iterator it = defaultStyles.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            JetProperty property = (JetProperty) entry.getValue();
            JetProperty otherProperty = (JetProperty) segProperties.get(key);
            if (otherProperty != null) {
                otherProperty.setObject(property.getObject());
            } else {
                JetProperty clonedProperty = copyProperty(property, key);
                if (clonedProperty != null) {
                    segment.add(clonedProperty);
                }
            }
        }
        // apply the enclosing style nodes' values on top of the defaults
        for (int i = 1; i < segDafaultStyle.size(); i++) {
            // Pairs are applied from the outermost style node inward, so an inner node's value for
            // the same name wins; names with no property in segProperties are ignored, and unit
            // numbers parse the string through setUnitValue.
            String[] entry = (String[]) segDafaultStyle.get(i);
            JetProperty property = (JetProperty) segProperties.get(entry[0]);
            if(property != null){
                String styleValue = entry[1];
                if(property instanceof JetUnitNumber){
                    property.setUnitValue(styleValue);
                }else{
                    property.set(styleValue);
                }
            }
        }

    }

    /**
     * return the copied Hashtable of the paragraph's style properties.
     * @return Map
     */
    @Override
    public Map getSegmentDefaultStyles() {
        Hashtable clonedSegPro = new Hashtable();
        Hashtable properties = getAllProperties();
        // Walks TYPE_NAME in order and stops at the first name with no property, returning only
        // the copies made so far; e.g. if the third name is missing, the map holds at most the
        // first two.
        for (int i = 0; i < StyleTypeDef.TYPE_NAME.length; i++) {
            String key = StyleTypeDef.TYPE_NAME[i];
            JetProperty property = (JetProperty) properties.get(key);
            if(property == null){
                return clonedSegPro;
            }
            JetProperty clonedProperty = copyProperty(property, key);
            if (clonedProperty != null) {
                clonedSegPro.put(key, clonedProperty);
            }
        }
        return clonedSegPro;
    }

    private JetProperty copyProperty(JetProperty original, String key) {
        // Copies have no owner object. The TYPE_NAME[4] color is built with the four-argument
        // constructor, as backColor is, while every other color uses the two-argument one.
        if (original instanceof JetColor) {
            JetColor clonedColor = null;
            if(key.equals(StyleTypeDef.TYPE_NAME[4])){
                clonedColor = new JetColor(null, key, null, true);
            }else{
                clonedColor = new JetColor(null, key);
            }
            clonedColor.set( ( (JetColor) original).get());
            return clonedColor;
        }
        if (original instanceof JetUnitNumber) {
            // Unit numbers are copied through their unit value; a property of a type not handled
            // below yields null, which both callers skip.
            JetUnitNumber clonedUnitValue = new JetUnitNumber(null,
                    original.getName(), 0);
            clonedUnitValue.setUnitValue( ( (JetUnitNumber) original).getUnit());
            return clonedUnitValue;
        }
        if (original instanceof JetEnumeration) {
            JetEnumeration clonedEnum = new JetEnumeration(null,
                    original.getName(),
                    ( (JetEnumeration) original).getEnumerationType());
            clonedEnum.setObject( ( (JetEnumeration) original).getObject());
            return clonedEnum;
        }
        if (original instanceof JetString) {
            JetString clonedStr = new JetString(null, original.getName(), "");
            clonedStr.set( ( (JetString) original).get());
            return clonedStr;
        }
        if (original instanceof JetBoolean) {
            JetBoolean clonedBool = new JetBoolean(null, original.getName());
            clonedBool.set( ( (JetBoolean) original).get());
            return clonedBool;
        }
        if (original instanceof JetFont) {
            JetFont clonedFont = new JetFont(null, original.getName());
            clonedFont.setList( ( (JetFont) original).getList());
            clonedFont.set( ( (JetFont) original).get());
            return clonedFont;
        }
        return null;
    }

    @Override
    public boolean canBeBrowse() {
        return true;
    }

    public String getStyleDefValueString(String styleName) {
        // Returns null for an unknown name; a unit number gives its unit with ".0" appended, and
        // every other property uses toString.
        JetProperty property = (JetProperty) getPropertyByName(styleName);
        if (property == null) {
            return null;
        }
        if (property instanceof JetUnitNumber) {
            return ( ( (JetUnitNumber) property).getUnit()) + ".0";
        } else {
            return property.toString();
        }
    }

    public boolean isStyleProperty(String propertyName) {
        // Exact, case-sensitive match against TYPE_NAME, unlike ParaStyle.nameToType, which
        // ignores case.
        for (int i = 0; i < StyleTypeDef.TYPE_NAME.length; i++) {
            if (StyleTypeDef.TYPE_NAME[i].equals(propertyName)) {
                return true;
            }
        }
        return false;
    }

    public String[] getDefaultStyleNameArray(){
        // Hands back the StyleTypeDef array itself rather than a copy.
        return StyleTypeDef.TYPE_NAME;
    }

    /**
     * Static, so one map serves every instance; it is built lazily in getIndecialMap.
     */
    private static HashMap indecialMapCache = null;

    @Override
    public HashMap getIndecialMap() {
        // Double-checked locking on the class object builds the map once. New names get ids that
        // continue after the base map in insertion order: with 40 base entries Italic gets 40 and
        // FontSize, the 27th name, gets 66, so reordering these lines changes every id after the
        // moved one.
        if(indecialMapCache == null){
            synchronized(getClass()){
                if(indecialMapCache == null){
                    HashMap retMap = new HashMap();
                    HashMap base = super.getIndecialMap();
                    retMap.putAll(base);
                    int id = base.size();
                    retMap.put("Italic", id++);
                    retMap.put("StrikeoutlineColor", id++);
                    retMap.put("Horizontal", id++);
                    retMap.put("FontFace", id++);
                    retMap.put("Indentation_Right", id++);
                    retMap.put("StrikeoutStyle", id++);
                    retMap.put("Indentation_hang", id++);
                    retMap.put("LinkOrBookMark", id++);
                    retMap.put("Indentation_line", id++);
                    retMap.put("TAB_defaultStop", id++);
                    retMap.put("Underline", id++);
                    retMap.put("TAB_StopPosition", id++);
                    retMap.put("Spacing_Before", id++);
                    retMap.put("SupersubScript", id++);
                    retMap.put("Indentation_Left", id++);
                    retMap.put("StrikeOut", id++);
                    retMap.put("HorizontalAlignment", id++);
                    retMap.put("Foreground", id++);
                    retMap.put("Spacing_type", id++);
                    retMap.put("UnderlineColor", id++);
                    retMap.put("TAB_Alignment", id++);
                    retMap.put("Spacing_line", id++);
                    retMap.put("Bold", id++);
                    retMap.put("TAB_Leader", id++);
                    retMap.put("UnderlineStyle", id++);
                    retMap.put("Spacing_After", id++);
                    retMap.put("FontSize", id++);
                    indecialMapCache = retMap;
                }
            }
        }
        return indecialMapCache;
    }
    
@Override
public HashVector getPropGrpsDesc() {
		return null;
	}
}
