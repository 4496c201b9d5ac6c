/*
 * Checks that a JetMappingTable keeps mappings a caller edits in the map it got back and then
 * stores again. It also checks that mappings written with toByteArray are read back by
 * setByteArray on a new table.
 */
package jet.controls;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/**
 * A mapping table property, as a caller reads its mappings, edits them and stores them back.
 */
public class JetMappingTableTest {

	@Test
	public void mappingsEditedInPlaceAreKept() {
		JetMappingTable table = new JetMappingTable(null, "Mapping");
		table.addMapping("A", Arrays.asList("a1"));
		Map mapping = table.getMappingHash();
		mapping.put("B", Arrays.asList("b1", "b2"));
		// The edited map holds both A and B, so both must still be there after it is stored back.
		table.setMappingHash(mapping);
		assertEquals(2, table.getMappingHash().size());
		assertEquals(Arrays.asList("b1", "b2"), table.getMappingHash().get("B"));
	}

	@Test
	public void mappingsRestoredFromBytesAreRead() {
		JetMappingTable table = new JetMappingTable(null, "Mapping");
		table.addMapping("A", new Vector(Arrays.asList("a1", "a2")));
		JetMappingTable restored = new JetMappingTable(null, "Mapping");
		restored.setByteArray(table.toByteArray());
		assertEquals(1, restored.getMappingHash().size());
		assertEquals(Arrays.asList("a1", "a2"), restored.getMappingHash().get("A"));
	}
}
