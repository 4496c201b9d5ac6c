/*
 * Checks that LinkBlobResultSet reads through a result set already placed on its first row, taking
 * data and file name from columns mapped by name and the content type from a constant. The test
 * fills an in-memory CachedRowSet with two rows, wraps it with three LinkParam values and a
 * name-to-column map, then pages through it.
 */
package jet.dataservice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import org.junit.Test;

public class LinkBlobResultSetTest {

	/**
	 * A LinkParam takes either a column name or a constant value; the other is left null.
	 */
	private static LinkParam param(String column, String constant) {
		LinkParam p = new LinkParam();
		p.setColName(column);
		p.setConstantValue(constant);
		return p;
	}

	@Test
	public void readsMappedColumnsAndConstantsStartingOnTheCurrentRow() throws Exception {
		CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
		RowSetMetaDataImpl md = new RowSetMetaDataImpl();
		md.setColumnCount(2);
		md.setColumnName(1, "DATA");
		md.setColumnType(1, Types.VARCHAR);
		md.setColumnName(2, "FNAME");
		md.setColumnType(2, Types.VARCHAR);
		rs.setMetaData(md);
		String[][] rows = { { "abc", "a.txt" }, { "xyz", "b.txt" } };
		for (int i = 0; i < rows.length; i++) {
			rs.moveToInsertRow();
			rs.updateString(1, rows[i][0]);
			rs.updateString(2, rows[i][1]);
			rs.insertRow();
		}
		// Leaves the insert row, rewinds and steps once, so the cursor already sits on the first
		// row when the wrapper is built.
		rs.moveToCurrentRow();
		rs.beforeFirst();
		assertTrue(rs.next());

		Map mapping = new HashMap();
		mapping.put("Data", "DATA");
		mapping.put("File", "FNAME");
		LinkBlobResultSet set = new LinkBlobResultSet(rs, param("Data", null), param("File", null),
				param("Type", "text/plain"), mapping);

		// The first next of the wrapper yields the row already current rather than skipping it, so
		// "abc" and "a.txt" are read.
		assertTrue(set.next());
		assertEquals("abc", set.getString(1));
		assertEquals("a.txt", set.getString(2));
		assertEquals("text/plain", set.getString(LinkBlobService.CONTENT_TYPE));
		assertFalse(set.wasNull());
		assertTrue(set.next());
		// The name "File" resolves through the mapping to FNAME, the second row's "b.txt".
		assertEquals("b.txt", set.getString("File"));
		assertFalse(set.next());
	}
}
