/*
 * Holds the memory thresholds of the .xlsx writer, read only through getters.
 */
package jet.export.excel.api;

/**
 * Memory limits of the .xlsx writer: how many cells, shared strings, hyperlinks and merged
 * ranges are kept in memory before the rest goes to temporary files, and how many rows make up
 * one block of cells.
 */
public class PerformanceConfig
{
	/**
	 * There are no setters or constructor arguments, so every instance holds these defaults.
	 */
	private int maxCellsInMem = 200000;

	/**
	 * Rows grouped per cell block, 1000 by default.
	 */
	private int cellsBlockRowCount = 1000;

	private int maxStringsInMem = 50000;

	private int maxLinksInMem = 10000;

	private int maxMergesInMem = 10000;

	public int getMaxCellsInMem( )
	{
		return maxCellsInMem;
	}

	public int getCellsBlockRowCount( )
	{
		return cellsBlockRowCount;
	}

	public int getMaxStringsInMem( )
	{
		return maxStringsInMem;
	}

	public int getMaxLinksInMem( )
	{
		return maxLinksInMem;
	}

	public int getMaxMergesInMem( )
	{
		return maxMergesInMem;
	}
}
