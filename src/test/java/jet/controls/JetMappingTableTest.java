/*
 * Tests JetMappingTable by adding a mapping, editing the map it returns and storing that map back
 * with setMappingHash.
 */
package jet.controls;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * A mapping table property, as a caller reads its mappings, edits them and stores them back.
 */
public class JetMappingTableTest {

	@Test
	public void mappingsEditedInPlaceAreKept() {
		JetMappingTable table = new JetMappingTable(null, "Mapping");
		table.addMapping("A", Arrays.asList("a1"));
		// The returned map already holds A, and B is added to it before it is stored back.
		Map mapping = table.getMappingHash();
		mapping.put("B", Arrays.asList("b1", "b2"));
		table.setMappingHash(mapping);
		// Two entries show that A survived the store and B was added.
		assertEquals(2, table.getMappingHash().size());
		assertEquals(Arrays.asList("b1", "b2"), table.getMappingHash().get("B"));
	}
}
