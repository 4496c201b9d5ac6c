/*
 * Loads two rows into a relation pool, hands the pool to OnScreenFilter and counts the available
 * values of column A, checking that rows whose hashes collide are not merged as if they were
 * equal.
 */
package jet.dataengine8.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Types;
import java.util.Hashtable;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import jet.dataengine.api.query.ParameterValueList;

import org.junit.Test;

public class OnScreenFilterTest {

	@Test
	public void distinctRowsWithEqualHashesAreBothKept() throws Exception {
		RelationOption option = new RelationOption();
		option.setDiskStore(new DefaultResourceStore(new File(System.getProperty("java.io.tmpdir"))).getDiskStore());
		// The pool has two integer columns, A and B, and spills to a disk store in the system
		// temporary directory.
		RelationPool pool = new RelationPool("", new RelationMetaData(new JAttribute[] {
				new Attribute("A", Types.INTEGER, 0, 0, 0, 0, false), new Attribute("B", Types.INTEGER, 0, 0, 0, 0, false) }), option);
		PooledRecord record = (PooledRecord) pool.createRecord();
		// (1, 100) and (2, 83) hash alike: each column multiplies the hash by 17
		int[][] rows = { { 1, 100 }, { 2, 83 } };
		// With a multiplier of 17, 1·17+100 and 2·17+83 both give 117, so the hashes match
		// whatever value the hash starts from.
		for (int i = 0; i < rows.length; i++) {
			// One record object is reused: reset clears it, the two putInt calls fill A then B,
			// and appendRecord stores the row.
			record.reset();
			record.putInt(rows[i][0]);
			record.putInt(rows[i][1]);
			pool.appendRecord(record);
		}
		// Appending is closed before the filter reads the pool.
		pool.appendFinished();
		OnScreenFilter filter = new OnScreenFilter();
		filter.setOriginalData(new OnScreenFilterOriginalData[] {
				new OnScreenFilterOriginalData(pool, null, new ParameterValueList(), true) }, new String[] { "A", "B" });
		filter.filter(null, new ParameterValueList(), new Hashtable());

		// A holds 1 and 2, so two values must come back even though the full rows hash alike.
		IRelationData values = filter.getAvailableValues(new String[] { "A" });
		IRowID rowID = values.createRowID();
		int count = 0;
		while (rowID.next())
			count++;
		assertEquals(2, count);
	}
}
