/*
 * Checks that PropertyNames.getDefinitionName turns ids into stored names: border_top_color gives
 * border-top-color, float$Attr gives float, the others keep their spelling, and an unknown id such
 * as -1 gives null.
 */
package jet.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PropertyNamesTest {

	@Test
	public void idsGiveTheStoredNames() {
		assertEquals("HorizontalAlignment", PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
		assertEquals("border-top-color", PropertyNames.getDefinitionName(PropertyNames.border_top_color));
		assertEquals("float", PropertyNames.getDefinitionName(PropertyNames.float$Attr));
		assertEquals("Indentation_Left", PropertyNames.getDefinitionName(PropertyNames.Indentation_Left));
		assertNull(PropertyNames.getDefinitionName(-1));
	}
}
