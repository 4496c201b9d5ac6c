/*
 * Checks the PDF export on a report built once for the class. runReport creates an in-memory HSQL
 * table of two cities, a catalog and query on it, and a report grouped by CITY with the city in
 * the group header and a half-red picture in the report header, then runs it in a shared JREngine.
 * export writes the first view of that report to a file with a given PDFParameter and reopens it
 * with a PdfReader. The tests check extracted text, bookmarks, the picture's encoding and a
 * two-report document, and drive PDFWriter's text graphics directly.
 */
package jet.export.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.ExportInfo;
import jet.bean.ExportInformation;
import jet.bean.JREngine;
import jet.bean.PDFParameter;
import jet.controls.JetContainable;
import jet.report.JetRptPicture;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Exports a report grouped by city, with a picture in its header, to PDF through the engine bean,
 * and reads the file back as a PDF viewer does.
 */
public class PDFExportTest {

	/**
	 * A class rule, because the catalog, report and picture built in runReport are shared by every
	 * test and must outlast each one.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * engine and rpt are set once in runReport and read by every test; rpt is the name of the
	 * opened report.
	 */
	private static JREngine engine;

	private static String rpt;

	@BeforeClass
	public static void runReport() throws Exception {
		String url = "jdbc:hsqldb:mem:pdfexport";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), AMOUNT INTEGER)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 10)");
		st.execute("INSERT INTO SALES VALUES ('Lima', 7)");
		String dir = tmp.getRoot().getPath();
		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", ""));
		cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null);
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "AMOUNT");
		cat.insert("qry", fields, null, null, null);
		assertTrue(cat.getError(), cat.save());
		String r = d.create("sales", null, "qry");
		String group = d.insert(null, d.getHandles(r, Designer.PAGE)[0], Designer.GROUP, "ByCity", "CITY");
		String city = d.insert(null, d.getHandles(group, Designer.GROUPHEADER)[0], Designer.DBFIELD, null, "CITY");
		assertTrue(d.getError(), d.set(city, "Width", 1.4) && d.set(city, "Height", 0.25));
		// Left half red, right half black, so the picture is not uniform when it is encoded.
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 20, 40);
		g.dispose();
		File png = new File(dir, "logo.png");
		ImageIO.write(img, "png", png);
		JetRptPicture picture = new JetRptPicture();
		picture.setEditable();
		picture.pictureName.set(png.getPath());
		((JetContainable) d.getObj(d.getHandles(r, Designer.REPORTHEADER)[0])).add(picture);
		assertTrue(d.getError(), d.save(r));

		engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(r));
		engine.runReport(true);
		rpt = engine.getReportSet().getOpenedRptNames()[0];
		c.close();
	}

	/**
	 * Writes under the class folder by name, with the engine's thread error as the failure
	 * message, and returns a reader on the written file.
	 */
	private static PdfReader export(String name, PDFParameter param) throws Exception {
		ExportInfo ei = new ExportInfo(rpt);
		ei.setViewName(engine.getReportSet().getAllRptViewNames(rpt)[0]);
		File pdf = new File(tmp.getRoot(), name);
		ei.setFileName(pdf.getPath());
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToPDF(ei, param));
		return new PdfReader(pdf.getPath());
	}

	@Test
	public void groupedReportExportsItsTextAndGroupBookmarks() throws Exception {
		PDFParameter param = new PDFParameter();
		// A TOC turns on bookmarks; the export without one further below has none.
		param.setToc(true);
		PdfReader reader = export("toc.pdf", param);
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(text, text.indexOf("Lima") >= 0 && text.indexOf("Oslo") >= 0);
		// the evaluation edition marks the page
		assertTrue(text, text.indexOf("Evaluation Copy") >= 0);
		// each group, under the report and its group level, is a bookmark to its page
		List levels = (List) ((Map) SimpleBookmark.getBookmark(reader).get(0)).get("Kids");
		List groups = (List) ((Map) levels.get(0)).get("Kids");
		assertEquals(2, groups.size());
		// Groups come ordered by CITY: Lima first, although Oslo was inserted first.
		assertEquals("Lima", ((Map) groups.get(0)).get("Title"));
		assertEquals("Oslo", ((Map) groups.get(1)).get("Title"));
		// The Page entry starts with the page number and the XYZ destination type, so '1 XYZ'
		// points at page 1.
		assertTrue(((String) ((Map) groups.get(1)).get("Page")).startsWith("1 XYZ"));
	}

	/**
	 * A compression ratio JPEG encodes the pictures, unless the export keeps them transparent; no
	 * bookmarks without a TOC.
	 */
	@Test
	public void compressionRatioEncodesThePicturesAsJpeg() throws Exception {
		PDFParameter param = new PDFParameter();
		// A ratio of 30 makes the picture DCTDecode; the same parameter object is reused, so the
		// second export keeps the ratio, adds transparency and comes out FlateDecode.
		param.setImageCompressRatio(30);
		PdfReader reader = export("jpeg.pdf", param);
		assertEquals(PdfName.DCTDECODE, imageFilter(reader));
		assertNull(SimpleBookmark.getBookmark(reader));
		param.setTransparent(true);
		assertEquals(PdfName.FLATEDECODE, imageFilter(export("transparent.pdf", param)));
	}

	/**
	 * Reads the XObject resources of page 1, requires exactly one entry and returns its Filter;
	 * getPdfObject resolves the indirect reference the dictionary holds.
	 */
	private static PdfName imageFilter(PdfReader reader) {
		PdfDictionary images = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		assertEquals(images.toString(), 1, images.size());
		PdfName key = (PdfName) images.getKeys().iterator().next();
		return (PdfName) ((PdfDictionary) PdfReader.getPdfObject(images.get(key))).get(PdfName.FILTER);
	}

	/** Two reports in one document: the bookmarks of the second go to its own page. */
	@Test
	public void secondReportBookmarksGoToItsPages() throws Exception {
		// Two ExportInfo entries for the same report and view make one document of two pages, one
		// per report.
		List infos = new ArrayList();
		for (int i = 0; i < 2; i++) {
			ExportInfo ei = new ExportInfo(rpt);
			ei.setViewName(engine.getReportSet().getAllRptViewNames(rpt)[0]);
			infos.add(ei);
		}
		ExportInformation info = new ExportInformation(infos);
		File pdf = new File(tmp.getRoot(), "two.pdf");
		info.setFileName(pdf.getPath());
		PDFParameter param = new PDFParameter();
		param.setToc(true);
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToPDF(info, param));
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(2, reader.getNumberOfPages());
		// Bookmark 1 is the second report; its first Kids entry is the group level, and entry 1 of
		// that is Oslo, which must point to page 2.
		Map second = (Map) SimpleBookmark.getBookmark(reader).get(1);
		Map oslo = (Map) ((List) ((Map) ((List) second.get("Kids")).get(0)).get("Kids")).get(1);
		assertTrue(oslo.toString(), ((String) oslo.get("Page")).startsWith("2 XYZ"));
	}

	/**
	 * The page graphics writes a string as text in the PDF font, or as glyph outlines when the
	 * font lacks its characters (Greek in the Type 1 Helvetica of Dialog).
	 */
	@Test
	public void textTheFontLacksIsDrawnAsOutlines() throws Exception {
		// open sets a 200x100 white page, getTextGraphics gives the graphics that writes strings,
		// and dispose on the writer finishes the document into out.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PDFWriter writer = new PDFWriter(new PdfExt(), out, new PDFParameter(), null);
		writer.open(new Dimension(200, 100), Color.white);
		Graphics2D g = writer.getTextGraphics(200, 100);
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		g.drawString("Oslo", 10, 20);
		// create(0, 50, 200, 50) gives a child graphics translated down by 50, so the Greek string
		// lands below Oslo.
		g.create(0, 50, 200, 50).drawString("\u0391\u03b8\u03ae\u03bd\u03b1", 10, 20);
		g.dispose();
		writer.dispose();
		PdfReader reader = new PdfReader(out.toByteArray());
		// Only Oslo is extracted as text, so the Greek string is not written with a text operator.
		assertEquals("Oslo", new PdfTextExtractor(reader).getTextFromPage(1).trim());
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		// Everything after the 8-character '(Oslo)Tj' belongs to the second string; a fill
		// operator on its own line and no further Tj mean outlines rather than text.
		String outlines = content.substring(content.indexOf("(Oslo)Tj") + 8);
		assertTrue(content, outlines.indexOf("\nf") > 0 && outlines.indexOf("Tj") < 0);
	}
}
