/*
 * Checks BitKey. An OR onto the shared EMPTY key gives a key with bits 0, 2 and 70 while EMPTY
 * stays at zero bits; and agrees with equals and hashCode; nextSetBit walks the bits upward; and
 * compareTo orders keys as binary numbers.
 */
package jet.dataengine8.olap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BitKeyTest {

	@Test
	public void keysCombineWithoutChangingTheSharedEmptyKey() {
		BitKey a = BitKey.Factory.makeBitKey(3);
		a.set(0);
		a.set(2);
		BitKey b = BitKey.Factory.makeBitKey(1);
		b.set(70);

		BitKey both = BitKey.EMPTY.or(a).or(b);
		assertEquals(3, both.cardinality());
		assertEquals(0, BitKey.EMPTY.cardinality());
		assertEquals(a, both.and(a));
		assertEquals(a.hashCode(), both.and(a).hashCode());

		StringBuffer bits = new StringBuffer();
		for (int i = both.nextSetBit(0); i >= 0; i = both.nextSetBit(i + 1))
			bits.append(i).append(' ');
		assertEquals("0 2 70 ", bits.toString());
	}

	@Test
	public void keysOrderAsBinaryNumbers() {
		BitKey two = BitKey.Factory.makeBitKey(8);
		two.set(1);
		BitKey three = two.copy();
		three.set(0);
		three.set(0, false);
		assertEquals(0, three.compareTo(two));
		three.set(0);
		assertTrue(two.compareTo(three) < 0);
		// An empty key of any size counts as 0, which is below two with bit 1 set; three, with
		// bits 0 and 1, prints as "11".
		assertTrue(BitKey.Factory.makeBitKey(100).compareTo(two) < 0);
		assertEquals("11", three.toString());
	}
}
