/*
 * Resolves localized text and font replacements, and writes the resolved table to a stream.
 */
package jet.util.nls;

import java.io.IOException;
import java.io.OutputStream;

public interface INLSMap {
	public NLSValue getTextValue(int type, String key);
	
	public NLSFontValue getFontValue(String fontName, double pointSize);

	public void saveToRST(OutputStream os) throws IOException;
	
}
