package jet.report.paragraph.build;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.PropertyNames;
import jet.report.JetRptContainer;
import jet.report.paragraph.com.NStyle;
import jet.report.paragraph.com.NStyleValue;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.util.ValueToUnit;

/**
 * <p>Title: Paragraph Node for Style node</p>
 * <p>Description: Building 'Style' node for TParagraph tree </p>
 * @exclude
 */

public class JetRptParaStyleElement extends JetRptContainer implements ParaStyleNode {

	private int startIndex = -1;
	private int endIndex = -1;
	private int styleType = 3;
	private JetString styleNodeName;
	private JetString styleNodeValue;
	private JetNumber styleValueType;

    /**
     * @exclude
     */
	public JetRptParaStyleElement(){
		// Inherited properties and groups are removed first, so only the three style properties
		// below remain.
		removePropertiesAndGroups();
		styleNodeName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.StyleNodeName),
			"FontSize");
		styleNodeValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.StyleNodeValue),
			"660");
		styleValueType = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.StyleNodeType),
			4);
		identityHash = System.identityHashCode(this);
	}
	/**
	 * Resolves the style type from the stored style name once initialization is done.
	 */
	@Override
	public void afterInit() {
		super.afterInit();
		// The style type is looked up again from the stored name. A name that is not in
		// NStyle.TYPE_NAME gives -1. Until this runs or setStyle is called, styleType keeps its
		// field default of 3.
		styleType =findStyleType(styleNodeName.get());
	}
	/**
	 * constructor
	 * <li> The "type" must be one of NStyle.TYPE_ATTRIBUTE_XXX
	 * <li> The "value" is the string of the style value
	 * <li> The "valueType" is the type of the style value
	 * @see NStyle
	 * @see NStyleValue
	 * @see ParaStyleValue
	 * @param type is the one of NStyle.TYPE_ATTRIBUTE_XXX, this style node represent
	 * @param value is the String of the style value
	 * @param valueType is the type of the style value
	 */
	public JetRptParaStyleElement(int type, String value, int valueType) {
		this();
		NStyleValue vValue = new ParaStyleValue(value, valueType,type);
		setStyle(new ParaStyle(type, vValue));
	}

	/**
	 * constructor
	 * @param aStyle the style of this node
	 */
	public JetRptParaStyleElement(NStyle aStyle) {
		this();
		setStyle(aStyle);
	}

	/**
	 * @see ParaNode#getNodeType
	 */
	public int getNodeType() {
		return 4097;
	}

	/**
	 * @see ParaNode#getStartIndex
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * @see ParaNode#getEndIndex
	 */
	public int getEndIndex() {
		return endIndex;
	}

	/**
	 * @see ParaNode#increaseStartIndex
	 */
	public int increaseStartIndex() {
		// Pre-increment, so the new value is returned.
		return ++startIndex;
	}

	/**
	 * @see ParaNode#increaseEndIndex
	 */
	public int increaseEndIndex() {
		return ++endIndex;
	}

	/**
	 * @see ParaNode#setStartIndex
	 */
	public void setStartIndex(int aIndex) {
		startIndex = aIndex;
	}

	/**
	 * @see ParaNode#setEndIndex
	 */
	public void setEndIndex(int aIndex) {
		endIndex = aIndex;
	}

	/**
	 * Reset the end and the start index to -1
	 */
	public void resetSEIndex() {
		startIndex = -1;
		endIndex = -1;
	}

	/**
	 * @see ParaNode#isInfiniteLeft
	 */
	public boolean isInfiniteLeft() {
		// Only a node that starts at 0 can be infinite left, and only when its first child is a
		// ParaNode that is infinite left itself. With no such child the result is false.
		if (startIndex != 0) return false;
		ParaNode tByNode = firstChildNode();
		if (tByNode != null)
			return tByNode.isInfiniteLeft();
		return false;
	}

	/**
	 * @see ParaNode#isInfiniteRight
	 */
	public boolean isInfiniteRight() {
		// The end index must equal the last child position, length()-1. With no children that is
		// -1, but lastChildNode is null, so the result is false.
		if (endIndex != length() - 1) return false;
		ParaNode tByNode = lastChildNode();
		if (tByNode != null)
			return tByNode.isInfiniteRight();
		return false;
	}
	/**
	 * @see ParaNode#equal
	 */
	public boolean equal(ParaNode aNode) {
		// Only start index, end index and node type are compared. Style name and value are not.
		int match = 0;
		if (aNode.getEndIndex() == getEndIndex())
			match++;
		if (aNode.getStartIndex() == getStartIndex())
			match++;
		if (aNode.getNodeType() == getNodeType())
			match++;
		if (match == 3)
			return true;
		else
			return false;
	}
	/**
	 * @see Object#equals
	 */
	public boolean equals(Object anObj) {
		if (anObj instanceof ParaStyleNode) {
			ParaStyleNode pNode = (ParaStyleNode) anObj;
			if (!equal(pNode))
				return false;
			// Equality also requires equal child lists. Style name and value still play no part.
			return getChildrenList().equals(pNode.getChildrenList());
		}
		return false;
	}

	/**
	 * Identity-based hash, fixed for the lifetime of the instance
	 */
	private final int identityHash;

	public int hashCode() {
		return identityHash;
	}
	/**
	 * always false for ParaStyleNode
	 * @param isEndPosition is it a end position
	 * @param position the position relative the start of the child nodes
	 * @return false for ParaStyleNode
	 */
	public boolean isIncludePosition(boolean isEndPosition, int position) {
		return false;
	}

	/**
	 * get the digital style from ParaStyleElement
	 * @return the instance of NStyle represent the whole style atttribute
	 */
	public NStyle getStyle() {
		// Unlike getStyleValue and getStyleStringValue, this returns the stored string without
		// pixel conversion.
		String tytlevalue_str = styleNodeValue.get();
		int tyvalusType_int = styleValueType.intValue();
		ParaStyleValue tvalue = new ParaStyleValue(tytlevalue_str, tyvalusType_int);
		NStyleValue value = tvalue;
		return new ParaStyle(styleType, value);
	}


	/**
	 * Gets the style name type of the NStyle
	 * @return the integer represents the Style name.
	 */
	public  int getStyleType(){
		return styleType;
	}

	/**
	 * Gets the Style Name String.
	 * @return Style Name String.
	 * @see NStyle#TYPE_NAME
	 */
	public String getStyleName(){
		return styleNodeName.get();
	}

	/**
	 * Gets the NStyleValue object of the NStyle. Always instance of ParaStyleValue
	 * @return NStyleValue object.
	 */
	public NStyleValue getStyleValue(){
		String tytlevalueStr = styleNodeValue.get();
		int tvalusType_int = styleValueType.intValue();
		// For value type 9004 the stored string is parsed as a float and converted to pixels, so a
		// non-numeric value throws NumberFormatException.
		if(tvalusType_int==9004){
			tytlevalueStr = "" + ValueToUnit.convertUnitToPixel(Float.parseFloat(tytlevalueStr));
		}
		ParaStyleValue tValue = new ParaStyleValue(tytlevalueStr, tvalusType_int);
		return tValue;
	}
	/**
	 * Gets the style value as a string, converting unit values to pixels.
	 * @return stringValue
	 */
	public String getStyleStringValue(){

		String tytlevalueStr = styleNodeValue.get();
		int tvalusType_int = styleValueType.intValue();
		if(tvalusType_int==9004){
			tytlevalueStr = "" + ValueToUnit.convertUnitToPixel(Float.parseFloat(tytlevalueStr));
		}

		return tytlevalueStr;
	}
	/**
	 * Modify the expression of the style. <br>
	 * Here must take NOTE:  This procedure ONLY modify the style of this style element.
	 * @param aStyle represents the style node which will replace.
	 * @return value replace the old style
	 */
	public NStyle setStyle(NStyle aStyle) {
		// A null style changes nothing and returns null.
		if (aStyle == null) return null;
		int type = aStyle.getStyleType();
		NStyleValue value = aStyle.getValue();
		String tValue = value.getStringValue();
		int vType = value.getValueType();

		styleType = type;
		// The type must be a valid index into NStyle.TYPE_NAME. If it is not, this line throws
		// after styleType has already been assigned.
		styleNodeName.set(NStyle.TYPE_NAME[type]);
		styleNodeValue.set(tValue);
		styleValueType.set(vType);
		return aStyle;
	}

	/**
	 * @param value define the style name ,Number and Unit.
	 * @return value replace the old style
	 */
	public NStyle setStyleValue(NStyleValue value) {
		if (value == null) return null;
		String tValue = value.getStringValue();
		int vType = value.getValueType();

		// The style type is kept. The result pairs the current type with the given value.
		styleNodeValue.set(tValue);
		styleValueType.set(vType);

		return new ParaStyle(styleType, value);
	}

	public ParaNode childAt(int position) {
		// Positions outside 0 to length-1, and children that are not ParaNodes, give null.
		if (position >= 0 && position < length()) {
			Object tObj = getChildren().get(position);
			if (tObj instanceof ParaNode)
				return (ParaNode) tObj;
			return null;
		}
		return null;
	}

	private ParaNode firstChildNode() {
		if (length() >= 1) {
			if (getChildren().firstElement() instanceof ParaNode)
				return (ParaNode) getChildren().firstElement();
		}
		return null;
	}

	private ParaNode lastChildNode() {
		if (length() >= 1) {
			if (getChildren().lastElement() instanceof ParaNode)
				return (ParaNode) getChildren().lastElement();
		}
		return null;
	}

	public int length() {
		return getChildren().size();
	}

	public Vector getChildrenList() {
		return getChildren();
	}

	public void clear() {
		getChildren().removeAllElements();
	}

	/**
	 * Gets the Index of the childrens.
	 * @param child the child node to look up
	 * @return The index of this Children or -1 if without it.
	 */
	public int indexOf(ParaNode child) {
		return getChildren().indexOf(child);
	}

	/**
	 * @see ParaNode#parent
	 */
	public ParaNode parent() {
		if (getParent() instanceof ParaNode)
			return (ParaNode) getParent();
		return null;
	}

	public String toString() {

		// A default element with no children prints as "[FontSize:660{}]".
		StringBuffer tBuff = new StringBuffer("[");
		tBuff.append(styleNodeName.get() + ":");
		tBuff.append(styleNodeValue.get() + "{");
		for (int i = 0; i < length(); i++) {
			tBuff.append(childAt(i).toString());
		}
		tBuff.append("}]");

		return tBuff.toString();
	}

	private int findStyleType(String type){
		for (int i = 0; i < NStyle.TYPE_NAME.length; i++){
			// The first exact, case-sensitive match wins. No match gives -1.
			if (NStyle.TYPE_NAME[i].compareTo(type) == 0){
				return i;
			}
		}
		return -1;
	}

	 /**
     * @exclude
     */
    public String getInstancePrefix(){
        return "StyleElement";
    }

    /**
	 * Copy the attributes from another object. This can be for copy a style
	 * @param jetObject
	 */
	public void copyAttributes(JetObject jetObject){
		super.copyAttributes(jetObject);
		// styleType is a plain field, so it is copied explicitly here. The source must be a
		// JetRptParaStyleElement, or the cast throws.
		styleType = ((JetRptParaStyleElement)jetObject).styleType;
	}

	public boolean canBeBrowse(){
		return false;
	}

	static private HashMap indecialMapCache = null;
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
		    synchronized(getClass()){
		        if(indecialMapCache == null){
		        	// The indices are fixed as StyleNodeType 0, StyleNodeName 1 and StyleNodeValue
		        	// 2. No inherited entries are added.
		        	HashMap map = new HashMap();
		            int i = 0;
		        	map.put("StyleNodeType", i++);
		            map.put("StyleNodeName", i++);
		            map.put("StyleNodeValue", i++);
		            indecialMapCache = map;
		        }
		    }
		}
	    return indecialMapCache;
	}
}
