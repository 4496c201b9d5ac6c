/*
 * Builds an in-memory SALES table and a report grouped on CITY (named ByCity), with the city in
 * the group header and the amount in the detail. run() designs and runs that report and sets the
 * engine and export info that export() writes from. valid() parses each written file and validates
 * it against the schema its root points to, and sections() flattens the first page's body into a
 * string of group values. The tests cover two XML forms, many pages and a report set, and an
 * edited schema given back to the export.
 */
package jet.export.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.ExportInfo;
import jet.bean.ExportInformation;
import jet.bean.JREngine;
import jet.bean.XmlParameter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Runs a report grouped by a column and exports it to XML with the engine: the XML is valid against
 * the schema the export writes beside it (or the one it is given), and holds the group and detail
 * values in report order.
 */
public class GroupedReportToXMLTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JREngine engine;
	private ExportInfo ei;

	/** Designs and runs the report on Oslo 10, Lima 7, Oslo 32 and the given more rows of Paris. */
	private void run(int more) throws Exception {
		// The temporary folder's name differs per test, so each test gets its own database.
		String url = "jdbc:hsqldb:mem:groupedxml" + tmp.getRoot().getName();
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), AMOUNT INTEGER)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 10)");
		st.execute("INSERT INTO SALES VALUES ('Lima', 7)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 32)");
		// Extra Paris rows, with amounts 0 to more-1, are added to push the report past one page.
		for (int i = 0; i < more; i++)
			st.execute("INSERT INTO SALES VALUES ('Paris', " + i + ")");
		String dir = tmp.getRoot().getPath();
		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "AMOUNT");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());

		String rpt = d.create("sales", null, "qry");
		String page = d.getHandles(rpt, Designer.PAGE)[0];
		// The group name becomes the XML element that sections() searches for to mark group
		// bounds.
		String group = d.insert(null, page, Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		String header = d.getHandles(group, Designer.GROUPHEADER)[0];
		String detail = d.getHandles(rpt, Designer.DETAIL, -1)[0];
		// With the city in the group header and the amount in the detail, each group yields its
		// city and then its amounts.
		String city = d.insert(null, header, Designer.DBFIELD, null, "CITY");
		String amount = d.insert(null, detail, Designer.DBFIELD, null, "AMOUNT");
		assertNotNull(d.getError(), city);
		assertNotNull(d.getError(), amount);
		assertTrue(d.set(city, "Width", 1.4) && d.set(city, "Height", 0.25) && d.set(amount, "Width", 1.4) && d.set(amount, "Height", 0.25));
		assertTrue(d.getError(), d.save(rpt));

		engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		rpt = engine.getReportSet().getOpenedRptNames()[0];
		ei = new ExportInfo(rpt);
		ei.setViewName(engine.getReportSet().getAllRptViewNames(rpt)[0]);
		// The connection is closed only after the engine has run the report on the database.
		c.close();
	}

	@Test
	public void groupedReportExportsValidXmlWithTheValuesInOrder() throws Exception {
		run(0);
		// the full form (with the properties that differ from the defaults in the schema), and data only
		XmlParameter full = new XmlParameter(), data = new XmlParameter();
		data.setOnlyData(true);
		XmlParameter[] forms = { full, data };
		for (int i = 0; i < forms.length; i++) {
			File xml = export("sales" + i, forms[i]);
			// the details in the order the engine ran them
			String values = sections(valid(xml));
			// Lima comes before Oslo although Oslo was inserted first; Oslo's two amounts are
			// accepted in either order, since the query fixes none.
			assertTrue(values, values.matches("Lima 7\\|Oslo (32 10|10 32)\\|"));
		}
	}

	/**
	 * The pages of a report follow each other in the report element; several reports go into a set,
	 * the elements of each report after the first named with its number.
	 */
	@Test
	public void pagesOfAReportAndReportsOfASetAreValid() throws Exception {
		// Eighty extra rows make TotalPage greater than 1.
		run(80);
		Element report = valid(export("pages", new XmlParameter())).getDocumentElement();
		int pages = Integer.parseInt(report.getAttribute("TotalPage"));
		assertTrue(pages > 1);
		assertEquals(pages, report.getElementsByTagName("Page").getLength());
		// Adding the same export info twice makes a set of two identical reports, so both must
		// have the same page count.
		List infos = new ArrayList();
		infos.add(ei);
		infos.add(ei);
		ExportInformation set = new ExportInformation(infos);
		set.setFileName(new File(tmp.getRoot(), "set.xml").getPath());
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToXML(set, new XmlParameter()));
		Element root = valid(new File(tmp.getRoot(), "set.xml")).getDocumentElement();
		assertEquals("ReportSet", root.getNodeName());
		// In a set, the first report keeps the plain element names, and the second report's names
		// are prefixed Report2_.
		Element first = (Element) root.getFirstChild(), second = (Element) first.getNextSibling();
		assertEquals("Report", first.getNodeName());
		assertEquals("Report2_Report", second.getNodeName());
		assertEquals(String.valueOf(pages), first.getAttribute("TotalPage"));
		assertEquals(pages, first.getElementsByTagName("Page").getLength());
		assertEquals(pages, second.getElementsByTagName("Report2_Page").getLength());
		// The last child of the first report is its last page, whose id equals the page count.
		assertEquals(String.valueOf(pages), ((Element) first.getLastChild()).getAttribute("id"));
	}

	/** Given a schema, the export writes only the elements it declares, and no schema of its own. */
	@Test
	public void aGivenSchemaChoosesTheElementsWritten() throws Exception {
		run(0);
		// This first export writes sales.xml and, beside it, sales.xsd, which is then edited.
		export("sales", new XmlParameter());
		File xsd = new File(tmp.getRoot(), "sales.xsd");
		String schema = new String(Files.readAllBytes(xsd.toPath()), StandardCharsets.UTF_8);
		// Removes every element reference to AMOUNT from the schema.
		String noAmount = schema.replaceAll("<xs:element[^>]*ref=\"AMOUNT\"/>", "");
		// Checks that the pattern matched, so the later asserts cannot pass on an unchanged
		// schema.
		assertFalse(schema.equals(noAmount));
		Files.write(xsd.toPath(), noAmount.getBytes(StandardCharsets.UTF_8));
		XmlParameter given = new XmlParameter();
		given.setSchemaFile(xsd.getPath());
		Document doc = valid(export("cities", given));
		// Only the group header cities remain, since no AMOUNT elements are written.
		assertEquals("Lima|Oslo|", sections(doc));
		// One DetailPanel is still written per record (three rows), now with no amount inside;
		// sections() skips them because their text is empty.
		assertEquals(3, doc.getElementsByTagName("DetailPanel").getLength());
		// A given schema is used as is, so no cities.xsd is written next to cities.xml.
		assertFalse(new File(tmp.getRoot(), "cities.xsd").exists());
	}

	private File export(String name, XmlParameter p) throws Exception {
		File xml = new File(tmp.getRoot(), name + ".xml");
		ei.setFileName(xml.getPath());
		// The thread error becomes the failure message if the export returns false.
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToXML(ei, p));
		return xml;
	}

	/** The document, which the schema its root names validates. */
	private static Document valid(File xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getAttributeNS to find the
		// xsi:noNamespaceSchemaLocation attribute.
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(xml);
		Element root = doc.getDocumentElement();
		String xsd = root.getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "noNamespaceSchemaLocation");
		assertTrue(xml.getName(), xsd.length() > 0);
		// A relative schema location is resolved against the XML file's folder.
		File schema = new File(xsd).isAbsolute() ? new File(xsd) : new File(xml.getParentFile(), xsd);
		// validate throws on any schema violation, which fails the calling test.
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema).newValidator()
		        .validate(new StreamSource(xml));
		return doc;
	}

	/**
	 * The values of the sections of the first page in report order, each group between its begin
	 * and end marks and ended by '|': the header value, then the detail values.
	 */
	private static String sections(Document doc) {
		// Only the first ByCity element is used; its parent is the body whose children are walked
		// in document order.
		Element body = (Element) doc.getElementsByTagName("ByCity").item(0).getParentNode();
		StringBuffer seen = new StringBuffer();
		boolean in = false;
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
			// ByCity elements alternate as begin and end marks; each end mark closes a group with
			// '|', so Lima, then detail 7, then the end mark gives "Lima 7|".
			if (n.getNodeName().equals("ByCity")) {
				if (in)
					seen.append('|');
				in = !in;
			} else if (n.getTextContent().length() > 0)
				seen.append(seen.length() == 0 || seen.charAt(seen.length() - 1) == '|' ? "" : " ").append(n.getTextContent());
		}
		return seen.toString();
	}
}
