/*
 * Declares text formatting for a JetObject by combining the JetFontByProperties font properties
 * with horizontal and vertical alignment enumerations, a word-wrap flag defaulting to true, and a
 * format string. Every property is created with its change-by options off and marked as using its
 * auto value; the font ones get this through the one-argument JetFontByProperties constructor.
 * fillIndecialMap registers the font names first and then its own four names, and each getter
 * returns one property's current value.
 */
package jet.report.grpProps;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.icontrols.PropValueInfo;

public class JetTextFormatProperties {
	public JetFontByProperties fontByProps;
	

	//Horizontal alignment
	//enumeration
	public JetEnumeration hAlignment;
	//Vertical alignment
	//enumeration
	public JetEnumeration vAlignment;
	//Word Wrap
	//Boolean (true)
	public JetBoolean wordWrap;
	//Formatting property with unique name
	public JetString format;
	
	public JetTextFormatProperties(JetObject jobj) {
		fontByProps = new JetFontByProperties(jobj);
		hAlignment = new JetEnumeration(jobj, "HorizontalAlignment", 
				2);
		vAlignment = new JetEnumeration(jobj, "VerticalAlignment",
				6);
		// Initial enumeration values are stored first; the change-by and auto-value settings
		// follow below.
		hAlignment.set(Integer.valueOf(2));
		vAlignment.set(Integer.valueOf(0));

		hAlignment.enableAllChangeBys(false);
		hAlignment.setEnableAutoValue(true);
		hAlignment.setAsAutoValue(true);
		
		vAlignment.enableAllChangeBys(false);
		vAlignment.setEnableAutoValue(true);
		vAlignment.setAsAutoValue(true);
		
		wordWrap = new JetBoolean(jobj, "WordWrap", true);
		wordWrap.enableAllChangeBys(false);
		wordWrap.setEnableAutoValue(true);
		wordWrap.setAsAutoValue(true);
		//Formatting property with unique name
		format = new JetString(jobj, "Format");
		format.enableAllChangeBys(false);
		format.setEnableAutoValue(true);
		format.setAsAutoValue(true);
	}
	
	public static int fillIndecialMap(HashMap indexMap){
		// Numbering continues from the size the font registration returns. On an empty map the
		// eight font names take 0 to 7, HorizontalAlignment 8, VerticalAlignment 9, WordWrap 10
		// and Format 11, and 12 is returned.
		int tableStartInd = JetFontByProperties.fillIndecialMap(indexMap);
		indexMap.put("HorizontalAlignment", tableStartInd++);
		indexMap.put("VerticalAlignment", tableStartInd++);
		
		indexMap.put("WordWrap", tableStartInd++);
		//Formatting property with unique name
		indexMap.put("Format", tableStartInd++);
		
		return indexMap.size();
	}
	
	/**
	 * The font getters read through the single fontByProps instance instead of holding font
	 * properties of their own.
	 */
	public PropValueInfo getTextFontFaceValue(){
		return fontByProps.fontName.getCurrentValue();
	}
	
	public PropValueInfo getTextFontSizeValue(){
		return fontByProps.fontSize.getCurrentValue();
	}
	
	public PropValueInfo getTextDirectionValue(){
		return fontByProps.direction.getCurrentValue(); 
	}
	
	public PropValueInfo getTextBoldValue(){
		return fontByProps.bold.getCurrentValue();
	}
	
	public PropValueInfo getTextItalicValue(){
		return fontByProps.italic.getCurrentValue(); 
	}
	
	public PropValueInfo getTextStrikeOutValue(){
		return fontByProps.strikeout.getCurrentValue();
	}
	
	public PropValueInfo getTextUnderlineValue(){
		return fontByProps.underline.getCurrentValue();
	}
	
	public PropValueInfo getTextForegroundValue(){
		return fontByProps.fontColor.getCurrentValue();
	}
	
	public PropValueInfo getDisplayFormatValue(){
		return format.getCurrentValue();
	}
	
	public PropValueInfo getHorizontalAlignmentValue(){
		return hAlignment.getCurrentValue();
	}
	
	public PropValueInfo getVerticalAlignmentValue(){
		return vAlignment.getCurrentValue();
	}
	
	public PropValueInfo getWordWrapTextValue(){
		return wordWrap.getCurrentValue();
	}
}
