/*
 * Builds an edge cursor named Row with no dimension instances and empty lists, and checks that
 * dump(1) returns normally and leaves the name of the cursor as given.
 */
package jet.dataengine8.olap.cursor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import jet.dataengine8.olap.core.DimensionInstance;
import jet.dataengine8.olap.core.node.BiLinkedList;

import org.junit.Test;

public class EdgeCursorImplTest {

	@Test
	public void dumpReturnsAndKeepsTheCursor() throws Exception {
		EdgeCursorImpl cursor = new EdgeCursorImpl(null, "Row", new DimensionInstance[0], new ArrayList(), new BiLinkedList());
		cursor.dump(1);
		assertEquals("Row", cursor.getName());
	}
}
