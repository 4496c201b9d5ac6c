/*
 * Exercises PostScript export options on a real run of the sales report. The tests cover
 * PSParameter's no-margin switch together with a picture kept out of PostScript, several
 * ExportInfo entries written to one stream the caller supplies, and a target folder that does not
 * exist. Each test gets its engine from PSExportJobTest.runSalesReport and its ExportInfo from
 * info, then checks the exported text or the file system.
 */
package jet.export.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import jet.bean.ExportInfo;
import jet.bean.ExportInformation;
import jet.bean.JREngine;
import jet.bean.PSParameter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The PostScript export's options and paths beside the plain export of one report to a file.
 */
public class PSExportBranchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Points an ExportInfo at the first opened report and its first view; a null file leaves the
	 * file name null, which the stream export uses.
	 */
	private static ExportInfo info(JREngine engine, File file) {
		String rpt = engine.getReportSet().getOpenedRptNames()[0];
		ExportInfo ei = new ExportInfo(rpt);
		ei.setViewName(engine.getReportSet().getAllRptViewNames(rpt)[0]);
		ei.setFileName(file == null ? null : file.getPath());
		return ei;
	}

	/** Without margins the body starts at the page's corner; a picture kept out of PostScript is not drawn. */
	@Test
	public void noMarginAndObjectsLeftOut() throws Exception {
		// The pair sets ExportToPostScript to false on the logo, which is why no colorimage may
		// appear.
		JREngine engine = PSExportJobTest.runSalesReport(tmp.getRoot(), "psbranchmargin", false,
		        new Object[] { "ExportToPostScript", Boolean.FALSE });
		File file = new File(tmp.getRoot(), "nomargin.ps");
		PSParameter p = new PSParameter();
		p.setNoMargin(true);
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToPS(info(engine, file), p));
		String s = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		// Requires a null ImagingBBox and a 0 0 origin for the body, while the 36 36 offset must
		// be absent.
		assertTrue(s, s.contains("/ImagingBBox null >> setpagedevice") && s.contains("clip newpath\ngsave\n0 0 translate\n"));
		assertFalse(s, s.contains("\n36 36 translate\n"));
		assertFalse(s, s.contains("colorimage"));
		assertTrue(s, s.contains("(Sales by City) show"));
	}

	/** Several reports go into one document on the caller's stream, their pages numbered on. */
	@Test
	public void severalReportsMakeOneDocumentOnAStream() throws Exception {
		JREngine engine = PSExportJobTest.runSalesReport(tmp.getRoot(), "psbranchstream", false);
		int pages = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]).getPhysicalTotalPageNum();
		// Both entries name the same report, so the document holds its pages twice.
		ExportInformation all = new ExportInformation(Arrays.asList(new ExportInfo[] { info(engine, null), info(engine, null) }));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		all.setStream(out);
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToPS(all, new PSParameter()));
		String s = out.toString("ISO-8859-1");
		assertEquals(2 * pages + 1, s.split("%%Page: ").length);
		// The last page's label and ordinal are both 2 × pages, and the trailer counts every page,
		// so numbering continues across reports instead of restarting.
		assertTrue(s, s.contains("%%Page: " + (2 * pages) + " " + (2 * pages) + "\n") && s.endsWith("%%Pages: " + (2 * pages) + "\n%%EOF\n"));
	}

	/** A file in a folder that is not there is refused, and nothing is written. */
	@Test
	public void aMissingFolderIsRefused() throws Exception {
		JREngine engine = PSExportJobTest.runSalesReport(tmp.getRoot(), "psbranchmissing", false);
		File file = new File(tmp.getRoot(), "none/sales.ps");
		// The export returns false, and the missing folder is not created either.
		assertFalse(engine.exportToPS(info(engine, file), new PSParameter()));
		assertFalse(file.getParentFile().exists());
	}
}
