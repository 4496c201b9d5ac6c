/*
 * With data from 0 to 300 and three tick marks, the pace is 300 / 3 = 100, which is already round.
 * So after init the axis keeps the data maximum of 300 as its bound instead of raising it.
 */
package chart.axis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import chart.properties.ChartNumericAxisProperties;

/**
 * A numeric axis with an automatic bound and a set tick count rounds its data bound.
 */
public class ChartNumericAxisTest
{
	@Test
	public void exactDataMaximumStaysTheBound()
	{
		ChartNumericAxisProperties props = new ChartNumericAxisProperties();
		props.setNumOfTickMarks(3);
		ChartNumericAxis axis = new ChartNumericAxis(props, 0, 300);
		axis.init();
		assertEquals(300, axis.getMax(), 1e-9);
		assertEquals(100, axis.getTickPace(), 1e-9);
	}
}
