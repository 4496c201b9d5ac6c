/*
 * Runs the RECNOTSATISFY aggregation, with an equals-5 comparer on QTY, over two records holding 3
 * and 4, and checks the group result reads true on repeated reads.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;

import java.sql.Types;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.util.DbValueComparer;

import org.junit.Test;

/**
 * The group filter "not exist QTY = 5" over a group whose rows hold 3 and 4.
 */
public class RecNotSatisfyTest {

	@Test
	public void aGroupWithNoMatchingRowReadsTrueEachTime() {
		DbColDesc qty = new DbColDesc("QTY", Types.INTEGER, 10, 0, 1);
		DbRecordModel model = new DbRecordModel(new DbColDesc[] { qty }, (Groupable) null);
		DbValueComparer comparer = new DbValueComparer();
		comparer.columnName = "QTY";
		comparer.value = DbValue.makeDbValue(qty);
		comparer.value.setValue("5");
		comparer.operator = DbValueComparer.EQUALS;
		// mapCode returns an array whose first entry is the aggregation, which is then fed one
		// record at a time through exec.
		Aggregation filter = RecAggregation.mapCode("RECNOTSATISFY", "QTY", "G", true, comparer, false, false)[0];
		for (String v : new String[] { "3", "4" }) {
			Record rec = model.createRecord();
			rec.getCell(0).setValue(v);
			filter.exec(rec);
		}
		// Neither 3 nor 4 equals 5, so no row satisfies the comparer and the group passes the
		// filter.
		assertEquals("true", filter.getValue().toString());
		// A second read must give the same answer, so getValue is expected to leave the result
		// unchanged.
		assertEquals("true", filter.getValue().toString());
	}
}
