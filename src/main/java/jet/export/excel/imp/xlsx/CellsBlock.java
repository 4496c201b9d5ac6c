package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.util.RandomAccessFileWrapper;

/**
 * The block of cells, which is used for dumping and loading so that it is
 * time-consuming to travel too many cells.
 * 
 */
class CellsBlock {
	/**
	 * the row num of first row
	 */
	private int startRow;

	/**
	 * the row num of last row
	 */
	private int endRow;

	/**
	 * the sheet id of cells in this block.
	 */
	private int sheetId;

	/**
	 * Rows in this block, grouped by {@code (row num - startRow) / BLOCK_SIZE}.
	 * Each group holds its first row and the most recently accessed row.
	 */
	private InnerRow[][] rows;

	/**
	 * Count of cells in the cells block which have been dumped to persistence
	 * storage.
	 */
	private int totalDumped = 0;

	/**
	 * the max col num of cells
	 */
	private short maxColNum = -1;

	/**
	 * the min col num of cells
	 */
	private short minColNum = -1;

	/**
	 * the min row num of cells
	 */
	private int minRowNum = -1;

	/**
	 * the max row num of cells
	 */
	private int maxRowNum = -1;

	/**
	 * Count of cells in mem, which are not dumped to persistence storage.
	 */
	private int cellsCountInMem = 0;

	private final static int BLOCK_SIZE = 100;

	public CellsBlock(int startRow, int endRow, int sheetId) {
		this.startRow = startRow;
		this.endRow = endRow;
		this.sheetId = sheetId;
		int rowsCount = this.endRow - this.startRow + 1;
		// Number of groups is the ceiling of rowsCount / BLOCK_SIZE. For example, rows 0 to 249
		// give 250 rows and 3 groups.
		this.rows = new InnerRow[rowsCount / BLOCK_SIZE
				+ (rowsCount % BLOCK_SIZE == 0 ? 0 : 1)][];
	}

	/**
	 * @return the sheetId
	 */
	public int getSheetId() {
		return sheetId;
	}

	/**
	 * @return the startRow
	 */
	public int getStartRow() {
		return startRow;
	}

	/**
	 * Add a cell
	 * 
	 * @param cell
	 */
	public int addCell(Cell cell) {
		int rowNum = cell.getRowNum();
		short colNum = cell.getColNum();
		if (maxColNum < colNum) {
			maxColNum = colNum;
		}
		// -1 means no cell has been added yet.
		if (minColNum > colNum || minColNum == -1) {
			minColNum = colNum;
		}
		// The count returned by the row is added to cellsCountInMem, and dump later subtracts it.
		int added = rowAt(rowNum).addCell(cell);
		cellsCountInMem += added;
		return added;
	}

	/**
	 * <p>Return the row at the specified row number.</p>
	 * If such row does not exist, create one.
	 * 
	 * @param rowNum
	 *            the number of the row, which start with {@code 0}
	 * @return the row at the specified row number
	 */
	private InnerRow rowAt(int rowNum) {
		if (maxRowNum < rowNum) {
			maxRowNum = rowNum;
		}
		if (minRowNum > rowNum || minRowNum == -1) {
			minRowNum = rowNum;
		}
		return findOrCreateRow(rowNum);
	}

