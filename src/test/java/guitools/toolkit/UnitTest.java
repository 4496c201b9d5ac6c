/*
 * Pins the conversion Unit.upgrade applies to lengths read from old templates, given the stored
 * value, the template version and whether it is a pixel value; every case works out at 5760 units
 * per inch.
 */
package guitools.toolkit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitTest {

	@Test
	public void oldTemplateLengthsAreUpgradedToUnits() {
		// pixel values of versions before 65539: 72 pixels are an inch
		assertEquals(5760, Unit.upgrade(72, 65538, true));
		// other lengths: 1/120 inch up to 65537, then 1/65535 inch up to 65540
		assertEquals(5760, Unit.upgrade(120, 65537, false));
		// 65535 of 1/65535 inch is one inch, so 5760 as well.
		assertEquals(5760, Unit.upgrade(65535, 65538, false));
		// 32768 of 1/65535 inch is just over half an inch, which gives 2880, half of 5760.
		assertEquals(2880, Unit.upgrade(32768, 65540, false));
		// later versions store units
		assertEquals(1234, Unit.upgrade(1234, 65539, true));
		assertEquals(1234, Unit.upgrade(1234, 65541, false));
	}
}
