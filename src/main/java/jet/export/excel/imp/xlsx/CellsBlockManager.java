package jet.export.excel.imp.xlsx;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.util.RandomAccessFileWrapper;
import jet.export.excel.imp.xlsx.util.TempFilesManager;
import jet.export.excel.imp.xlsx.util.Util;

/*
 * The maximum count of cells in memory is limited, and each sheet's cells are split into blocks of rows.
 * Cells are kept in memory, and dumped to a temp file per sheet when the limit is reached.
 */
class CellsBlockManager {

	private int cellsInMem = 0;
	private CellsBlock currentBlock;
	private Hashtable blocksBySheet = new Hashtable();	// Hashtable<sheetId:Integer, Hashtable:<blockStartRowNum:Integer, CellsBlock>>
	private int maxCellsInMem;
	private TempFilesManager tempFilesManager;
	private int rowsPerBlock;
	private Hashtable tempRafs = new Hashtable();	// Hashtable<sheetId:Integer, RandomAccessFileWrapper>
	private Hashtable blockOffsets = new Hashtable();	// Hashtable<sheetId + blockStartRowNum:Long, Vector<Long>>
	
	CellsBlockManager(TempFilesManager tempFilesManager, int maxCellsInMem, int rowsPerBlock) {
		this.tempFilesManager = tempFilesManager;
		this.maxCellsInMem = maxCellsInMem;
		this.rowsPerBlock = rowsPerBlock;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Xlsx API: The maximum count of cells of the entire workbook in memory is " + this.maxCellsInMem);
			JRLog.trace(6, "Xlsx API: The row count of every block of cells is " + this.rowsPerBlock);
		}
	}
	
	/**
	 * Rounds the row number down to a multiple of rowsPerBlock, the key of the block that holds
	 * it. With rowsPerBlock 100, row 257 maps to 200, and that block covers rows 200 to 299.
	 */
	private int blockStart(int rowNum) {
		return (rowNum / rowsPerBlock) * rowsPerBlock;
	}

	/**
	 * Dump all the cells blocks other than the given one to the temp file
	 * until the dumped count has reached the given size, then dump the given one.
	 * 
	 * @param cellsBlock it is dumped last, only if the given size has not been reached by the others
	 * @param cellsCount it specifies the size (in count of cells) of all the cells blocks to dump
	 * @return the count of cells actually dumped
	 * @throws IOException IOException occurs while writing the temp rafs
	 * @throws XlsxDocumentException it should be forwarded to upper levels
	 */
	private int dumpBlocks(CellsBlock cellsBlock, int cellsCount) throws IOException, XlsxDocumentException {
		// The other blocks go first so the given block keeps its cells in memory as long as
		// possible. Hashtable enumeration order is unspecified, so which other blocks get dumped
		// is not tied to their row order.
		int totalDumped = 0;
		Enumeration sheets = blocksBySheet.elements();
		while (sheets.hasMoreElements()) {
			Enumeration blocks = ((Hashtable) sheets.nextElement()).elements();
			while (blocks.hasMoreElements()) {
				CellsBlock block = (CellsBlock) blocks.nextElement();
				if (block != cellsBlock) {
					totalDumped += dumpBlock(block);
					// Stop as soon as enough cells have been freed. Blocks with nothing in memory
					// add 0 and do not stop the loop unless cellsCount is 0 or less.
					if (totalDumped >= cellsCount) return totalDumped;
				}
			}
		}
		// This line is reached only when the other blocks could not free cellsCount cells.
		totalDumped += dumpBlock(cellsBlock);
		return totalDumped;
	}

	/**
	 * It should be executed after entire Excel's content has been added.
	 * Writes the cells within each cells block of the given sheet.
	 * 
	 * @param xmlWriter provides formatting details for output XML stream
	 * @param links it is used to search for links of given cells
	 * @param merges it is used to search for merges starting from given cells
	 * @param sheetId indicate which sheet it is
	 * @throws IOException IOException occurs when reading the temp rafs
	 * @throws XMLStreamException XMLStreamException occurs when writing the element and/or attribute into the output XML stream
	 * @throws XlsxDocumentException it should be forwarded to upper levels
	 */
	void writeCells(XMLStreamWriter xmlWriter, Links links, Merges merges, int sheetId) throws IOException, XMLStreamException, XlsxDocumentException {
		Hashtable cellsBlocks = (Hashtable) blocksBySheet.get(new Integer(sheetId));
		if (cellsBlocks != null) {	// if there were any cells in it or not
			// Hashtable keys have no order, so the block start rows are sorted and the blocks are
			// written in ascending row order.
			Object[] rowNums = cellsBlocks.keySet().toArray();
			Arrays.sort(rowNums);	// for ascendant order
			for (int i = 0, len = rowNums.length; i < len; i++) {
				CellsBlock block = (CellsBlock) cellsBlocks.get((Integer) rowNums[i]);
				long t = 0L;
				if (JRLog.isTrace(6)) {
					t = System.currentTimeMillis();
					JRLog.trace(6, "Xlsx API: Start writing the cells block whose start row number is " + rowNums[i] + ".");
					JRLog.trace(6, "Xlsx API: This cells block has " + block.getCellsCountInMem() + " cells in memory, and " + block.getTotalDumped() + " cells dumped. The total count of cells is " + (block.getCellsCountInMem() + block.getTotalDumped()) + ".");
					JRLog.trace(6, "Xlsx API: This cells block's minimum row number is " + block.getMinRowNum() + ", maximum row number is " + block.getMaxRowNum() + ", minimum column number is " + block.getMinColNum() + ", and maximum column number is " + block.getMaxColNum() + ".");
					JRLog.trace(6, "Xlsx API: The count of cells in memory of all cells blocks is " + cellsInMem);
				}
				// If the block's dumped cells fit beside what is already in memory, the whole
				// block is loaded, written and cleared in one pass.
				if (block.getTotalDumped() + cellsInMem < maxCellsInMem) {	// otherwise this cells block must have been dumped before, and has been filled with at least one row's cells
					cellsInMem += block.load(getTempRaf(sheetId, false), getBlockOffsets(sheetId, ((Integer) rowNums[i]).intValue(), false), block.getMinRowNum(), block.getMaxRowNum());
					block.write(xmlWriter, links, merges);
					cellsInMem -= block.clearCellsInMem();
				} else {
					if (cellsInMem > 0) {
						// This is how far memory is over the room this block's dumped cells need.
						// With max 1000, 600 in memory and 700 dumped, size is 300. This block's
						// own in-memory cells are dumped only if the other blocks cannot free that
						// much.
						int size = cellsInMem - (maxCellsInMem - block.getTotalDumped());
						cellsInMem -= dumpBlocks(block, size);
					}	// otherwise either there are no cells blocks except the given one, or none of the cells blocks has any cells in memory.
					if (block.getTotalDumped() + cellsInMem < maxCellsInMem) {	// there is enough room for loading the dumped cells of this block
						cellsInMem += block.load(getTempRaf(sheetId, false), getBlockOffsets(sheetId, ((Integer) rowNums[i]).intValue(), false), block.getMinRowNum(), block.getMaxRowNum());
						block.write(xmlWriter, links, merges);
						cellsInMem -= block.clearCellsInMem();
					} else {	// we need to load this dumped cells block by splitting it into smaller pieces
						// Rows per load is the free room divided by the block's column span. With
						// max 1000, 200 in memory and columns 3 to 12, that is 800 / 10 = 80 rows.
						int step = (maxCellsInMem - cellsInMem) / (block.getMaxColNum() - block.getMinColNum() + 1);
						if (step <= 0) step = 1;	// load at least one row at a time
						// The last range may run past getMaxRowNum when the row span is not a
						// multiple of step.
						for (int y = block.getMinRowNum(); y <= block.getMaxRowNum(); y += step) {
							cellsInMem += block.load(getTempRaf(sheetId, false), getBlockOffsets(sheetId, ((Integer) rowNums[i]).intValue(), false), y, y + step - 1);
							block.write(xmlWriter, links, merges);
							cellsInMem -= block.clearCellsInMem();
						}
					}
				}
				if (JRLog.isTrace(6)) {
					t = System.currentTimeMillis() - t;
					JRLog.trace(6, "Xlsx API: Finish writing the cells block whose start row number is " + rowNums[i] + ". The time spent is " + t + " ms.");
				}
			}
		}
		// Read-only lookup, so no temp file is created for a sheet that never dumped. The file is
		// closed once its sheet has been written, even if the sheet had no blocks.
		RandomAccessFileWrapper aTempRaf = getTempRaf(sheetId, false);	// we can close this temp file as soon as we have got all the cells from it
		if (aTempRaf != null) {
			RandomAccessFile raf = aTempRaf.getRaFile();
			if (raf != null) {
				raf.close();
			}
		}
	}
	
	/**
	 * Dump the cells in memory of the given block to the temp file of its sheet.
	 * 
	 * @param cellsBlock indicate which cells block
	 * @return the count of cells dumped
	 * @throws IOException IOException occurs while writing to file
	 * @throws XlsxDocumentException it should be forwarded to upper levels
	 */
	private int dumpBlock(CellsBlock cellsBlock) throws IOException, XlsxDocumentException {
		// Empty blocks are skipped, so no offset is recorded for a dump that holds no cells.
		if (cellsBlock.getCellsCountInMem() == 0) return 0;
		int sheetId = cellsBlock.getSheetId();
		RandomAccessFileWrapper tempRaf = getTempRaf(sheetId, true);
		RandomAccessFile raf = tempRaf.getRaFile();
		// Dumps are always appended, and t is the start offset of this dump record.
		long t = raf.length();
		raf.seek(t);
		int cellsDumped = cellsBlock.dump(raf);
		// A block can be dumped several times, so its Vector collects one offset per dump, in file
		// order. All of them are keyed by the block's start row.
		if (raf.length() > t) {
			/* for tracking where the cells of each block have been dumped to
			 * because the dumped cells are to be queried by startRowNum
			 */
			getBlockOffsets(sheetId, cellsBlock.getStartRow(), true).add(new Long(t));
			try {
				// The cache is told the file grew. Running out of space is rethrown as
				// XlsxDocumentException.
				tempFilesManager.getCache().fileUpdated(tempRaf.getFile());
			} catch (OutOfSpaceException osE) {
				throw new XlsxDocumentException(osE);
			}
		}	// else there were no cells in this block to dump
		return cellsDumped;
	}
	
	/**
	 * Adds the given cell (into the given sheet) to memory.
	 * 
	 * @param cell cell will be added
	 * @param sheetId indicate which sheet it is
	 * @throws IOException IOException occurs while dumping cells blocks
	 * @throws XlsxDocumentException it should be forwarded to upper levels
	 */
	void addCell(Cell cell, int sheetId) throws IOException, XlsxDocumentException {
		selectBlock(cell.getRowNum(), sheetId);
		cellsInMem += currentBlock.addCell(cell);
		// Once the limit is hit, at least a quarter of it is freed, so the following adds do not
		// trigger a dump on every cell. With max 10000, 2500 cells are freed, and the current
		// block is dumped last.
		if (cellsInMem >= maxCellsInMem) {
			cellsInMem -= dumpBlocks(currentBlock, (int) (maxCellsInMem * 0.25));	// 0.25 of the maximum count of cells
		}
	}
	
	/**
	 * Specify the row height of the given row in the sheet.
	 * 
	 * @param rowNum number of row
	 * @param height height in points
	 * @param sheetId indicate which sheet it is
	 * @throws XlsxDocumentException it should be forwarded to upper levels
	 * @throws IOException IOException occurs while dumping cells blocks
	 */
	void setRowHeight(int rowNum, double height, int sheetId) throws XlsxDocumentException, IOException {
		selectBlock(rowNum, sheetId);
		// A row height can add to the in-memory count, so the same limit check as addCell applies.
		cellsInMem += currentBlock.setRowHeight(rowNum, height);
		if (cellsInMem >= maxCellsInMem) {
			cellsInMem -= dumpBlocks(currentBlock, (int) (maxCellsInMem * 0.25));	// 0.25 of the maximum count of cells
		}
	}
	
	/**
	 * Selects a block for doing something to the given rowNum and sheetId.
	 * 
	 * @param rowNum indicates which row the block should cover
	 * @param sheetId indicate which sheet it is
	 */
	private void selectBlock(int rowNum, int sheetId) {
		// currentBlock is never reset to null, so this branch runs only on the first call.
		if (currentBlock == null) {	// 1. starting from the very beginning
			Hashtable cellsBlocks = new Hashtable();
			blocksBySheet.put(new Integer(sheetId), cellsBlocks);
			int blockStart = blockStart(rowNum);
			CellsBlock aCellsBlock = newBlock(blockStart, sheetId);
			cellsBlocks.put(new Integer(blockStart), aCellsBlock);
			setCurrentBlock(aCellsBlock);
		} else if (currentBlock.getSheetId() != sheetId) {	// 2. changing to another sheet
			Hashtable cellsBlocks = (Hashtable) blocksBySheet.get(new Integer(sheetId));
			if (cellsBlocks == null) {
				cellsBlocks = new Hashtable();
				blocksBySheet.put(new Integer(sheetId), cellsBlocks);
			}
			int blockStart = blockStart(rowNum);
			CellsBlock aCellsBlock = (CellsBlock) cellsBlocks.get(new Integer(blockStart));	// check for existing cellBlock
			if (aCellsBlock == null) {	// if this cell will be placed in another (new) row block
				aCellsBlock = newBlock(blockStart, sheetId);
				cellsBlocks.put(new Integer(blockStart), aCellsBlock);
			}
			setCurrentBlock(aCellsBlock);
		} else if (!currentBlock.inScope(rowNum)) {	// 3. changing to another block
			Hashtable cellsBlocks = (Hashtable) blocksBySheet.get(new Integer(sheetId));
			int blockStart = blockStart(rowNum);
			CellsBlock aCellsBlock = (CellsBlock) cellsBlocks.get(new Integer(blockStart));	// check for existing cellBlock
			if (aCellsBlock == null) {	// if this cell will be placed in another (new) row block
				aCellsBlock = newBlock(blockStart, sheetId);
				cellsBlocks.put(new Integer(blockStart), aCellsBlock);
			}
			setCurrentBlock(aCellsBlock);
		}	// Otherwise the cell should fall into the current one. Nothing need be done for this case.
	}

	/**
	 * Creates a new block and selects it as the current one.
	 * 
	 * @param startRow the first row number covered by the block
	 * @param sheetId indicate which sheet it is
	 * @return a new cells block
	 */
	private CellsBlock newBlock(int startRow, int sheetId) {
		// startRow comes from blockStart, so blocks never overlap. This method also sets the
		// current block, and callers set it again.
		CellsBlock newBlock = new CellsBlock(startRow, startRow + rowsPerBlock - 1, sheetId);
		setCurrentBlock(newBlock);
		return newBlock;
	}

	/**
	 * Selects the given block as the current one.
	 * 
	 * @param cellsBlock the block to select
	 */
	private void setCurrentBlock(CellsBlock cellsBlock) {
		currentBlock = cellsBlock;
	}
	
	/**
	 * Returns an existing temp random access file indicated by the given sheet id or a new one.
	 * 
	 * @param sheetId indicate which sheet it is
	 * @param flagWriting whether we're writting something to it or not
	 * @return temp raf (without specifying whether it's for further writing or for reading)
	 * @throws FileNotFoundException FileNotFoundException occurs while opening temp random access file
	 * @throws XlsxDocumentException it should be forwarded to upper levels
	 */
	private RandomAccessFileWrapper getTempRaf(int sheetId, boolean flagWriting) throws FileNotFoundException, XlsxDocumentException {
		// sheetId is autoboxed to the same Integer key used by put. For reading, the result is
		// null when the sheet never dumped.
		RandomAccessFileWrapper tempRaf = (RandomAccessFileWrapper) tempRafs.get(sheetId);
		if (flagWriting && tempRaf == null) {
			tempRaf = tempFilesManager.createTempRAF();
			tempRafs.put(sheetId, tempRaf);
		}
		return tempRaf;
	}

	/**
	 * Returns the offsets vector of the block which is indicated by the given sheet id and row number.
	 * 
	 * @param sheetId indicate which sheet it is
	 * @param startRowNum starting row number
	 * @param flagToCreate whether to create the vector if it does not exist yet
	 * @return the offsets vector for the given block, or null if there is none and it was not to be created
	 */
	private Vector getBlockOffsets(int sheetId, int startRowNum, boolean flagToCreate) {
		// The key combines the sheet and the start row, so blocks with the same start row in
		// different sheets stay separate.
		long key = Util.makeLong(sheetId, startRowNum);
		Vector specificBlockOffset = (Vector) blockOffsets.get(key);
		if (flagToCreate && specificBlockOffset == null) {
			specificBlockOffset = new Vector();
			blockOffsets.put(key, specificBlockOffset);
		}
		return specificBlockOffset;
	}

}
