/*
 * Checks that convert scales \fs values by three quarters (12 to 9, 20 to 15, 40 to 30), and that
 * a trailing \fs20 stays 20.
 */
package jet.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConvertRTFTest {

	@Test
	public void everyFontSizeIsConvertedToPoints() {
		assertEquals("{\\fs9 a \\fs15 b \\fs30 c}", convertRTF.convert("{\\fs12 a \\fs20 b \\fs40 c}"));
	}

	@Test
	public void fontSizeInFieldResultIsConvertedOnce() {
		// 24 becomes 18 inside the field result as well; a second pass would take it on to 13.5.
		assertEquals("{\\fs18 a{\\fldrslt10 \\fs18 b}}", convertRTF.convert("{\\fs24 a{\\fldrslt10 \\fs24 b}}"));
	}

	@Test
	public void fontSizeAtTheEndDoesNotStopTheConversion() {
		assertEquals("{\\fs9 a\\fs20}", convertRTF.convert("{\\fs12 a\\fs20}"));
	}
}
