package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * A inner row is a helper class to keep row and cell informations. The cells
 * are stored as a linklist in the row, which is also a linklist node.
 * 
 * The row is initially created with a row number. When cell values are set, the
 * cell is set to this row by called addCell method. The InnerRow keeps a pointer
 * to the first cell and all the cells are linked together.
 * 
 */
class InnerRow {

	/**
	 * The row number of this inner row.
	 */
	private int rowNum;

	/**
	 * The first cell linked to this row. If no cell is added to this row, this
	 * is null.
	 */
	private Cell firstCell;

	/**
	 * The cell last visited or added; the next insertion starts searching
	 * from here.
	 */
	private Cell currentCell;

	/**
	 * The height of this row. -1 indicates this is not set yet.
	 */
	private double height = -1;
	/**
	 * True when the height was taken from loaded data; later loads may then replace it. setHeight
	 * clears it, so a height set directly wins over loaded ones.
	 */
	private boolean heightSet = false;

	/**
	 * The next row in the linklist.
	 */
	private InnerRow nextRow;

	/**
	 * The previous row in the linklist.
	 */
	private InnerRow prevRow;

	/**
	 * Create a inner row with given row number.
	 * 
	 * @param rowNum
	 *            The given row number.
	 */
	public InnerRow(int rowNum) {
		this.rowNum = rowNum;
	}

	/**
	 * Get the row number of this inner row.
	 * 
	 * @return The row number.
	 */
	public int getRowNum() {
		return rowNum;
	}

	/**
	 * Set the next row in the linklist.
	 * 
	 * @param nextRow
	 *            The next inner row.
	 */
	public void setNextRow(InnerRow nextRow) {
		this.nextRow = nextRow;
	}

	/**
	 * Get the next row in the linklist.
	 * 
	 * @return The next inner row.
	 */
	public InnerRow getNextRow() {
		return nextRow;
	}

	/**
	 * Set the previous row in the linklist.
	 * 
	 * @param prevRow
	 *            The previous inner row.
	 */
	public void setPrevRow(InnerRow prevRow) {
		this.prevRow = prevRow;
	}

	/**
	 * Get the previous row in the linklist.
	 * 
	 * @return The previous inner row.
	 */
	public InnerRow getPrevRow() {
		return prevRow;
	}

	/**
	 * Set the height of this row. If the row is not set height yet, set the new
	 * height and then return 1. If the row is already set before, then set the
	 * new value but return 0. When the row height is set, then do not allow the
	 * row ingester to modify it since only one height value is allowed for a
	 * row.
	 * 
	 * @param height
	 *            The height of the row given by the user.
	 * @return The different of the row. If the height is changed twice, then the
	 *         total different of the row is increased by 0.
	 */
	public int setHeight(double height) {
		// Negative heights are ignored. Only the first valid height returns 1; later ones replace
		// the value but return 0.
		if (height >= 0) {
			if (this.height == -1) {
				this.height = height;
				this.heightSet = false;
				return 1;
			}
			this.height = height;
			this.heightSet = false;
		}
		return 0;
	}

	/**
	 * Get the height of the row.
	 * 
	 * @return The height of the row. If the not set height yet, then return -1.
	 */
	public double getHeight() {
		return height;
	}

	/**
	 * Replace the current cell with the given cell of the same column, unless
	 * the given cell comes from the temp file and the current cell does not.
	 * 
	 * @param cell
	 *            the replacing cell
	 */
	private void replaceCell(Cell cell) {
		// A cell loaded from the temp file never replaces a cell that was not loaded. In every
		// other case the new cell takes the current cell's place.
		if (!cell.isFromTempFile() || currentCell.isFromTempFile()) {

			Cell prevCell = currentCell.getPrevCell();
			Cell nextCell = currentCell.getNextCell();
			if (prevCell == null)
				firstCell = cell;
			else {
				prevCell.setNextCell(cell);
				cell.setPrevCell(prevCell);
			}
			if (nextCell != null) {
				nextCell.setPrevCell(cell);
				cell.setNextCell(nextCell);
			}
			currentCell = cell;
		}
	}

