/*
 * Fills a relation pool that has one VARCHAR column, wraps it in a SetExpRelationData sorted on
 * that column, and reads the rows back in order through a row ID and a tuple. All appends are
 * finished before the pool is wrapped, and the sorted relation is closed at the end.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Types;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import org.junit.Test;

public class SetExpRelationDataTest {

	@Test
	public void rowsAreSortedByTheGivenColumnsWhenNotMadeUnique() throws Exception {
		RelationOption option = new RelationOption();
		// The option gets a disk store rooted in the system temporary directory.
		option.setDiskStore(new DefaultResourceStore(new File(System.getProperty("java.io.tmpdir"))).getDiskStore());
		RelationPool pool = new RelationPool("",
				new RelationMetaData(new JAttribute[] { new Attribute("NAME", Types.VARCHAR, 0, 0, 20, 0, false) }), option);
		Record record = pool.createRecord();
		for (String name : new String[] { "b", "a", "c", "a" }) {
			// One record is reused for every row, so it is reset before each name to hold only the
			// current value.
			record.reset();
			record.putString(name);
			pool.appendRecord(record);
		}
		pool.appendFinished();

		// With these flags the duplicate "a" is kept, so all four rows come back sorted: the input
		// b, a, c, a reads back as aabc.
		IRelationData sorted = new SetExpRelationData("", pool, new String[] { "NAME" }, true, false);
		IRowID rowID = sorted.createRowID();
		ITuple tuple = sorted.createTuple();
		StringBuilder names = new StringBuilder();
		while (rowID.next()) {
			tuple.init(rowID.getCurrentRowID());
			// Tuple columns are numbered from 1 here, and NAME is the only column.
			names.append(tuple.getString(1));
		}
		assertEquals("aabc", names.toString());
		sorted.close();
	}
}
