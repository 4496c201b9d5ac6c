/*
 * Checks that Sort returns keys inserted in scrambled order in sorted order across its linked
 * blocks.
 */
package jet.dataengine.groupengine.group;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SortTest {

	@Test
	public void indexesComeOutSortedAndOnceAcrossManyBlocks() {
		Sort sort = new Sort(new boolean[] { true });
		// 7919 shares no factor with 1500, so the keys run through 0 to 1499 twice; 1500 values
		// come out, each once.
		for (int i = 0; i < 3000; i++)
			sort.insert(new Key((i * 7919) % 1500));

		int expected = 0;
		for (SortBlock sb = sort.getFirst(); sb != null; sb = sb.getNext()) {
			Key[] keys = sb.getKeys();
			for (int i = 0; i < sb.length(); i++)
				assertEquals(expected++, keys[i].getValue());
		}
		assertEquals(1500, expected);
	}
}