	/**
	 * Add a cell to this row, keeping the cells ordered by column number. If
	 * there are cells between two given cells, then the cell is added in the
	 * middle of the two cells. A cell at an already used column replaces the
	 * existing one.
	 * 
	 * @param cell
	 *            The cell
	 * @return The different of this cell added to the row (could be 0).
	 */
	public int addCell(Cell cell) {
		// currentCell is a search cursor that stays on the last added cell. Adding cells in rising
		// column order therefore only appends. Returns 1 for a new column and 0 when the column
		// already existed, even if the old cell was kept.
		short colNum = cell.getColNum();
		if (currentCell == null) {
			firstCell = cell;
			currentCell = cell;
			return 1;
		}
		// the cell need to be added to the next cell.
		short currColNum = currentCell.getColNum();
		// if the new added cell is applied to origin cell, then just cover the origin cell
		if (currColNum == colNum) {
			replaceCell(cell);
			return 0;
		} else if (currColNum < colNum) {
			// When the current cell has a column smaller than the new col
			// number, then move to the next cell, we should insert the new
			// cell
			// before the next cell. Otherwise, if there is no next cell, then
			// the new cell is appened to the current cell.
			while (currColNum < colNum) {
				Cell nextCell = currentCell.getNextCell();
				// if current cell is pointing to the last one, then make new cell
				// to be the last.
				if (nextCell == null) {
					cell.setPrevCell(currentCell);
					currentCell.setNextCell(cell);
					currentCell = cell;
					return 1;
				}
				currColNum = nextCell.getColNum();
				currentCell = nextCell;
			}
			if (currColNum == colNum) {
				replaceCell(cell);
				return 0;
			} else {
				// The loop moved past at least one cell with a smaller column, so prevCell is not
				// null here.
				Cell prevCell = currentCell.getPrevCell();
				prevCell.setNextCell(cell);
				cell.setPrevCell(prevCell);
				cell.setNextCell(currentCell);
				currentCell.setPrevCell(cell);
				currentCell = cell;
				return 1;
			}
		} else {
			// Other wise, the # current cell should be in the front of the
			// new added cell. So move to the front.
			while (currColNum > colNum) {
				Cell prevCell = currentCell.getPrevCell();
				if (prevCell == null) {
					currentCell.setPrevCell(cell);
					cell.setNextCell(currentCell);
					firstCell = cell;
					currentCell = cell;
					return 1;
				}
				currColNum = prevCell.getColNum();
				currentCell = prevCell;
			}

			if (currColNum == colNum) {
				replaceCell(cell);
				return 0;
			} else {
				// The loop moved past at least one cell with a larger column, so nextCell is not
				// null here.
				Cell nextCell = currentCell.getNextCell();
				nextCell.setPrevCell(cell);
				cell.setNextCell(nextCell);
				cell.setPrevCell(currentCell);
				currentCell.setNextCell(cell);
				currentCell = cell;
				return 1;
			}
		}
	}

	/**
	 * Dump the row to data output.
	 * 
	 * @param dos
	 *            The output where to dump the row.
	 * @return The number of set values (height and cells) that are dumped.
	 * @throws IOException
	 */
	public int dump(DataOutput dos) throws IOException {
		// Layout: the height as a double (-1 when unset), then for each cell a type byte, the
		// column as a short and the cell data, then a 0xff end byte. Cell types must never be
		// 0xff.
		int different = 0;

		if (height != -1)
			different++;

		dos.writeDouble(height);

		Cell cell = firstCell;
		while (cell != null) {

			// cell type
			dos.write(cell.getCellType());

			// column number
			dos.writeShort(cell.getColNum());

			// Now dump the cell information
			cell.dump(dos);

			different++;

			cell = cell.getNextCell();
		}

		// Write an end flag.
		dos.write(0xff);

		return different;
	}

	/**
	 * Skip the input. This will just read through and do not init any data
	 * object.
	 * 
	 * @param dis
	 * @throws IOException
	 */
	public static void skip(DataInput dis) throws IOException {
		/* double height = */dis.readDouble();

		int cellType;

		// readByte returns the 0xff end byte as -1.
		cellType = dis.readByte();
		while (cellType != -1) {
			/* short colNum = */dis.readShort();
			switch (cellType) {
				case 0:
					BlankCellImp.skip(dis);
					break;
				case 1:
					NumberCellImp.skip(dis);
					break;
				case 2:
					LabelCellImp.skip(dis);
					break;
				case 3:
					FormulaCellImp.skip(dis);
					break;
				case 4:
					BooleanCellImp.skip(dis);
					break;
			}
			cellType = dis.readByte();
		}
	}

