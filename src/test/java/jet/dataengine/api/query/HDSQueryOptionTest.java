package jet.dataengine.api.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The options of a query on a hierarchical data source, as the report engine sets them on a copy
 * of the shared default.
 */
public class HDSQueryOptionTest {

	@Test
	public void aCopyKeepsTheNoRecordFlagAndTheDmtFile() throws Exception {
		HDSQueryOption option = HDSQueryOption.defaultOption.copy();
		option.setMaxRecords(5);
		option.setDmtFile("orders.dmt");
		option.setNoRecord(true);
		HDSQueryOption copy = option.copy();
		assertEquals(5, copy.getMaxRecords());
		assertEquals("orders.dmt", copy.getDmtFile());
		assertTrue(copy.isNoRecord());
	}
}
