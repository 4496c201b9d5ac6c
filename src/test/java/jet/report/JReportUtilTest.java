/*
 * Checks that replaceResourceName renames one additional mapping name of a data set bound to a
 * text box and keeps the other name in its place.
 */
package jet.report;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Hashtable;

import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;

import org.junit.Test;

public class JReportUtilTest {

	/** Renaming one additional mapping name of a bound data set keeps the names not renamed. */
	@Test
	public void renameKeepsUnmappedAdditionalNames() {
		JetRptReport report = new JetRptReport();
		JetRptQueryDataSet ds = new JetRptQueryDataSet();
		ds.addAdditionalMappingName("Keep");
		ds.addAdditionalMappingName("Old");
		report.add(ds);
		JetRptTextBox box = new JetRptTextBox();
		report.add(box);
		box.setBindedDataSet(false, ds);
		Hashtable names = new Hashtable();
		// The key is lowercase while the stored name is Old, so the rename is expected to match
		// names regardless of case.
		names.put("old", "New");
		JReportUtil.replaceResourceName(report, true, names, null);
		assertEquals(Arrays.asList(new String[]{ "Keep", "New" }), ds.getAdditionalNames());
	}
}
