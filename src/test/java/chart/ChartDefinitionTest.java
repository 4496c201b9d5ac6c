/*
 * Round-trips the go-to-detail targets of three datasets through
 * toShowValuesGotoDetailTargetString and loadFromShowValuesGotoDetailTargetString. The helper
 * builds the same definition for the writer and the reader, with two of its types added with the
 * final addType argument true. The setters and getters are called with that same flag. Each
 * dataset gets a different target (1, 2 and 3), so the test fails if the two true-flagged entries
 * are swapped or one overwrites the other.
 */
package chart;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

/**
 * The go-to-detail settings of a chart definition are written to a string and read back.
 */
public class ChartDefinitionTest
{
	private static ChartDefinition withTwoY2Datasets() throws Exception
	{
		ChartDefinition def = new ChartDefinition("Category", "Series");
		def.addType("Clustered Bar 2-D", Collections.singletonList(new String[]{ "0", "Amount", "Amount" }), false);
		def.addType("Line 2-D", Collections.singletonList(new String[]{ "0", "Cost", "Cost" }), true);
		def.addType("Area 2-D", Collections.singletonList(new String[]{ "0", "Tax", "Tax" }), true);
		return def;
	}

	@Test
	public void targetsOfTwoY2DatasetsSurviveTheirString() throws Exception
	{
		ChartDefinition def = withTwoY2Datasets();
		def.setShowValueGotoDetailFields("Clustered Bar 2-D", "Amount", false, 1);
		def.setShowValueGotoDetailFields("Line 2-D", "Cost", true, 2);
		def.setShowValueGotoDetailFields("Area 2-D", "Tax", true, 3);
		String stored = def.toShowValuesGotoDetailTargetString();

		// The reader is a fresh definition, so its targets can only come from the stored string.
		ChartDefinition read = withTwoY2Datasets();
		read.loadFromShowValuesGotoDetailTargetString(stored);
		assertEquals(1, read.getShowValueGotoDetailTarget("Clustered Bar 2-D", "Amount", false));
		assertEquals(2, read.getShowValueGotoDetailTarget("Line 2-D", "Cost", true));
		assertEquals(3, read.getShowValueGotoDetailTarget("Area 2-D", "Tax", true));
	}
}
