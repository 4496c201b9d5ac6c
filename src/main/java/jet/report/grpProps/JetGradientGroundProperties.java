/*
 * Declares a gradient fill as named properties of a JetObject. It has a style enumeration starting
 * at 0, a start colour defaulting to white, an end colour defaulting to black, and start and end
 * coordinates defaulting to (0, 0) and (100, 100). Every name carries a prefix, "BG" when null is
 * passed, so different prefixes give distinct property names on one object.
 */
package jet.report.grpProps;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;

public class JetGradientGroundProperties {
	private static final String DEFAULT_PREFIX = "BG";
	
	public JetEnumeration style;
	public JetColor startClr;
	public JetColor endClr;
	
	//Gradient Orientation
	public JetNumber startX;
	public JetNumber startY;
	public JetNumber endX;
	public JetNumber endY;

	
	public JetGradientGroundProperties(JetObject jobj, String prefix) {
		if(prefix == null)
			prefix = DEFAULT_PREFIX;
		style = new JetEnumeration(jobj, prefix + "GradientStyle",
				43);
		style.set(Integer.valueOf(0));
		startClr = new JetColor(jobj, prefix + "GradientStartColor", Color.WHITE, true);
		endClr = new JetColor(jobj, prefix + "GradientEndColor", Color.BLACK, true);
		
		//gradient orientation
		startX = new JetNumber(jobj, prefix + "GradientStartX", 0);
		startY = new JetNumber(jobj, prefix + "GradientStartY", 0);
		endX = new JetNumber(jobj, prefix + "GradientEndX", 100);
		endY = new JetNumber(jobj, prefix + "GradientEndY", 100);
	}
	
	/**
	 * Applies the same null-to-"BG" rule as the constructor, so equal prefixes produce equal
	 * names. With a null prefix and an empty map, BGGradientStyle gets 0 and BGGradientEndY gets
	 * 6, and 7 is returned.
	 */
	public static int fillIndecialMap(String prefix, HashMap indexMap){
		if(prefix == null)
			prefix = DEFAULT_PREFIX;
		int tableStartInd = indexMap.size();
		indexMap.put(prefix + "GradientStyle", tableStartInd++);
		indexMap.put(prefix + "GradientStartColor", tableStartInd++);
		indexMap.put(prefix + "GradientEndColor", tableStartInd++);
		
		//gradient orientation
		indexMap.put(prefix + "GradientStartX", tableStartInd++);
		indexMap.put(prefix + "GradientStartY", tableStartInd++);
		indexMap.put(prefix + "GradientEndX", tableStartInd++);
		indexMap.put(prefix + "GradientEndY", tableStartInd++);
		
		return indexMap.size();
	}

}