	/**
	 * Load a row from data input.
	 * 
	 * @param dis
	 *            The input from where to load the row.
	 * @return The different of the row.
	 * 
	 * @throws IOException
	 */
	public int load(DataInput dis) throws IOException {
		// Merges a dumped row into the cells already in memory. Returns how many new values it
		// added: the height if none was set, plus cells at columns not present before.
		int different = 0;
		double height = dis.readDouble();
		// A loaded height is applied only when no height is set, or when the current one also came
		// from a load.
		if (height != -1) {
			if (heightSet)
				this.height = height;
			else if (this.height == -1) {
				this.height = height;
				this.heightSet = true;
				different++;
			}
		}

		// Load the cell information firstly, all the cells loaded from cache will be linked first.
		int cellType;
		Cell cell = null;
		Cell firstCell = null;
		Cell lastCell = null;
		int cellsCount = 0;
		cellType = dis.readByte();
		while (cellType != -1) {
			// For each cell, read the column number.
			short colNum = dis.readShort();

			// Now load the cell information.
			switch (cellType) {
				case 0:
					cell = new BlankCellImp(rowNum, colNum);
					break;
				case 1:
					cell = new NumberCellImp(rowNum, colNum);
					break;
				case 2:
					cell = new LabelCellImp(rowNum, colNum);
					break;
				case 3:
					cell = new FormulaCellImp(rowNum, colNum);
					break;
				case 4:
					cell = new BooleanCellImp(rowNum, colNum);
					break;
				default:
					RuntimeException ucte = new RuntimeException("Unknown cell type.");
					if (JRLog.isError(1)) {
						JRLog.error(1, ucte);
					}
					throw ucte;
			}
			cell.load(dis);

			if (firstCell == null)
				firstCell = cell;
			else {
				lastCell.setNextCell(cell);
				cell.setPrevCell(lastCell);
			}
			lastCell = cell;
			cellsCount++;

			cellType = dis.readByte();
		}

		// With no loaded cells, only the height can change.
		if (firstCell == null)
			return different;

		/* Then, link the loaded cells with the cells already in this InnerRow */
		// old cell list is empty, so the load cell list will become the cell list
		if (currentCell == null) {
			this.firstCell = firstCell;
			currentCell = lastCell;
			different += cellsCount;
		}
		// max column of older cell list is smaller than min column of load cell list, then link them. 
		// e.g. A1,A2 ... cc1,cc2
		else if (currentCell.getNextCell() == null && currentCell.getColNum() < firstCell.getColNum()) {
			currentCell.setNextCell(firstCell);
			firstCell.setPrevCell(currentCell);
			currentCell = lastCell;
			different += cellsCount;
		}
		// max column of load cell list is smaller than min column of current cell list, then link them
		// e.g. B1,B2 ....
		else if (this.firstCell.getColNum() > lastCell.getColNum()) {
			this.firstCell.setPrevCell(lastCell);
			lastCell.setNextCell(this.firstCell);
			this.firstCell = firstCell;
			different += cellsCount;
		}
		// load cell list and older cell list overlap, we need to pick the cell to insert one by one.
		else {
			Cell oldCell = this.firstCell;
			Cell newCell = firstCell;
			if (oldCell.getColNum() < newCell.getColNum()) {
				this.firstCell = oldCell;
				oldCell = oldCell.getNextCell();
			} else if (oldCell.getColNum() > newCell.getColNum()) {
				this.firstCell = newCell;
				newCell = newCell.getNextCell();
				different++;
			} else {
				if (oldCell.isFromTempFile())
					this.firstCell = newCell;
				else
					this.firstCell = oldCell;
				oldCell = oldCell.getNextCell();
				newCell = newCell.getNextCell();
			}
			currentCell = this.firstCell;
			while (oldCell != null && newCell != null) {
				if (oldCell.getColNum() < newCell.getColNum()) {
					currentCell.setNextCell(oldCell);
					oldCell.setPrevCell(currentCell);
					currentCell = oldCell;
					oldCell = oldCell.getNextCell();
				} else if (oldCell.getColNum() > newCell.getColNum()) {
					currentCell.setNextCell(newCell);
					newCell.setPrevCell(currentCell);
					currentCell = newCell;
					newCell = newCell.getNextCell();
					different++;
				} else {
					if (oldCell.isFromTempFile()) {
						currentCell.setNextCell(newCell);
						newCell.setPrevCell(currentCell);
						currentCell = newCell;
					} else {
						currentCell.setNextCell(oldCell);
						oldCell.setPrevCell(currentCell);
						currentCell = oldCell;
					}
					oldCell = oldCell.getNextCell();
					newCell = newCell.getNextCell();
				}
			}

			// Appends the remaining list, then walks to its tail so the cursor ends on the last
			// cell.
			if (oldCell != null) {
				currentCell.setNextCell(oldCell);
				oldCell.setPrevCell(currentCell);
				currentCell = oldCell;
				Cell currCell = oldCell.getNextCell();
				while (currCell != null) {
					currentCell = currCell;
					currCell = currCell.getNextCell();
				}
			} else if (newCell != null) {
				currentCell.setNextCell(newCell);
				newCell.setPrevCell(currentCell);
				currentCell = newCell;
				Cell currCell = newCell.getNextCell();
				different++;
				while (currCell != null) {
					currentCell = currCell;
					currCell = currCell.getNextCell();
					different++;
				}
			}

		}

		return different;
	}

	/**
	 * Write each cell as xml.
	 * 
	 * @param xmlWriter
	 * @throws IOException
	 * @throws XMLStreamException
	 * @throws XlsxDocumentException 
	 */
	public void write(XMLStreamWriter xmlWriter, Links links, Merges merges) throws IOException, XMLStreamException, XlsxDocumentException {
		xmlWriter.writeStartElement("row");
		// Rows are stored 0-based and written 1-based: row 0 becomes r="1".
		xmlWriter.writeAttribute("r", String.valueOf(getRowNum() + 1));
		if (height != -1) {
			xmlWriter.writeAttribute("ht", String.valueOf(height));
			xmlWriter.writeAttribute("customHeight", "1");
		}
		// The -2 start makes the flag true for the first cell. After that it is true only when a
		// column gap exists; for example, columns 2 then 5 give true, and 2 then 3 give false.
		int prevCol = -2;
		int currentCol;
		Cell currentCell = firstCell;
		while (currentCell != null) {
			currentCol = currentCell.getCol();
			currentCell.write(xmlWriter, links, merges, prevCol + 1 < currentCol);
			prevCol = currentCol;
			currentCell = currentCell.getNextCell();
		}
		xmlWriter.writeEndElement();
	}

}
