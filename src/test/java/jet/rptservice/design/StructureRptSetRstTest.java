package jet.rptservice.design;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StructureRptSetRstTest {

	/** Data set changes without any report record still reach the util-level result. */
	@Test
	public void dataSetOnlyResultIsConverted() {
		StructureRptSetRst rst = new StructureRptSetRst(new StructureDataSetRst[] { new StructureDataSetRst("ds", 1, 0) }, null);
		assertEquals("ds", rst.getReportSetActionResult(null).getDataSetActionResults()[0].getObjectName());
	}
}
