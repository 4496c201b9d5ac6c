/*
 * Fills a data buffer with three records of one integer column, spreads them over two crosstab
 * cell groups of one row, and checks that CTGroupDetailValue yields the amounts of each group in
 * group order. A group is tied to its record numbers only through its aggregation id, which is the
 * key of the detail index.
 */
package jet.crosstab;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;

import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import jet.connect.DbColDesc;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

import org.junit.Test;

/**
 * The detail values of a measure over the records of several crosstab cells.
 */
public class CTGroupDetailValueTest {

	@Test
	public void detailOverTwoCellsGivesEachCellsRecordsOnce() throws Exception {
		DbColDesc amount = new DbColDesc("AMOUNT", Types.INTEGER, 10, 0, 1);
		DbBufferDataImpl data = new DbBufferDataImpl(new RecordModelInfo(new DbColDesc[] { amount }), 0L, 0L,
				new DbBufferConfigImpl(new DefaultResourceStore(new File(System.getProperty("java.io.tmpdir")))));
		JDbBufferCursor cursor = data.createCursor();
		JRecord record = cursor.createRecord();
		int[] amounts = { 10, 20, 30 };
		for (int i = 0; i < amounts.length; i++) {
			// One record object is reused; addRecord takes its current value each time, as the
			// expected 10 20 30 shows.
			record.getCell(amount).setValue(String.valueOf(amounts[i]));
			data.addRecord(record);
		}
		data.finish();

		// two cells of one row: the first holds records 1 and 2, the second record 3
		CTCrossTab crossTab = new CTCrossTab();
		KeyCount keys = new KeyCount();
		CTNode row = new CTNode(crossTab, new int[] { 0, 0 }, null, null, null, null, true, keys);
		IntKeyHashtable detailIndex = new IntKeyHashtable();
		ArrayList groups = new ArrayList();
		int[][] records = { { 1, 2 }, { 3 } };
		for (int i = 0; i < records.length; i++) {
			CTGroup g = new CTGroup(crossTab, new int[] { 0, 0 },
					new CTNode(crossTab, new int[] { 0, 0 }, null, null, null, null, false, keys), row);
			// Group 1 gets the records {1, 2} and group 2 the record {3} under the same key; the
			// expected amounts show that these record numbers count from 1.
			g.setAggId(i + 1);
			IntVector rows = new IntVector();
			for (int j = 0; j < records[i].length; j++)
				rows.addElement(records[i][j]);
			detailIndex.put(i + 1, rows);
			groups.add(g);
		}

		CTGroupDetailValue detail = new CTGroupDetailValue(amount, groups, detailIndex, cursor, "AMOUNT");
		String values = "";
		while (detail.hasMoreElements())
			values += detail.nextElement() + " ";
		assertEquals("10 20 30 ", values);
	}
}
