/*
 * Maps an old type code by finding its row and column in the version 2 table and reading the
 * matching cell, or a pair of cells, of the current table; the row decides the rule.
 */
package chart.data;

/**
 * Converts the chart types of the second version of the chart to the current ones.
 */
public class ChartAdapter
{
	/**
	 * Returns the current type of a type of the second version, or the primary and the
	 * secondary type for the combined types, whose second chart uses the second Y axis. A type
	 * that is no type of the second version is returned as it is.
	 */
	public static int[] convertVersion2ToVersion3(int type)
	{
		int[][] v2 = ChartTypeInfoVersion2.BUILTINTYPES;
		int[][] v3 = ChartTypeInfo.BUILTINTYPES;
		for (int i = 0; i < v2.length; i++)
		{
			for (int j = 0; j < v2[i].length; j++)
			{
				// The first match wins, and any code present in the version 2 table is converted.
				if (v2[i][j] != type)
				{
					continue;
				}
				switch (i)
				{
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						// bar, bench, line, area and pie keep their places
						return new int[]{ v3[i][j] };
					case 5:
						// bar side by side, stacked or percent with an array or stacked line
						return new int[]{ v3[0][j % 3], j < 3 ? v3[2][0] : v3[2][1] };
					case 6:
						return new int[]{ v3[2][0], v3[2][0] };
					case 7:
						// bar with a stacked area
						return new int[]{ v3[0][j], v3[3][1] };
					case 8:
						// high-low-close and open-high-low-close stock
						return new int[]{ v3[10][j + 1] };
					case 9:
						return new int[]{ v3[5][0] };
					case 10:
						return new int[]{ v3[8][j] };
					default:
						// Only row 11, bubble, reaches here, and it becomes 0x20009.
						return new int[]{ v3[9][0] };
				}
			}
		}
		return new int[]{ type };
	}
}
