/*
 * Holds the field and grid-info arrays for one rendered block of a crosstab: column-header rows,
 * row-header columns, body cells with one slot per aggregate, labels and titles. The arrays are
 * sized once in the constructor and filled by callers through the getters. The block also carries
 * its column range, an expansion column, crosstab variables and formula values, which are set
 * separately.
 */
package jet.crosstab;

import java.util.Hashtable;

import jet.crosstab.layout.CrosstabVariables;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;

public class CTBlock {
	/**
	 * Column range of the block, set and read only through the accessors.
	 */
	int sc;

	int ec;

	// each header
	DSCTField[][] xhdFlds;

	DSCTField[][] yhdFlds;

	// each body
	DSCTField[][][] bodyFlds;

	// label
	DSCTField[][] labFlds;

	DSCTField[] colTitleFields;

	DSCTField[] rowTitleFields;

	// grid info
	// each header
	CTGridInfo[][] xhdGrds;

	CTGridInfo[][] yhdGrds;

	// each body
	CTGridInfo[][] bodyGrds;

	// label
	CTGridInfo[] labGrds;

	CTGridInfo[] colTitleGrids;

	CTGridInfo[] rowTitleGrids;

	/**
	 * Stays -1 until setExpCol is called.
	 */
	private int expCol = -1;

	boolean needHdLabel = false;

	private CrosstabVariables ctps = null;

	private Hashtable formulaValues = null;

	/**
	 * totxCols counts the row-header columns as well, so body and column-label widths are totxCols
	 * - yHdCols. For example, 2 header rows, 1 header column, 5 total columns, 6 rows and 3 bodies
	 * give header arrays 2x5 and 6x1, and a body array 6x4x3. Labels are 6x3 when isRow is true
	 * and 4x3 otherwise. Grid arrays drop the per-body dimension.
	 */
	public CTBlock(int xHdRows, int yHdCols, int totxCols, int totyRows,
			int bodys, boolean isRow, boolean needGrid) {
		xhdFlds = new DSCTField[xHdRows][totxCols];
		yhdFlds = new DSCTField[totyRows][yHdCols];
		bodyFlds = new DSCTField[totyRows][totxCols - yHdCols][bodys];
		labFlds = new DSCTField[isRow ? totyRows : (totxCols - yHdCols)][bodys];
		colTitleFields = new DSCTField[xHdRows];
		rowTitleFields = new DSCTField[yHdCols];
		// Without needGrid, every grid getter returns null.
		if (needGrid) {
			xhdGrds = new CTGridInfo[xHdRows][totxCols];
			yhdGrds = new CTGridInfo[totyRows][yHdCols];
			bodyGrds = new CTGridInfo[totyRows][totxCols - yHdCols];
			labGrds = new CTGridInfo[isRow ? totyRows
					: (totxCols - yHdCols)];
			colTitleGrids = new CTGridInfo[xHdRows];
			rowTitleGrids = new CTGridInfo[yHdCols];
		}
	}

	/**
	 * Drops only the arrays. The column range, expCol, variables and formula values are kept.
	 */
	public void clear() {
		xhdFlds = null;
		yhdFlds = null;
		bodyFlds = null;
		labFlds = null;
		colTitleFields = null;
		rowTitleFields = null;
		xhdGrds = null;
		yhdGrds = null;
		bodyGrds = null;
		labGrds = null;
		colTitleGrids = null;
		rowTitleGrids = null;
	}

	private void reset() {
	}

	public CrosstabVariables getCtps() {
		return ctps;
	}

	public void setCtps(CrosstabVariables ctps) {
		this.ctps = ctps;
	}

	public int getSc() {
		return sc;
	}

	public void setSc(int sc) {
		this.sc = sc;
	}

	public int getEc() {
		return ec;
	}

	public void setEc(int ec) {
		this.ec = ec;
	}

	public DSCTField[][] getXhdFlds() {
		return xhdFlds;
	}

	public DSCTField[][] getYhdFlds() {
		return yhdFlds;
	}

	public DSCTField[][][] getBodyFlds() {
		return bodyFlds;
	}

	public DSCTField[][] getLabFlds() {
		return labFlds;
	}

	public DSCTField[] getColTitleFields() {
		return colTitleFields;
	}

	public DSCTField[] getRowTitleFields() {
		return rowTitleFields;
	}

	public CTGridInfo[][] getXhdGrds() {
		return xhdGrds;
	}

	public CTGridInfo[][] getYhdGrds() {
		return yhdGrds;
	}

	public CTGridInfo[][] getBodyGrds() {
		return bodyGrds;
	}

	public CTGridInfo[] getLabGrds() {
		return labGrds;
	}

	public CTGridInfo[] getColTitleGrids() {
		return colTitleGrids;
	}

	public CTGridInfo[] getRowTitleGrids() {
		return rowTitleGrids;
	}

	public boolean isNeedHdLabel() {
		return needHdLabel;
	}

	public void setNeedHdLabel(boolean needHdLabel) {
		this.needHdLabel = needHdLabel;
	}

	public Hashtable getFormulaValues() {
		return formulaValues;
	}

	public void setFormulaValues(Hashtable formulaValues) {
		this.formulaValues = formulaValues;
	}

	public int getExpCol() {
		return expCol; 
	}

	public void setExpCol(int addedCols) {
		expCol = addedCols;
	}
}
