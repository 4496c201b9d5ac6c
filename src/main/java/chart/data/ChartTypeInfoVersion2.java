/*
 * Lists the old codes in a table whose rows ChartAdapter reads by index, so the order of the rows
 * and the place of each code in its row decide what the code converts to.
 */
package chart.data;

/**
 * The chart types of the second version of the chart, which reports of that version store.
 * A code holds the kind of chart in the upper 16 bits and the variant in the lower ones; the
 * combined types of a chart with a second Y axis have kinds of their own.
 */
public class ChartTypeInfoVersion2
{
	/**
	 * Each code is its row number times 0x10000 plus its column, so 0x70002 is row 7, column 2;
	 * rows 5 to 7 are the combined types, which convert to a pair of current types.
	 */
	public static final int[][] BUILTINTYPES =
	{
		// bar: 2D side by side, stacked, percent; 3D side by side, stacked, percent, array
		{ 0x00000, 0x00001, 0x00002, 0x00003, 0x00004, 0x00005, 0x00006 },
		// bench
		{ 0x10000, 0x10001, 0x10002, 0x10003, 0x10004, 0x10005, 0x10006 },
		// line: 2D array, stacked, percent; 3D array
		{ 0x20000, 0x20001, 0x20002, 0x20003 },
		// area: 2D array, stacked, percent; 3D array, stacked, percent
		{ 0x30000, 0x30001, 0x30002, 0x30003, 0x30004, 0x30005 },
		// pie: 2D, 3D
		{ 0x40000, 0x40001 },
		// bar with a line on the second Y axis
		{ 0x50000, 0x50001, 0x50002, 0x50003, 0x50004, 0x50005 },
		// line with a line on the second Y axis
		{ 0x60000 },
		// bar with a stacked area on the second Y axis
		{ 0x70000, 0x70001, 0x70002 },
		// stock: high-low-close, open-high-low-close
		{ 0x80000, 0x80001 },
		// radar
		{ 0x90000 },
		// scatter: array, stacked, side by side
		{ 0xa0000, 0xa0001, 0xa0002 },
		// bubble
		{ 0xb0000 }
	};
}