	private InnerRow findOrCreateRow(int i) {
		InnerRow row = null;
		// The row number must lie in startRow..endRow, or the group index is out of range. Each
		// group is a list of rows sorted by ascending row number. Slot 0 is its head and slot 1 is
		// the last row accessed.
		InnerRow[] blockRows = rows[(i - startRow) / BLOCK_SIZE];
		if (blockRows == null) {
			InnerRow tmp = new InnerRow(i);
			// A new group starts with one row, which is both its head and its cursor.
			blockRows = new InnerRow[] { tmp, tmp };
			rows[(i - startRow) / BLOCK_SIZE] = blockRows;
			return tmp;
		} else {
			// The search starts from the cursor rather than the head, so access near the last row
			// touched takes few steps.
			int currRowNum = blockRows[1].getRowNum();
			if (currRowNum == i) {
				return blockRows[1];
			} else if (currRowNum < i) {
				row = null;
				while (currRowNum < i) {
					InnerRow nextRow = blockRows[1].getNextRow();
					if (nextRow == null) {
						InnerRow tmpRow = new InnerRow(i);
						tmpRow.setPrevRow(blockRows[1]);
						blockRows[1].setNextRow(tmpRow);
						blockRows[1] = tmpRow;
						return tmpRow;
					}
					currRowNum = nextRow.getRowNum();
					blockRows[1] = nextRow;
				}
				if (currRowNum == i) {
					return blockRows[1];
				}
				// The cursor has now passed i, so the new row goes just before it. The cursor's
				// previous row is non-null because the cursor moved forward at least once.
				InnerRow tmpRow = new InnerRow(i);
				InnerRow prev = blockRows[1].getPrevRow();
				prev.setNextRow(tmpRow);
				tmpRow.setPrevRow(prev);
				tmpRow.setNextRow(blockRows[1]);
				blockRows[1].setPrevRow(tmpRow);
				blockRows[1] = tmpRow;
				return tmpRow;
			} else {
				row = null;
				while (currRowNum > i) {
					InnerRow prevRow = blockRows[1].getPrevRow();
					if (prevRow == null) {
						// The new row is smaller than every row in the group, so it becomes the
						// head in slot 0.
						InnerRow tmpRow = new InnerRow(i);
						tmpRow.setNextRow(blockRows[1]);
						blockRows[1].setPrevRow(tmpRow);
						blockRows[0] = tmpRow;
						blockRows[1] = tmpRow;
						return tmpRow;
					}
					currRowNum = prevRow.getRowNum();
					blockRows[1] = prevRow;
				}
				if (currRowNum == i) {
					return blockRows[1];
				}
				// The cursor is now below i, so the new row goes just after it.
				InnerRow tmpRow = new InnerRow(i);
				InnerRow next = blockRows[1].getNextRow();
				next.setPrevRow(tmpRow);
				tmpRow.setNextRow(next);
				tmpRow.setPrevRow(blockRows[1]);
				blockRows[1].setNextRow(tmpRow);
				blockRows[1] = tmpRow;
				return tmpRow;
			}
		}
	}

	public short getMinColNum() {
		return this.minColNum;
	}

	public short getMaxColNum() {
		return this.maxColNum;
	}

	public int getMinRowNum() {
		return minRowNum;
	}

	public int getMaxRowNum() {
		return maxRowNum;
	}

