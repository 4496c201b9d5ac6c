/*
 * Declares a background image as named properties of a JetObject: an image source, a layout
 * enumeration starting at 0, and a section given as X, Y, width and height numbers. Names are
 * prefixed, with "BG" replacing a null prefix.
 */
package jet.report.grpProps;

import java.util.HashMap;

import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;

public class JetImgGroundProperties {
	private static final String DEFAULT_PREFIX = "BG";
	
	public JetImgProperty src;
	public JetEnumeration layout;
	public JetNumber sectionX;
	public JetNumber sectionY;
	public JetNumber sectionWidth;
	public JetNumber sectionHeight;

	public JetImgGroundProperties(JetObject jobj, String prefix) {
		if(prefix == null)
			prefix = DEFAULT_PREFIX;
		src = new JetImgProperty(jobj, prefix + "ImgSrc");
		layout = new JetEnumeration(jobj, prefix + "ImgLayout",
				49);
		layout.set(Integer.valueOf(0));
		sectionX = new JetNumber(jobj, prefix + "ImgSecX", 0);
		sectionY = new JetNumber(jobj, prefix + "ImgSecY", 100);
		sectionWidth = new JetNumber(jobj, prefix + "ImgSecW", 100);
		sectionHeight = new JetNumber(jobj, prefix + "ImgSecH", 100);
	}
	
	/**
	 * Registers the six prefixed names with consecutive indices from the map's current size and
	 * returns the new size. Prefix "X" on an empty map gives XImgSrc 0 up to XImgSecH 5 and
	 * returns 6.
	 */
	public static int fillIndecialMap(String prefix, HashMap indexMap){
		if(prefix == null)
			prefix = DEFAULT_PREFIX;
		int tableStartInd = indexMap.size();
		
		indexMap.put(prefix + "ImgSrc", tableStartInd++);
		indexMap.put(prefix + "ImgLayout", tableStartInd++);
		indexMap.put(prefix + "ImgSecX", tableStartInd++);
		indexMap.put(prefix + "ImgSecY", tableStartInd++);
		indexMap.put(prefix + "ImgSecW", tableStartInd++);
		indexMap.put(prefix + "ImgSecH", tableStartInd++);
		
		return indexMap.size();
	}

}
