/*
 * Runs each export format on the fixture's one-page result and checks the output in that format's
 * own terms. The stream or file must start the way the format does and hold the label text, the
 * PDF must be one letter-size page, and the Excel workbook must read back with the text. Stream
 * exports go to memory, and file exports go into a temporary folder that JUnit removes after each
 * test.
 */
package jet.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Stack;

import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.export.xml.ExportToXML;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;

/**
 * Each export job, through the engine's own entry points (ExportEngine, ExportToXML, as
 * JREngine.exportToX calls them), of a finished one-page result holding one label.
 */
public class ExportFormatsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new test instance for each test, so each test gets its own fixture.
	 */
	private final ResultFixture r = new ResultFixture();

	/**
	 * Reads the whole file as UTF-8.
	 */
	private static String text(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void textStreamHoldsTheLabel() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExportEngine.exportToTextStream(r.comm, out, new TextParameter(), null, ResultFixture.auxInfo());
		String s = out.toString("UTF-8");
		// Finding the label text anywhere in the output is enough; its layout is not checked.
		assertTrue(s, s.indexOf(ResultFixture.TEXT) >= 0);
	}

	@Test
	public void pdfStreamIsOneLetterPage() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExportEngine.exportToPDFStream(r.comm, out, new PDFParameter(), null, ResultFixture.auxInfo());
		PdfReader reader = new PdfReader(out.toByteArray());
		// The fixture's paper is 48960 x 63360 units, which is 8.5 x 11 inches at 5760 to the
		// inch, and so 612 x 792 points at 72 to the inch.
		assertEquals(1, reader.getNumberOfPages());
		// the letter page of the result
		assertEquals(612f, reader.getPageSize(1).getWidth(), 0.5f);
		assertEquals(792f, reader.getPageSize(1).getHeight(), 0.5f);
	}

	@Test
	public void postScriptStreamHoldsTheLabel() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExportEngine.exportToPsStream(r.comm, out, new PSParameter(), null, ResultFixture.auxInfo());
		// ISO-8859-1 maps each byte to one character, so ASCII markers can be found in the raw
		// bytes.
		String s = out.toString("ISO-8859-1");
		assertTrue(s, s.startsWith("%!PS"));
		assertTrue(s, s.indexOf(ResultFixture.TEXT) >= 0);
		// the evaluation edition marks every page
		assertTrue(s, s.indexOf("Evaluation Copy") >= 0);
	}

	@Test
	public void rtfStreamHoldsTheLabel() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExportEngine.exportToRtfStream(r.comm, out, new RtfParameter(), null, ResultFixture.auxInfo());
		// Decoded byte for byte, the same way as the PostScript output.
		String s = out.toString("ISO-8859-1");
		assertTrue(s, s.startsWith("{\\rtf"));
		assertTrue(s, s.indexOf(ResultFixture.TEXT) >= 0);
		assertTrue(s, s.indexOf("Evaluation Copy") >= 0);
	}

	@Test
	public void htmlFileHoldsTheLabel() throws Exception {
		File f = new File(tmp.getRoot(), "result.html");
		// The returned list holds the paths of the files the export wrote.
		List files = ExportEngine.exportToHtmlFile(r.comm, f.getPath(), new HtmlParameter(), null,
		        ResultFixture.auxInfo());
		// one page file per page beside the style sheet
		assertTrue(files.toString(), files.contains(new File(tmp.getRoot(), "result_1.html").getPath()));
		// result.html is the name given to the export, and the page's content is in result_1.html.
		String s = text(new File(tmp.getRoot(), "result_1.html"));
		assertTrue(s, s.toLowerCase().indexOf("<html") >= 0);
		assertTrue(s, s.indexOf(ResultFixture.TEXT) >= 0);
		// Spaces in the text become &nbsp; in the HTML.
		assertTrue(s, s.indexOf("Evaluation&nbsp;Copy") >= 0);
	}

	/** The three Excel exporters: the default one, the new layout and BIFF8. */
	@Test
	public void excelStreamIsAWorkbookWithTheLabel() throws Exception {
		ExcelParameter newLayout = new ExcelParameter(), biff8 = new ExcelParameter();
		newLayout.setNewExcelLayout(true);
		biff8.setBiff8(true);
		ExcelParameter[] params = { new ExcelParameter(), newLayout, biff8 };
		for (int i = 0; i < params.length; i++) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each exporter gets a new fixture, so what one export leaves in the proxy, such as a
			// resolution set through setResolution, is not seen by the next one.
			ExportEngine.exportToExcelStream(new ResultFixture().comm, out, params[i], null, ResultFixture.auxInfo());
			HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
			// ExcelExtractor collects the text of every cell, so finding the label shows that its
			// cell was written.
			String s = new ExcelExtractor(book).getText();
			assertTrue(i + ": " + s, s.indexOf(ResultFixture.TEXT) >= 0);
		}
	}

	@Test
	public void xmlFileHoldsTheLabel() throws Exception {
		XmlParameter p = new XmlParameter();
		// the full form also writes every template property, from the report model's objects
		p.setOnlyData(true);
		p.setXmlFileName(new File(tmp.getRoot(), "result.xml").getPath());
		// The returned stack holds the names of the written files, and the first one is the XML
		// file.
		Stack files = ExportToXML.export(r.comm, p, null, ResultFixture.auxInfo());
		String s = text(new File((String) files.get(0)));
		assertTrue(s, s.startsWith("<?xml"));
		assertTrue(s, s.indexOf(ResultFixture.TEXT) >= 0);
	}
}
