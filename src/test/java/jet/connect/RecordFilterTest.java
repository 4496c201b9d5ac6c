/*
 * Tests RecordFilter on one integer column. The filter is built from an expression string and a
 * Hashtable that maps column names to their descriptors. compare then tells whether a record made
 * by the matching model passes.
 */
package jet.connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

/**
 * A record filter, as a local security policy applies it to the fetched rows.
 */
public class RecordFilterTest {

	/**
	 * A column whose name holds the letters "in" is compared with its operator, not read as IN.
	 */
	@Test
	public void columnNameWithInKeepsItsOperator() {
		DbColDesc points = new DbColDesc("POINTS", java.sql.Types.INTEGER, 10, 0, 1);
		DbRecordModel model = new DbRecordModel(new DbColDesc[] { points }, (Groupable) null);
		Hashtable descs = new Hashtable();
		descs.put("POINTS", points);
		// The expression refers to the column as @POINTS, and the table lets the filter find
		// POINTS by that name.
		RecordFilter filter = new RecordFilter("@POINTS > 5", descs);
		Record rec = model.createRecord();
		((DbInteger) rec.getCell(0)).set(10);
		// 10 is greater than 5, so the record passes; after the cell is set to 3, it must fail.
		assertTrue(filter.compare(rec));
		((DbInteger) rec.getCell(0)).set(3);
		assertFalse(filter.compare(rec));
	}
}
