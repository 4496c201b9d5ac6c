/*
 * Static conversion hook that ignores its argument and always returns null.
 */
package jet.ie;

import jet.datastream.DSTemplatible;

public class DSTemplatibleV7toV8Converter {
	public static DSTemplatible convert(DSTemplatible templatible){
		return null;
	}
}
