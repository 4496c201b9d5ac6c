/*
 * Checks that copying a CrossTableQuery keeps its base id and gives the copy its own option
 * object, not the one the original holds.
 */
package jet.dataengine8.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import jet.dataengine.api.query.CrossTableQueryOption;

import org.junit.Test;

public class CrossTableQueryTest {

	@Test
	public void copyWithoutManagerKeepsBaseAndOption() throws Exception {
		CrossTableQuery query = new CrossTableQuery();
		query.setOption(new CrossTableQueryOption());

		CrossTableQuery copy = (CrossTableQuery) query.copy();
		assertEquals(query.getBaseId(), copy.getBaseId());
		assertNotSame(query.getOption(), copy.getOption());
	}
}
