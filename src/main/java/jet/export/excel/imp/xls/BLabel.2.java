package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

/**
 * LABEL record, opcode 516 (0x204): cell text.
 */
public class BLabel extends Blank 
{

	BUnicode label;

	OutputStream out;

	RandomAccessFile file;

	public BLabel(int Row, int Col, String value) {
		super(Row, Col, (short) 0);
		setLabel(value);
	}

	BLabel(InputStream source) {
		label = new BUnicode(source);
	}

	public final int opcode() {
		return 516;
	}

	public int getLength() {
		if (label == null) {
			// A null label is written as an empty string.
			setLabel("");
		}
		int ret;
		// 8218 is 8224 bytes of record data minus the 6-byte row/col/xf header. Text longer than
		// this is split into CONTINUE records.
		int maxRecordSize = 8218;
		length = label.getLength();
		if (length > maxRecordSize) {
			ret = label.split(null, 10, 8218); // 6+4(ushort)
			// When split, the first record's length is fixed: 0x2017 for 16-bit text, 0x2018
			// otherwise.
			length = ((label.grbit & 0x1) == 1) ? 0x2017 : 0x2018;
			ret += 10; // 6+4(ushort)
		} else {
			length += 6;
			ret = length + 4;
		}
		return ret;
	}

	public int output(RandomAccessStream file) throws IOException {
		int ret = 6;
		super.output(file);
		// The split string flushes its chunks to out or file, so they are lent for this call only
		// and cleared afterwards.
		label.out = out;
		label.file = this.file;
		ret += label.output(file, this);
		label.out = null;
		label.file = null;
		return ret + 4;
	}

	public void input(RandomAccessStream file) throws IOException {
		super.input(file);
		label.input(file, this);
	}

	private void setLabel(String value) {
		label = new BUnicode(value);
		label.setHighByte(true);
	}
}
