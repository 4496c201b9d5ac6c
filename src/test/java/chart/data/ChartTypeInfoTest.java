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
		assertArrayEquals(new int[]{ 3, 5 }, ChartTypeInfo.getIndexOfBuildInTypes(ChartTypeInfo.BUILTINTYPES[3][5]));
	}

	@Test
	public void typeNamesMapBothWays()
	{
		int type = ChartPropertyValues.mapTypeFromStrToInt("2DLineStack");
		assertEquals(ChartTypeInfo.BUILTINTYPES[2][1], type);
		assertEquals("2DLineStack", ChartPropertyValues.mapTypeFromIntToStr(type));
		assertEquals("Dash-Dotted", ChartPropertyValues.PEN_STYLE_INTEGERS.get(Integer.valueOf(4)));
	}

	@Test
	public void secondVersionCombinedTypeGivesTwoTypes()
	{
		int[] types = ChartAdapter.convertVersion2ToVersion3(ChartTypeInfoVersion2.BUILTINTYPES[5][4]);
		assertArrayEquals(new int[]{ ChartTypeInfo.BUILTINTYPES[0][1], ChartTypeInfo.BUILTINTYPES[2][1] }, types);
	}
}
