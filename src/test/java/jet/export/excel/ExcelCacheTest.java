/*
 * Checks two lookups of ColumnFormatCache through ExcelCache: the Excel function for each summary
 * function name, and the Excel number format for a report format with its positive prefix and
 * suffix. Each test builds its own cache over a new aux info.
 */
package jet.export.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import jet.export.ResultFixture;
import jet.export.excel.v7x.ColumnFormatCache;
import jet.formula.AggregationConstants;

import org.junit.Test;

/**
 * The rules by which the Excel exports turn report summaries into Excel formulas.
 */
public class ExcelCacheTest {

	/**
	 * A group summary is written as a formula over the group's cells when Excel has its function,
	 * else as its value; the names are those the catalog gives its summary functions.
	 */
	@Test
	public void catalogSummaryFunctionsBecomeExcelFunctions() {
		ExcelCache cache = new ColumnFormatCache(false, ResultFixture.auxInfo(), true);
		assertEquals("SUM", cache.getExcelFunction(AggregationConstants.FUNC_NAME_SUMMARY));
		assertEquals("COUNT", cache.getExcelFunction(AggregationConstants.FUNC_NAME_COUNT));
		assertEquals("MIN", cache.getExcelFunction(AggregationConstants.FUNC_NAME_MINIMUM));
		assertEquals("MAX", cache.getExcelFunction(AggregationConstants.FUNC_NAME_MAXIMUM));
		assertEquals("AVERAGE", cache.getExcelFunction(AggregationConstants.FUNC_NAME_AVERAGE));
		// Standard deviation and population variance map to the names DEVSQ2 and DEVSQ3, as they
		// stand.
		assertEquals("DEVSQ2", cache.getExcelFunction(AggregationConstants.FUNC_NAME_STDDEV));
		assertEquals("DEVSQ3", cache.getExcelFunction(AggregationConstants.FUNC_NAME_POPULATIONVARIANCE));
		// Distinct count has no Excel function, so the result is null and the summary is written
		// as its value.
		assertNull(cache.getExcelFunction(AggregationConstants.FUNC_NAME_DISTINCTCOUNT));
	}

	/**
	 * A report number format becomes the Excel format showing the same text: a digit always
	 * shows, the positive prefix and suffix go around the digits, text quoted.
	 */
	@Test
	public void reportNumberFormatsBecomeExcelFormats() {
		ExcelCache cache = new ColumnFormatCache(false, ResultFixture.auxInfo(), true);
		// The last digit place becomes 0, so a zero value shows as "0" instead of nothing.
		assertEquals("####0", cache.checkFormat("#####", "", ""));
		assertEquals("#,##0.##", cache.checkFormat("#,###.##", "", ""));
		// The .00 already forces digits to show, so this format is kept as it is.
		assertEquals("#,###.00", cache.checkFormat("#,###.00", "", ""));
		assertEquals("$#,##0.00", cache.checkFormat("$#,##0.00", "$", ""));
		assertEquals("0.0%", cache.checkFormat("0.0%", "", "%"));
		// The quoted text 'pcs' becomes Excel's double-quoted " pcs", keeping the space from the
		// suffix.
		assertEquals("#,##0\" pcs\"", cache.checkFormat("#,##0 'pcs'", "", " pcs"));
		// The exponent gets a sign, so E0 becomes E+0.
		assertEquals("0.00E+0", cache.checkFormat("0.00E0", "", ""));
	}
}
