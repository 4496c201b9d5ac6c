/*
 * Checks the packed integer type codes of ChartTypeInfo. The getters pull a primary type, subtype,
 * series type and effect out of one code, and getIndexOfBuildInTypes finds the code's row and
 * column in BUILTINTYPES. ChartPropertyValues maps codes to display names and back, and
 * ChartAdapter turns a second-version combined type into current codes.
 */
package chart.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chart.ChartPropertyValues;

import org.junit.Test;

public class ChartTypeInfoTest
{
	@Test
	public void typeCodeSplitsIntoItsParts()
	{
		int type = ChartTypeInfo.BUILTINTYPES[10][2];
		assertEquals(0x0a, ChartTypeInfo.getPrimType(type));
		assertEquals(0, ChartTypeInfo.getSubType(type));
		assertEquals(0x30000, ChartTypeInfo.getSeriesType(type));
		assertEquals(0x1000, ChartTypeInfo.getEffect(ChartTypeInfo.BUILTINTYPES[0][3]));
		assertTrue(ChartTypeInfo.isSparkLineChart(ChartTypeInfo.BUILTINTYPES[15][0]));
		// It returns the row and column that locate the code in BUILTINTYPES, here 3 and 5.
		assertArrayEquals(new int[]{ 3, 5 }, ChartTypeInfo.getIndexOfBuildInTypes(ChartTypeInfo.BUILTINTYPES[3][5]));
	}

	@Test
	public void typeNamesMapBothWays()
	{
		int type = ChartPropertyValues.mapTypeFromStrToInt("Stacked Line 2-D");
		// The name round-trips: text to code, then the code back to the same text.
		assertEquals(ChartTypeInfo.BUILTINTYPES[2][1], type);
		assertEquals("Stacked Line 2-D", ChartPropertyValues.mapTypeFromIntToStr(type));
		// the names the design API hands to ChartDefinition.addType
		assertEquals(ChartTypeInfo.BUILTINTYPES[11][0], ChartPropertyValues.mapTypeFromStrToInt("Bullet 2-D"));
		assertEquals(ChartTypeInfo.BUILTINTYPES[13][0], ChartPropertyValues.mapTypeFromStrToInt("ORG 2-D"));
		assertEquals(ChartTypeInfo.BUILTINTYPES[14][0], ChartPropertyValues.mapTypeFromStrToInt("HeatMap 2-D"));
		assertEquals("Dash-Dotted", ChartPropertyValues.PEN_STYLE_INTEGERS.get(Integer.valueOf(4)));
	}

	@Test
	public void secondVersionCombinedTypeGivesTwoTypes()
	{
		// A single combined code of the second version yields two codes, one for each chart type
		// it combines, in this order.
		int[] types = ChartAdapter.convertVersion2ToVersion3(ChartTypeInfoVersion2.BUILTINTYPES[5][4]);
		assertArrayEquals(new int[]{ ChartTypeInfo.BUILTINTYPES[0][1], ChartTypeInfo.BUILTINTYPES[2][1] }, types);
	}
}
