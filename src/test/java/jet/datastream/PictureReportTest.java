/*
 * Builds a one-table in-memory database holding a PNG, designs a report of picture and image field
 * objects with the design API, runs it with JREngine and checks the images each export writes.
 * design saves the catalog and the report into the temporary folder and points a new engine at
 * them, and run also runs the report. The export helpers read that engine's current result, so
 * each test sets dir and then calls run or design before exporting. Images are told apart by their
 * size and the colour of their centre pixel.
 */
package jet.datastream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.ReportEngineAPI;
import jet.bean.ReportSetEngineAPI;
import jet.bean.XmlParameter;
import jet.controls.JetContainable;
import jet.datastream.render.Render;
import jet.report.JRObjectTemplate;
import jet.report.JetRptMediaField;
import jet.report.JetRptPicture;
import jet.rptservice.pub.JROAttributes;
import jet.util.Containable;
import jet.util.MediaType;

import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.NodeList;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;

/**
 * Reports with a picture of an image file and a database field shown as an image (a PNG in a
 * binary column), designed with the design API, run by the engine and exported.
 */
public class PictureReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each test sets this to the temporary root before run or design, which write the catalog, the
	 * report and the exports there.
	 */
	private File dir;
	/**
	 * design replaces this for each report, and htmlImages and the export calls use the last
	 * engine it built.
	 */
	private JREngine engine;

	/**
	 * Returns a w x h ARGB image with every pixel set to argb, so any sampled pixel, such as the
	 * centre, gives that colour.
	 */
	static BufferedImage filled(int w, int h, int argb) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				im.setRGB(x, y, argb);
		return im;
	}

	/**
	 * Designs a report on a table whose PIC column holds a blue 10 x 6 PNG, with the objects side
	 * by side in the detail, each 1 inch square, and runs it.
	 */
	private void run(String db, JRObjectTemplate[] objs) throws Exception {
		design(db, objs);
		engine.runReport(true);
	}

	/** As run, but the engine is only given the report. */
	private void design(String db, JRObjectTemplate[] objs) throws Exception {
		// Each test passes its own database name, because a second in-memory database with the
		// same name would already hold PICS and the CREATE TABLE would fail.
		String url = "jdbc:hsqldb:mem:" + db;
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		c.createStatement().execute("CREATE TABLE PICS (NAME VARCHAR(20), PIC VARBINARY(4000))");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// 0xFF0000FF is opaque blue in ARGB.
		ImageIO.write(filled(10, 6, 0xFF0000FF), "png", png);
		PreparedStatement ps = c.prepareStatement("INSERT INTO PICS VALUES (?, ?)");
		ps.setString(1, "blue");
		ps.setBytes(2, png.toByteArray());
		ps.execute();
		c.close();

		// The catalog gets the connection first, then the table, then a query of NAME and PIC, and
		// the report is created on that query.
		MultiUserDesigner d = new MultiUserDesigner(dir.getPath(), "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "PICS", null, "PUBLIC", "PICS", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("PICS", "NAME");
		fields.add("PICS", "PIC");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		String rpt = d.create("pics", null, "qry");
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		String[] names = d.getDBFields(rpt);
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] instanceof JetRptMediaField)
				((JetRptMediaField) objs[i]).columnName.set(names[0].endsWith("PIC") ? names[0] : names[1]);
			((JetContainable) d.getObj(detail)).add(objs[i]);
			String h = detail + '.' + objs[i].getInstName();
			// Registering the handle lets d.set find the object by the detail handle plus its
			// instance name.
			d.handles.put(h, objs[i]);
			// X is 1.5 inches times the index, so each 1 inch object leaves half an inch before
			// the next one, at 0 and then 1.5.
			assertTrue(d.set(h, "X", 1.5 * i) && d.set(h, "Width", 1) && d.set(h, "Height", 1));
		}
		assertTrue(d.getError(), d.save(rpt));
		engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
	}

	private static JetRptPicture picture(File file) {
		JetRptPicture pic = new JetRptPicture();
		pic.setEditable();
		pic.pictureName.set(file.getPath());
		return pic;
	}

	private static JetRptMediaField imageField(boolean autoFit) {
		JetRptMediaField field = new JetRptMediaField();
		field.setEditable();
		field.type.set(MediaType.AUTODETECT);
		field.autoFit.set(autoFit);
		return field;
	}

	/**
	 * The sizes and centre colours of the image files that the HTML result shows, in their order;
	 * "none" for an image without a file.
	 */
	private String htmlImages() throws Exception {
		File html = new File(dir, "pics.html");
		ExportInfo ei = new ExportInfo("pics_report");
		ei.setViewName(engine.getRptSetEngine().getReportSet().getReport("pics_report").getCurViewName());
		ei.setFileName(html.getPath());
		HtmlParameter param = new HtmlParameter();
		param.setIsExportToMultiFiles(false);
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToHtml(ei, param));
		String s = new String(Files.readAllBytes(html.toPath()), "UTF-8");
		// Each img src is taken as a file name relative to dir, and a src with no file there gives
		// "none".
		Matcher m = Pattern.compile("<img [^>]*src=\"([^\"]+)\"").matcher(s);
		String found = "";
		while (m.find()) {
			File f = new File(dir, m.group(1));
			BufferedImage im = f.isFile() ? ImageIO.read(f) : null;
			// For example, the red 20 x 16 picture is sampled at 10,8 and gives "20x16:ffff0000 ".
			found += im == null ? "none " : im.getWidth() + "x" + im.getHeight() + ":" + Integer.toHexString(im.getRGB(im.getWidth() / 2, im.getHeight() / 2)) + " ";
		}
		return found;
	}

	@Test
	public void pictureAndImageFieldRunAndExport() throws Exception {
		dir = tmp.getRoot();
		File red = new File(dir, "red.png");
		ImageIO.write(filled(20, 16, 0xFFFF0000), "png", red);
		// The picture sits at X 0 and the image field at 1.5 inches, which is the order the HTML
		// lists them in.
		run("picturereport", new JRObjectTemplate[] { picture(red), imageField(false) });
		// each image is written to a file of its own, in its own size and colours
		assertEquals("20x16:ffff0000 10x6:ff0000ff ", htmlImages());

		// the PDF holds both images in their own size and colours
		File pdf = new File(dir, "pics.pdf");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToPdf(pdf.getPath()));
		PdfReader reader = new PdfReader(new FileInputStream(pdf));
		// The TreeSet sorts the entries, so the assertion does not depend on object order;
		// "10x6..." sorts before "20x16...".
		Set images = new TreeSet();
		// Object numbers from 1 up to the cross-reference size cover every indirect object, and
		// only streams whose subtype is an image are read.
		for (int i = 1; i < reader.getXrefSize(); i++) {
			PdfObject o = reader.getPdfObject(i);
			if (o instanceof PRStream && PdfName.IMAGE.equals(((PRStream) o).get(PdfName.SUBTYPE))) {
				// The first three stream bytes are taken as the R, G and B of the first pixel,
				// which for a single-colour image is its colour.
				byte[] rgb = PdfReader.getStreamBytes((PRStream) o);
				// OR-ing in 0x1000000 keeps toHexString from dropping leading zeros: blue, bytes
				// 00 00 FF, becomes "10000ff" instead of "ff".
				images.add(((PRStream) o).get(PdfName.WIDTH) + "x" + ((PRStream) o).get(PdfName.HEIGHT) + ":"
				        + Integer.toHexString(0x1000000 | (rgb[0] & 0xFF) << 16 | (rgb[1] & 0xFF) << 8 | rgb[2] & 0xFF));
			}
		}
		assertEquals("[10x6:10000ff, 20x16:1ff0000]", images.toString());

		// Excel: the picture as it is, the field as drawn in its box
		ExportInfo ei = new ExportInfo(engine.getReportSet().getOpenedRptNames()[0]);
		File xls = new File(dir, "pics.xls");
		ei.setFileName(xls.getPath());
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToXls(ei, new ExcelParameter()));
		List pictures = new HSSFWorkbook(new FileInputStream(xls)).getAllPictures();
		images.clear();
		for (int i = 0; i < pictures.size(); i++) {
			BufferedImage im = ImageIO.read(new ByteArrayInputStream(((HSSFPictureData) pictures.get(i)).getData()));
			// Only an image whose corner pixel is opaque red, which is the picture, gets its size
			// appended; the field's image is checked by its centre colour alone.
			images.add(Integer.toHexString(im.getRGB(im.getWidth() / 2, im.getHeight() / 2))
			        + (im.getRGB(0, 0) == 0xFFFF0000 ? " " + im.getWidth() + "x" + im.getHeight() : ""));
		}
		assertEquals("[ff0000ff, ffff0000 20x16]", images.toString());
	}

	/** the places and sizes of the renders of the fields in the result, in their order */
	private static String renders(Object o) {
		// Fields are the leaves of the result tree, and each one reports the position and size of
		// its render.
		if (o instanceof DSField) {
			Render r = ((DSField) o).getRender();
			return r.getX() + "," + r.getY() + " " + r.getWidth() + "x" + r.getHeight() + "; ";
		}
		String s = "";
		// An object that is neither a field nor Containable adds nothing.
		Vector v = o instanceof Containable ? ((Containable) o).getChildren() : null;
		for (int i = 0; v != null && i < v.size(); i++)
			s += renders(v.get(i));
		return s;
	}

	/**
	 * A picture whose file is missing gets no image file and does not stop the export; a picture
	 * named without a folder is found beside the report.
	 */
	@Test
	public void missingPictureFileExportsNoImageAndNameIsFoundBesideTheReport() throws Exception {
		dir = tmp.getRoot();
		ImageIO.write(filled(20, 16, 0xFFFF0000), "png", new File(dir, "red.png"));
		// The second picture's name has no folder, and red.png exists only in dir, beside the
		// report.
		run("missingpicture", new JRObjectTemplate[] { picture(new File(dir, "missing.png")), picture(new File("red.png")) });
		assertEquals("none 20x16:ffff0000 ", htmlImages());
		// The test only checks that the PDF export succeeds despite the missing file.
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToPdf(new File(dir, "pics.pdf").getPath()));
	}

	/**
	 * An image field fits the image into its 1 inch box keeping the image's proportions, centred;
	 * with AutoFit the field takes the size of the image (its pixels at 96 to the inch).
	 */
	@Test
	public void imageFieldFitsItsBoxOrTakesTheSizeOfTheImage() throws Exception {
		dir = tmp.getRoot();
		// The box is 5760 units square, so the 10 x 6 image scaled to the box width is 5760 x 3456
		// (5760 * 6 / 10), centred at y = (5760 - 3456) / 2 = 1152. With AutoFit, 10 and 6 pixels
		// at 96 to the inch are 7.5 and 4.5 points, which become 7 and 4 whole points at 80 units
		// each, 560 x 320.
		run("imagefit", new JRObjectTemplate[] { imageField(false), imageField(true) });
		String found = renders(engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]).getPage(1));
		// 1 inch is 5760 units; the 10 x 6 image is 7 x 4 points
		assertEquals("0,1152 5760x3456; 0,0 560x320; ", found);
	}

	/**
	 * A report set result (RSD) keeps the images of its pictures: run again from it, with the
	 * picture file gone, it exports the same images (from the image table registered for it).
	 */
	@Test
	public void resultFileKeepsThePicturesImages() throws Exception {
		dir = tmp.getRoot();
		File red = new File(dir, "red.png");
		ImageIO.write(filled(20, 16, 0xFFFF0000), "png", red);
		// This calls design only, because the report runs through the report set API so that its
		// result can be saved as an RSD.
		design("pictureresult", new JRObjectTemplate[] { picture(new File("red.png")), imageField(false) });
		// the result file records the user the reports ran for
		engine.setUserName("admin");
		ReportSetEngineAPI set = engine.getReportSetEngineAPI();
		String rsd = new File(dir, "pics.rsd").getPath();
		// One report, its result file pics.rst and the RSD path, each in the matching array slot.
		set.initReportSetEngine(new String[] { "pics_report" }, new String[] { new File(dir, "pics.rst").getPath() },
		        new boolean[] { false }, new String[] { rsd }, null, null, false);
		ReportEngineAPI api = set.getReportEngineAPI("pics_report");
		api.runReport();
		// exportRSD writes the report's result and saveRSD writes the set file, and both must
		// succeed.
		assertTrue(api.exportRSD() && set.saveRSD());
		set.free();
		// Once the file is deleted, the picture's image can only come from the result file.
		assertTrue(red.delete());

		// A new engine is used, not the one design set up, so nothing from the first run is
		// reused.
		engine = new JREngine();
		JROAttributes attributes = new JROAttributes();
		attributes.setDiskPath(rsd);
		// Runs from the saved RSD through its disk path instead of a catalog and a report name.
		engine.runReport(rsd, attributes);
		assertEquals("20x16:ffff0000 10x6:ff0000ff ", htmlImages());
		engine.exit();
	}

	/**
	 * The XML export writes each picture's image to a file of its own, also when pictures of files
	 * with the same name in other folders show other images.
	 */
	@Test
	public void xmlWritesPicturesOfSameNamedFilesToFilesOfTheirOwn() throws Exception {
		dir = tmp.getRoot();
		// Both files are named logo.png, one in folder a and one in folder b.
		File red = new File(new File(dir, "a"), "logo.png"), blue = new File(new File(dir, "b"), "logo.png");
		assertTrue(red.getParentFile().mkdir() && blue.getParentFile().mkdir());
		ImageIO.write(filled(20, 16, 0xFFFF0000), "png", red);
		ImageIO.write(filled(20, 16, 0xFF0000FF), "png", blue);
		JetRptPicture[] pictures = { picture(red), picture(blue) };
		// pictures are left out of XML unless asked for
		pictures[0].exportToXML.set(true);
		pictures[1].exportToXML.set(true);
		run("xmlpictures", pictures);
		File xml = new File(dir, "pics.xml");
		ExportInfo ei = new ExportInfo("pics_report");
		ei.setFileName(xml.getPath());
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToXML(ei, new XmlParameter()));
		// the elements of the pictures name their image files
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName("Detail").item(0).getChildNodes();
		String found = "";
		for (int i = 0; i < nodes.getLength(); i++) {
			BufferedImage im = ImageIO.read(new File(dir, nodes.item(i).getTextContent()));
			int rgb = im.getRGB(im.getWidth() / 2, im.getHeight() / 2);
			// Red or blue is decided by which of the red and blue channels is larger at the centre
			// pixel.
			found += ((rgb >> 16 & 0xFF) > (rgb & 0xFF) ? "red " : "blue ");
		}
		assertEquals("red blue ", found);
	}
}
