package chart.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The series and category placeholders of a chart hyperlink are replaced by the names.
 */
public class ChartHtmlInfoTest
{
	@Test(timeout = 10000)
	public void seriesNameHoldingThePlaceholderIsInsertedOnce()
	{
		assertEquals("detail?s=Q@OUTER",
				ChartHtmlInfo.parseHyperLink("detail?s=@OUTER", "Q@OUTER", "East"));
	}

	@Test(timeout = 10000)
	public void categoryIsInsertedWhenTheSeriesNameIsNull()
	{
		assertEquals("detail?s=&c=%45%61%73%74",
				ChartHtmlInfo.parseHyperLink("detail?s=@OUTER&c=@INNER", null, "East"));
	}
}
