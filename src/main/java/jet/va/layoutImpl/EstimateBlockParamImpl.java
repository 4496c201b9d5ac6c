/*
 * Holds a block's start row, start column, row count and column count. The constructor sets these
 * values once, the getters return them, and nothing changes them afterwards.
 */
package jet.va.layoutImpl;

import jet.va.layout.EstimateBlockParam;

public class EstimateBlockParamImpl implements EstimateBlockParam {
	
	private int startRowNumber;
	private int startColNumber;
	private int rowNumbers;
	private int colNumbers;
	
	/**
	 * The arguments are stored exactly as given, with no range check, so zero or negative values
	 * are kept unchanged.
	 */
	public EstimateBlockParamImpl(int startRowNumber,int startColNumber,
			int rowNumbers,int colNumbers){
		
		this.startRowNumber = startRowNumber;
		this.startColNumber = startColNumber;

		this.rowNumbers = rowNumbers;
		this.colNumbers = colNumbers;
	}

	public int getStartRowNumber() {
		return startRowNumber;
	}

	public int getStartColNumber() {
		return startColNumber;
	}

	public int getRowNumbers() {
		return rowNumbers;
	}

	public int getcolNumbers() {
		return colNumbers;
	}

}
