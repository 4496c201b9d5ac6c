package jet.export.xml;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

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
import jet.bean.JREngine;
import jet.bean.XmlParameter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs a report grouped by a column and exports it to XML with the engine: the XML is valid against
 * the schema the export writes beside it, and holds the group and detail values in report order.
 */
public class GroupedReportToXMLTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void groupedReportExportsValidXmlWithTheValuesInOrder() throws Exception {
		String url = "jdbc:hsqldb:mem:groupedxml";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), AMOUNT INTEGER)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 10)");
		st.execute("INSERT INTO SALES VALUES ('Lima', 7)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 32)");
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
		String group = d.insert(null, page, Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		String header = d.getHandles(group, Designer.GROUPHEADER)[0];
		String detail = d.getHandles(rpt, Designer.DETAIL, -1)[0];
		String city = d.insert(null, header, Designer.DBFIELD, null, "CITY");
		String amount = d.insert(null, detail, Designer.DBFIELD, null, "AMOUNT");
		assertNotNull(d.getError(), city);
		assertNotNull(d.getError(), amount);
		assertTrue(d.set(city, "Width", 1.4) && d.set(city, "Height", 0.25) && d.set(amount, "Width", 1.4) && d.set(amount, "Height", 0.25));
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		rpt = engine.getReportSet().getOpenedRptNames()[0];
		ExportInfo ei = new ExportInfo(rpt);
		ei.setViewName(engine.getReportSet().getAllRptViewNames(rpt)[0]);
		File xml = new File(dir, "sales.xml");
		ei.setFileName(xml.getPath());
		XmlParameter p = new XmlParameter();
		p.setOnlyData(true);
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToXML(ei, p));
		c.close();

		// the schema the export writes is named by the root and validates the document
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(xml);
		Element root = doc.getDocumentElement();
		String xsd = root.getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "noNamespaceSchemaLocation");
		assertTrue(root.toString(), xsd.length() > 0);
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new File(dir, xsd)).newValidator()
		        .validate(new StreamSource(xml));

		// the sections in report order, each group between its begin and end marks: the header with
		// the city, then the details with the amounts (in the order the engine ran them)
		Element body = (Element) doc.getElementsByTagName("ByCity").item(0).getParentNode();
		StringBuffer seen = new StringBuffer();
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling())
			seen.append(n.getNodeName()).append(n.getTextContent().length() > 0 ? ":" + n.getTextContent() : "").append(' ');
		assertTrue(seen.toString(), seen.toString().matches("ByCity GroupHeader:Lima DetailPanel:7 ByCity "
		        + "ByCity GroupHeader:Oslo DetailPanel:(32 DetailPanel:10|10 DetailPanel:32) ByCity "));
	}
}
