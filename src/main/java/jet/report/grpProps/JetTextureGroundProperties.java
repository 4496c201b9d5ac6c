/*
 * Declares a texture fill as named properties of a JetObject: a style enumeration starting at 0, a
 * background colour with a null default, and a foreground colour defaulting to black. Names are
 * prefixed, with "BG" used when null is passed.
 */
package jet.report.grpProps;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;

public class JetTextureGroundProperties {
	private static final String DEFAULT_PREFIX = "BG";
	
	public JetEnumeration style;
	public JetColor background;
	public JetColor foreground;
	
	public JetTextureGroundProperties(JetObject jobj, String prefix) {
		if(prefix == null)
			prefix = DEFAULT_PREFIX;
		style = new JetEnumeration(jobj, prefix + "TextureStyle",
				96);
		style.set(Integer.valueOf(0));
		background = new JetColor(jobj,	prefix + "TextureBackground", null, true);
		foreground = new JetColor(jobj, prefix + "TextureForeground", Color.BLACK, true);
	}
	
	/**
	 * Registers the three prefixed names from the map's current size and returns the new size. A
	 * null prefix on an empty map gives BGTextureStyle 0 through BGTextureForeground 2 and returns
	 * 3.
	 */
	public static int fillIndecialMap(String prefix, HashMap indexMap){
		if(prefix == null)
			prefix = DEFAULT_PREFIX;
		int tableStartInd = indexMap.size();
		
		indexMap.put(prefix + "TextureStyle", tableStartInd++);
		indexMap.put(prefix + "TextureBackground", tableStartInd++);
		indexMap.put(prefix + "TextureForeground", tableStartInd++);
		
		return indexMap.size();
	}

}
