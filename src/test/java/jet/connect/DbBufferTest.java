package jet.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Types;
import java.util.Arrays;

import org.junit.Test;

/**
 * The buffer as a result set: its cursor moves to the rows a program asks for.
 */
public class DbBufferTest {

	/** Back from the second row to the first; to the last row by its number. */
	@Test
	public void cursorMovesBackAndToARowByNumber() throws Exception {
		DbRecordModel model = new DbRecordModel(new DbColDesc[] { new DbColDesc("N", Types.INTEGER, 10, 0, 1) },
		        (Groupable) null);
		DbBuffer buffer = new DbBuffer(true, model, 0, 10, 10);
		for (int i = 1; i <= 3; i++) {
			DbRecord r = (DbRecord) model.createRecord();
			((DbInteger) r.getCell(0)).set(i * 10);
			buffer.addRecord(r);
		}
		buffer.finish();
		assertTrue(buffer.next() && buffer.isFirst() && buffer.next() && buffer.previous());
		assertEquals(10, buffer.getInt(0));
		assertTrue(buffer.absolute(3) && buffer.isLast());
		assertEquals(30, buffer.getInt(0));
	}

	/** Binary cells of different lengths, one of them null, read back from the buffer's file. */
	@Test
	public void binaryCellsReadBackFromTheFile() throws Exception {
		DbRecordModel model = new DbRecordModel(new DbColDesc[] { new DbColDesc("B", Types.VARBINARY, 4, 0, 1) },
		        (Groupable) null);
		DbBuffer buffer = new DbBuffer(true, model, 0, 2, 1);
		byte[][] values = { { 1 }, { 2, 3, 4 }, null, { 5, 6 }, { 7 } };
		for (int i = 0; i < values.length; i++) {
			DbRecord r = (DbRecord) model.createRecord();
			if (values[i] != null)
				((DbBinary) r.getCell(0)).set(values[i]);
			buffer.addRecord(r);
		}
		buffer.finish();
		String read = "";
		for (int i = 0; i < values.length; i++) {
			DbRecord r = (DbRecord) model.createRecord();
			buffer.nextRecord(r, false);
			read += (r.getCell(0).isNull() ? "null" : Arrays.toString(((DbBinary) r.getCell(0)).get())) + " ";
		}
		assertEquals("[1] [2, 3, 4] null [5, 6] [7] ", read);
	}

	/** A FLOAT column is double precision: its value reads back with all its digits. */
	@Test
	public void floatColumnKeepsDoublePrecision() throws Exception {
		DbRecordModel model = new DbRecordModel(new DbColDesc[] { new DbColDesc("F", Types.FLOAT, 15, 0, 1) },
		        (Groupable) null);
		DbBuffer buffer = new DbBuffer(true, model, 0, 10, 10);
		DbRecord r = (DbRecord) model.createRecord();
		((DbDouble) r.getCell(0)).set(1234567.891);
		buffer.addRecord(r);
		buffer.finish();
		DbRecord read = (DbRecord) model.createRecord();
		buffer.nextRecord(read, false);
		assertEquals(1234567.891, ((DbDouble) read.getCell(0)).get(), 0);
	}

	/** An array column of FLOAT elements keeps its double values through the buffer. */
	@Test
	public void floatArrayColumnKeepsItsDoubleValues() throws Exception {
		DbColDesc desc = new DbColDesc("A", Types.FLOAT, 15, 0, 1);
		desc.setArray(true);
		DbRecordModel model = new DbRecordModel(new DbColDesc[] { desc }, (Groupable) null);
		DbBuffer buffer = new DbBuffer(true, model, 0, 10, 10);
		DbRecord r = (DbRecord) model.createRecord();
		((DbArray) r.getCell(0)).set(Types.FLOAT, new double[] { 1234567.891, 2.5 });
		buffer.addRecord(r);
		buffer.finish();
		DbRecord read = (DbRecord) model.createRecord();
		buffer.nextRecord(read, false);
		assertEquals("[1234567.891, 2.5]", Arrays.toString((double[]) ((DbArray) read.getCell(0)).getValue()));
	}
}
