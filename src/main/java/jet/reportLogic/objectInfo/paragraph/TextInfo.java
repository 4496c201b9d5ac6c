/*
 * Stores one run of non-empty paragraph text and its styles, keyed by style name.
 */
package jet.reportLogic.objectInfo.paragraph;

import java.util.Hashtable;

import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;

public class TextInfo implements ElementInfo{

	private String textStr;
	/**
	 * Keys and values are style-name and style-value strings; Hashtable rejects null keys and
	 * values with a NullPointerException.
	 */
	private Hashtable styles;
	
	public TextInfo(String textStr){
		// Both null and "" are rejected, so getTextStr always returns at least one character.
		if (textStr == null
			|| textStr.length() == 0){
			throw new IllegalArgumentException("the length of text must be larger than 0");
		}
		this.styles = new Hashtable();
		this.textStr = textStr;
	}
	
	public void appendStyle(String styleType , String styleValue){
		styles.put(styleType , styleValue);
	}
	
	public void appendStyle(int styleType , String styleValue){
		// The int type is turned into its name through StyleTypeDef.TYPE_NAME. Because of this,
		// appendStyle(i, v) and appendStyle(TYPE_NAME[i], v) write the same entry. An index
		// outside that array throws ArrayIndexOutOfBoundsException.
		styles.put(StyleTypeDef.TYPE_NAME[styleType], styleValue);
	}
	
	public String getStyleStringValue(String styleType){
		return (String)styles.get(styleType);
	}
	
	public String getStyleStringValue(int styleType){
		return (String)styles.get(StyleTypeDef.TYPE_NAME[styleType]);
	}
	
	public void setTextStyles(Hashtable textstyles){
		// Copies the given table, so later changes to the caller's table are not seen here; a null
		// argument throws NullPointerException.
		this.styles = new Hashtable(textstyles);
	}
	
	public Hashtable getTextStyles(){
		// Returns the live table, not a copy; edits made through it change this element's styles.
		return styles;
	}
	
	public String getTextStr(){
		return textStr;
	}

	/**
	 * @see ElementInfo#getElementType()
	 */
	public int getElementType() {
		return ELEMENT_TEXTINFO;
	}

}
