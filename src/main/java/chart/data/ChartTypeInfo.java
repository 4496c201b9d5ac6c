/*
 * Reads the parts of a type code by masking without shifting, so each getter returns its part at
 * its own bit position, to be compared with constants of the same bits. Codes are found in the
 * table of built-in types by a search row by row.
 */
package chart.data;

/**
 * The chart types. A type code is made of four parts, each in its own bits:
 * the primary type (0xff: 0 bar, 1 bench, 2 line, 3 area, 4 pie, 5 radar, 6 gauge, 7 surface,
 * 8 scatter, 9 bubble, 0x0a stock, 0x0b bullet, 0x0d indicator, 0x0e organization, 0x13 heat map),
 * the sub type (0xf00: 0 stacked, 0x100 percent, 0x200 side by side, 0x300 array, or the variant of
 * the primary type), the effect (0xf000: 0 for 2D, 0x1000 for 3D, 0x2000 for spark lines) and the
 * series type (0xf0000: the number of values of a data item less one, times 0x10000).
 */
public class ChartTypeInfo
{
	/**
	 * Example: getSubType(0x1302) returns 0x300, not 3, and getSeriesType(0x3000a) returns
	 * 0x30000.
	 */
	public static final int PRIMTYPE_MASK = 0xff;
	public static final int SUBTYPE_MASK = 0xf00;
	public static final int EFFECT_MASK = 0xf000;
	public static final int SERIESTYPE_MASK = 0xf0000;

	public static final int EFFECT_2D = 0x0;
	public static final int EFFECT_3D = 0x1000;
	public static final int EFFECT_SPARKLINE = 0x2000;

	/**
	 * The built-in types, one row for each kind of chart.
	 */
	public static final int[][] BUILTINTYPES =
	{
		// bar: 2D side by side, stacked, percent; 3D side by side, stacked, percent, array
		{ 0x200, 0x000, 0x100, 0x1200, 0x1000, 0x1100, 0x1300 },
		// bench
		{ 0x201, 0x001, 0x101, 0x1201, 0x1001, 0x1101, 0x1301 },
		// line: 2D array, stacked, percent; 3D array
		{ 0x302, 0x002, 0x102, 0x1302 },
		// area: 2D array, stacked, percent; 3D array, stacked, percent
		{ 0x303, 0x003, 0x103, 0x1303, 0x1003, 0x1103 },
		// pie: 2D, 3D, 2D donut
		{ 0x004, 0x1004, 0x104 },
		// radar
		{ 0x005 },
		// gauge: dial, bar, ball
		{ 0x006, 0x106, 0x206 },
		// surface
		{ 0x1007 },
		// scatter: array, stacked, side by side; x and y
		{ 0x10008, 0x10108, 0x10208 },
		// bubble: x, y and size
		{ 0x20009 },
		// stock: high-low, high-low-close, open-high-low-close
		{ 0x1020a, 0x2010a, 0x3000a },
		// bullet
		{ 0x00b },
		// indicator
		{ 0x00d },
		// organization
		{ 0x00e },
		// heat map
		{ 0x013 },
		// spark lines: line, bar, area
		{ 0x2302, 0x2200, 0x2303 }
	};

	public static int getPrimType(int type)
	{
		return type & PRIMTYPE_MASK;
	}

	public static int getSubType(int type)
	{
		return type & SUBTYPE_MASK;
	}

	public static int getEffect(int type)
	{
		return type & EFFECT_MASK;
	}

	public static int getSeriesType(int type)
	{
		// Example: 0x2010a, high-low-close, gives 0x20000, three values per item less one.
		return type & SERIESTYPE_MASK;
	}

	public static boolean is3D(int type)
	{
		// Only the effect bits decide: 0x1302 is 3D, and spark line codes with 0x2000 are not.
		return getEffect(type) == EFFECT_3D;
	}

	public static boolean isSparkLineChart(int type)
	{
		return getEffect(type) == EFFECT_SPARKLINE;
	}

	/**
	 * Returns the row and the column of the type in BUILTINTYPES, or -1 and -1 when it is no
	 * built-in type.
	 */
	public static int[] getIndexOfBuildInTypes(int type)
	{
		// Example: 0x1302 is found at row 2, column 3, the 3D array line; ChartAdapter relies on
		// these positions, so the order of rows and cells matters.
		for (int i = 0; i < BUILTINTYPES.length; i++)
		{
			for (int j = 0; j < BUILTINTYPES[i].length; j++)
			{
				if (BUILTINTYPES[i][j] == type)
				{
					return new int[]{ i, j };
				}
			}
		}
		return new int[]{ -1, -1 };
	}
}
