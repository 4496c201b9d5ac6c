/*
 * Drives NLSInfo.getTextValue through an NLSApplyParam whose bundle info replaces a single label
 * text, both before and after clear.
 */
package jet.va.layoutImpl;

import static org.junit.Assert.assertEquals;

import jet.util.NLSBundleInfo;
import jet.util.nls.NLSApplyParam;

import org.junit.Test;

/**
 * Translating layout texts through the NLS table of an apply parameter.
 */
public class NLSInfoTest {

	/**
	 * After clear, the next lookup builds the table again and still translates.
	 */
	@Test
	public void translatesAgainAfterClear() {
		NLSApplyParam param = new NLSApplyParam();
		param.setNLSBoundleInfo(new NLSBundleInfo() {
			public String getDataMapped(String prop) {
				return prop;
			}

			public String getTextReplace(int type, String prop) {
				// Only the label type with the text City name translates; any other text comes
				// back unchanged.
				return type == TEXTREPLACE_FORLABEL && "City name".equals(prop) ? "Stadt" : prop;
			}

			public String[] getFontStyleReplace(String style, double pt) {
				return null;
			}

			public int getBundleUsage() {
				// Reports text replacement as the bundle's use, which is what makes the lookup go
				// through getTextReplace.
				return INFOTYPE_TEXTREPLACE;
			}

			public boolean getIsEmptyBundle() {
				return false;
			}
		});
		NLSInfo info = new NLSInfo();
		assertEquals("Stadt", info.getTextValue(0, "City name", param).getStringValue());
		// Clear drops what NLSInfo built for this param, so the next lookup rebuilds it from the
		// same bundle info.
		info.clear(param);
		assertEquals("Stadt", info.getTextValue(0, "City name", param).getStringValue());
	}
}
