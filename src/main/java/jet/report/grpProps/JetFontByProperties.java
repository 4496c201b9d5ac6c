/*
 * Declares font settings as named properties of a JetObject: face, size, direction, bold, italic,
 * strikeout, underline and a foreground colour defaulting to black. The constructor creates each
 * one with its change-by options off and, when asked, marks all eight as auto values.
 * fillIndecialMap registers the same eight names with consecutive indices.
 */
package jet.report.grpProps;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.util.ValueToUnit;

class JetFontByProperties {
	//Font's properties
	public JetBoolean bold;
	public JetBoolean italic;
	public JetBoolean strikeout;
	public JetBoolean underline;

	public JetFont fontName;
	public JetUnitNumber fontSize;
	public JetNumber direction;
	public JetColor fontColor;
	
	/**
	 * Delegates with initVal true, so every font property starts with auto values enabled and
	 * selected.
	 */
	public JetFontByProperties(JetObject jobj){
		this(jobj, true);
	}

	//flag initVal denotes whether the font fields are enabled and set as auto values
	public JetFontByProperties(JetObject jobj, boolean initVal) {
		fontName = new JetFont(jobj, "FontFace");
		fontName.enableAllChangeBys(false);
		fontSize =  new  JetUnitNumber(jobj, "FontSize");
		// The default size is 9 points converted into ValueToUnit's unit, then truncated to an int
		// by the cast.
		fontSize.setUnitValue((int)ValueToUnit.convertPointToUnit(9.0));
		fontSize.enableAllChangeBys(false);
		direction = new JetNumber(jobj, "Direction", 0);
		direction.enableAllChangeBys(false);
		bold = new JetBoolean(jobj, "Bold", false);
		bold.enableAllChangeBys(false);
		italic = new JetBoolean(jobj, "Italic", false);
		italic.enableAllChangeBys(false);
		strikeout = new JetBoolean(jobj, "StrikeOut", false);
		strikeout.enableAllChangeBys(false);
		underline = new JetBoolean(jobj, "Underline", false);
		underline.enableAllChangeBys(false);
		fontColor = new JetColor(jobj, "Foreground", Color.BLACK);
		fontColor.enableAllChangeBys(false);
		
		// Each property first has auto values enabled and is then marked as using one; with
		// initVal false, both steps are skipped for all eight properties.
		if(initVal){
			bold.setEnableAutoValue(true);
			bold.setAsAutoValue(true);
			direction.setEnableAutoValue(true);
			direction.setAsAutoValue(true);
			fontName.setEnableAutoValue(true);
			fontName.setAsAutoValue(true);
			fontSize.setEnableAutoValue(true);
			fontSize.setAsAutoValue(true);
			fontColor.setEnableAutoValue(true);
			fontColor.setAsAutoValue(true);
			italic.setEnableAutoValue(true);
			italic.setAsAutoValue(true);
			strikeout.setEnableAutoValue(true);
			strikeout.setAsAutoValue(true);
			underline.setEnableAutoValue(true);
			underline.setAsAutoValue(true);
		}
		
	}

	/**
	 * Assigns FontFace through Foreground consecutive indices from the map's current size and
	 * returns the new size. On an empty map the indices run from 0 to 7 and 8 is returned, which
	 * JetTextFormatProperties uses as its next free index.
	 */
	public static int fillIndecialMap(HashMap indexMap){
		int tableStartInd = indexMap.size();
		
		indexMap.put("FontFace", tableStartInd++);
		indexMap.put("FontSize", tableStartInd++);
		indexMap.put("Direction", tableStartInd++);
		//Font's properties
		indexMap.put("Bold", tableStartInd++);
		indexMap.put("Italic", tableStartInd++);
		indexMap.put("StrikeOut", tableStartInd++);
		indexMap.put("Underline", tableStartInd++);

		indexMap.put("Foreground", tableStartInd++);
		
		return indexMap.size();
	}

}
