package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Inclusive rectangle of rows and columns; rows are ints, columns shorts.
 */
class Region {
	private int rowFrom;
	private int rowTo;

	short colFrom;
	short colTo;

	public Region() {
	}

	/**
	 * Argument order is row, column, row, column, unlike the field write order in output.
	 */
	public Region(int _rowFrom, short _colFrom, int _rowTo, short _colTo) {
		rowFrom = _rowFrom;
		rowTo = _rowTo;
		colFrom = _colFrom;
		colTo = _colTo;
	}

	public boolean contains(int row, short col) {
		// Both bounds count, so a cell on the edge is inside.
		return rowFrom <= row && rowTo >= row && colFrom <= col && colTo >= col;
	}
    public int getArea(){
        // Inclusive bounds, e.g. rows 2..4 and cols 1..3 give 3*3 = 9.
        return (1+rowTo - rowFrom)* (1+colTo - colFrom);
    }

	/**
	 * Four shorts written by output, so 8 bytes.
	 */
	protected int getLength() {
		return 8;
	}

	void output(RandomAccessStream stream, Biff biff) throws IOException {
		biff.writeShort(stream, rowFrom);
		biff.writeShort(stream, rowTo);
		biff.writeShort(stream, colFrom);
		biff.writeShort(stream, colTo);
	}

	/**
	 * Overwrites this region's fields and also returns a new Region with the same bounds.
	 */
	Region input(RandomAccessStream stream, Biff biff) throws IOException {
		rowFrom = biff.readIntWithShortFormat(stream);
		rowTo = biff.readIntWithShortFormat(stream);
		colFrom = biff.readShort(stream);
		colTo = biff.readShort(stream);
		return new Region(rowFrom, colFrom, rowTo, colTo);
	}
}