	/**
	 * @param rowNum
	 *            the row number
	 * @return whether the row number is in the scope of this block
	 */
	public boolean inScope(int rowNum) {
		if (rowNum >= startRow && rowNum <= endRow) {
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * Dump cells in this block to persistence storage.
	 * </p>
	 * 
	 * @param mfile
	 *            the persistence storage
	 * @return the count of dumped cells
	 * @throws IOException
	 * @throws XlsxDocumentException
	 */
	public int dump(RandomAccessFile mfile) throws IOException,
			XlsxDocumentException {
		long currTime = System.currentTimeMillis();
		int cellsCount = 0;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// Output is split into chunks of about 10000 cells. Each chunk is an int length
			// followed by records of an int row number and the row data, ending with -1. The block
			// ends with an int -1. load reads exactly this layout.
			int dumpCellsThreshold = 10000;
			int iFlush = dumpCellsThreshold;
			for (int i = 0; i < rows.length; i++) {
				if (rows[i] != null) {
					InnerRow row = rows[i][0];
					while (row != null) {
						dos.writeInt(row.getRowNum());
						cellsCount += row.dump(dos);
						// The check runs only after whole rows, so a row never spans two chunks.
						// For example, if cellsCount reaches 10230, the next flush comes at 20230.
						if (cellsCount >= iFlush) {
							dos.writeInt(-1); //row flag
							byte[] filebytes = baos.toByteArray();
							mfile.writeInt(filebytes.length);
							mfile.write(filebytes);
							// DataOutputStream writes straight through to baos, so resetting baos
							// is enough to start the next chunk.
							baos.reset();
							iFlush = cellsCount + dumpCellsThreshold;
						}
						row = row.getNextRow();
					}
					// Each group is released once it is written, so memory falls as the dump
					// proceeds.
					rows[i] = null;
				}
			}
			// The last chunk may hold only this flag if the final row triggered a flush.
			dos.writeInt(-1); //row flag

			byte[] filebytes = baos.toByteArray();
			mfile.writeInt(filebytes.length);
			mfile.write(filebytes);
			mfile.writeInt(-1); //block flag
		} finally {
			dos.close();
		}
		this.totalDumped += cellsCount;
		// cellsCountInMem drops only by what was dumped, which keeps it in step with addCell and
		// load.
		cellsCountInMem -= cellsCount;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Xlsx API: "
					+ cellsCount
					+ " cells are dumped in a cells block whose sheet id is "
					+ sheetId + " and start row number is " + startRow + ". "
					+ "The time spent is "
					+ (System.currentTimeMillis() - currTime) + " ms.");
		}
		return cellsCount;
	}

	/**
	 * Clear the cells which are in mem.
	 */
	public int clearCellsInMem() {
		// Returns the number of cells dropped without dumping them.
		int cellsCount = cellsCountInMem;
		for (int i = 0; i < rows.length; i++) {
			rows[i] = null;
		}

		cellsCountInMem = 0;
		return cellsCount;
	}

	/**
	 * Set the height of a row
	 */
	public int setRowHeight(int rowNum, double height) {
		// The value returned by setHeight counts toward cellsCountInMem in the same way as
		// addCell.
		int set = this.rowAt(rowNum).setHeight(height);
		cellsCountInMem += set;
		return set;
	}

	/**
	 * @return the totalDumped
	 */
	public int getTotalDumped() {
		return totalDumped;
	}

	/**
	 * @return the cellsCountInMem
	 */
	public int getCellsCountInMem() {
		return cellsCountInMem;
	}

	/**
	 * <p>
	 * Load cells from the persistence storage by the offsets.
	 * </p>
	 * 
	 * @param offsets
	 *            the offsets, which are the beginning position of the cell in
	 *            the persistence storage
	 * @param fromRow
	 *            the first row number of the data which require to be loaded
	 * @param toRow
	 *            the last row number of the data which require to be loaded
	 * @throws IOException
	 */
	public int load(RandomAccessFileWrapper mfile, Vector offsets,
			int fromRow, int toRow) throws IOException {
		long currTime = System.currentTimeMillis();
		RandomAccessFile raf = null;
		if (mfile != null) {
			raf = mfile.getRaFile();
		}
		if (raf == null || offsets == null) {
			return 0;
		}

		//temporary buffer for cells
		InnerRow row;
		//the cells loaded from mfile
		int cellsCount = 0;

		for (int i = 0; i < offsets.size(); i++) {
			// Each offset is a Long position where one dump call began writing its chunks.
			long offset = (Long) offsets.get(i);
			raf.seek(offset);
			int blockLen = raf.readInt();
			while (blockLen != -1) {
				byte[] blockBuf = new byte[blockLen];
				raf.read(blockBuf);
				DataInputStream rafStream = new DataInputStream(
						new ByteArrayInputStream(blockBuf));
				try {
					int rowNum = -1;
					while ((rowNum = rafStream.readInt()) != -1) {
						//to reduce memory occupation
						if (rowNum < fromRow || rowNum > toRow) {
							InnerRow.skip(rafStream);
							continue;
						}
						// findOrCreateRow is used instead of rowAt, so loading does not change the
						// min and max row numbers.
						row = findOrCreateRow(rowNum);
						cellsCount += row.load(rafStream);
					}
				} finally {
					rafStream.close();
				}
				blockLen = raf.readInt();
			}
		}
		this.cellsCountInMem += cellsCount;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Xlsx API: " + cellsCount
					+ " cells are loaded in a cells block whose sheet id is "
					+ sheetId + " from row " + fromRow + " to row "
					+ toRow + ". " + "The time spent is "
					+ (System.currentTimeMillis() - currTime) + " ms.");
		}
		return cellsCount;
	}

	/**
	 * Write cells in this block to file.
	 * 
	 * @param xmlWriter
	 *            the StAX writer
	 * @param links
	 * @param merges
	 * @throws IOException
	 * @throws XlsxDocumentException
	 * @throws XMLStreamException
	 */
	void write(XMLStreamWriter xmlWriter, Links links, Merges merges)
			throws IOException, XlsxDocumentException, XMLStreamException {
		long currTime = System.currentTimeMillis();
		InnerRow row;
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] != null) {
				row = rows[i][0];
				// Groups are visited in index order and each list from its head, so rows are
				// written in ascending order.
				while (row != null) {
					row.write(xmlWriter, links, merges);
					row = row.getNextRow();
				}
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"Xlsx API: The cells block whose sheet id is " + sheetId
							+ " and start row number is " + startRow
							+ " is writen. " + "The time spent is "
							+ (System.currentTimeMillis() - currTime) + " ms.");
		}
	}

}
