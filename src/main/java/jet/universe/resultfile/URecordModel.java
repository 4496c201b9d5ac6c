/*
 * Holds column descriptions together with a record count. write and read form a matched pair for a
 * binary header: an int column count, then each column's name, SQL type, precision, scale,
 * nullable, flag and encoding, then the record count.
 */
package jet.universe.resultfile;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;

public class URecordModel extends DbRecordModel {
	private int recordCount;

	public URecordModel(DbColDesc[] colDescs) {
		super(colDescs, (Groupable) null);
	}

	public void setRecordCount(int c) {
		recordCount = c;
	}

	public int getRecordCount() {
		return recordCount;
	}

	/**
	 * With zero columns only the count 0 is written, and the record count is left out.
	 */
	public void write(DataOutput out) throws IOException {
		DbColDesc[] coldescs = getColDescs();
		out.writeInt(coldescs.length);
		if (coldescs.length != 0) {
			for (int i = 0; i < coldescs.length; i++) {
				out.writeUTF(coldescs[i].getColName());
				out.writeInt(coldescs[i].getSqlType());
				out.writeInt(coldescs[i].getPrecision());
				out.writeInt(coldescs[i].getScale());
				out.writeInt(coldescs[i].getNullable());
				out.writeInt(coldescs[i].getFlag());
				out.writeUTF(coldescs[i].getEncodingName());
			}
			out.writeInt(recordCount);
		}
	}

	/**
	 * Returns null when the stored column count is 0, which matches write leaving out the record
	 * count in that case.
	 */
	public static URecordModel read(DataInput in) throws IOException {
		int colLen = in.readInt();
		URecordModel ret = null;
		if (colLen != 0) {
			DbColDesc[] coldescs = new DbColDesc[colLen];
			for (int i = 0; i < coldescs.length; i++) {
				// Java evaluates arguments left to right, so the name and the four ints are
				// consumed in the order write emitted them.
				coldescs[i] = new DbColDesc(in.readUTF(), in.readInt(),
						in.readInt(), in.readInt(), in.readInt());
				coldescs[i].setFlag(in.readInt());
				coldescs[i].setEncodingName(in.readUTF());
			}
			ret = new URecordModel(coldescs);
			// The record count is read last because write places it after all the column
			// descriptions.
			ret.setRecordCount(in.readInt());
		}
		return ret;
	}
}
