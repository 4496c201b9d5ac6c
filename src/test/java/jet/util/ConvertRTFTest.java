/*
 * Every \fs size is scaled by three quarters, so 12 becomes 9, 20 becomes 15 and 40 becomes 30,
 * while the text and braces are kept.
 */
package jet.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConvertRTFTest {

	@Test
	public void everyFontSizeIsConvertedToPoints() {
		assertEquals("{\\fs9 a \\fs15 b \\fs30 c}", convertRTF.convert("{\\fs12 a \\fs20 b \\fs40 c}"));
	}
}
