/*
 * Sets up an in-memory HSQLDB with cities and people, a catalog with the parameters pCity and
 * pKind and queries that filter people by them, and three reports: people, kinds, and a master of
 * cities whose CITY field gets a Link property. runMaster runs the master, exports it to HTML and
 * returns the text. linkedPage follows the anchor around a city's text to the named anchor it
 * points to and collects the span texts there. The target reports are saved before the master, so
 * its link can find them when the master runs.
 */
package jet.rptengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryAndInfo;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.report.link.OldLinkFuncUtil;
import jet.util.LinkPar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a master report of cities whose city field links to a detail report of the people of a city
 * (a report parameter), and exports the master to HTML with the linked pages.
 */
public class RunLinkedReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The link text is the prefix built by link followed by the text of each LinkPar in order;
	 * Oslo's people are Alice and Carl, and Lima's is Bob.
	 */
	@Test
	public void cityLinkLeadsToThePeopleOfThatCity() throws Exception {
		// the link as the link dialog stores it: the target report, then column CITY of the row
		// given to its parameter pCity
		String html = runMaster("runlinked", link("people.cls", "", "") + new LinkPar("CITY", "", 0, "pCity", ""));
		// every city of the master links to a page of the linked report that lists its people
		assertEquals(html, "Alice Carl", linkedPage(html, "Oslo"));
		assertEquals(html, "Bob", linkedPage(html, "Lima"));
	}

	/** Each column of the row goes to the parameter its link names. */
	@Test
	public void severalParametersTakeTheirColumnsOfTheRow() throws Exception {
		// Oslo is kind b and Lima kind a, so only Carl and Bob match both parameters.
		String html = runMaster("runlinkedparams", link("kinds.cls", "", "") + new LinkPar("CITY", "", 0, "pCity", "")
				+ new LinkPar("KIND", "", 0, "pKind", ""));
		assertEquals(html, "Carl", linkedPage(html, "Oslo"));
		assertEquals(html, "Bob", linkedPage(html, "Lima"));
	}

	/**
	 * A link to a report file that is not there, to a report its file does not hold or to a view its
	 * report does not have leaves the field without a link; the master still runs.
	 */
	@Test
	public void linkToAMissingTargetIsLeftOut() throws Exception {
		// A missing file, a missing report name and a missing view name in turn, each run in its
		// own database.
		String[] links = { link("nosuch.cls", "", ""), link("people.cls", "nosuch", ""), link("people.cls", "", "nosuch") };
		for (int i = 0; i < links.length; i++) {
			String html = runMaster("runlinkedmissing" + i, links[i] + new LinkPar("CITY", "", 0, "pCity", ""));
			// Both cities still show, but no href comes right before Oslo's span.
			assertTrue(links[i] + html, html.contains(">Oslo<") && html.contains(">Lima<")
					&& !Pattern.compile("href=[^>]*><span[^>]*>Oslo<").matcher(html).find());
		}
	}

	/** A link naming the view of the target report runs that view. */
	@Test
	public void linkToANamedViewRunsThatView() throws Exception {
		String html = runMaster("runlinkedview", link("people.cls", "people_report", "people_report_view") + new LinkPar("CITY", "", 0, "pCity", ""));
		assertEquals(html, "Alice Carl", linkedPage(html, "Oslo"));
	}

	/** The link text: a report link to the report (and view) of the file, then its conditions. */
	private static String link(String file, String report, String view) {
		// "0:", then the report name built from file, report and view, then a semicolon.
		return "0:" + OldLinkFuncUtil.assembleRptName(file, report, view) + ";";
	}

	/**
	 * Creates the catalog, the report of cities and the reports of the people of a city (people) and
	 * of a city and kind (kinds), links the city field of the master as the link says, runs the
	 * master and returns its HTML.
	 */
	private String runMaster(String db, String link) throws Exception {
		String url = "jdbc:hsqldb:mem:" + db;
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE CITIES (CITY VARCHAR(20), KIND VARCHAR(5))");
		st.execute("INSERT INTO CITIES VALUES ('Oslo', 'b')");
		st.execute("INSERT INTO CITIES VALUES ('Lima', 'a')");
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), TOWN VARCHAR(20), KIND VARCHAR(5))");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo', 'a')");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 'Lima', 'a')");
		st.execute("INSERT INTO PEOPLE VALUES ('Carl', 'Oslo', 'b')");
		// A new folder per call, because one test calls runMaster several times and each call
		// writes its own test.cat.
		String dir = tmp.newFolder().getPath();

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "CITIES", null, "PUBLIC", "CITIES", CatalogAPI.TABLE, null));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
		assertNotNull(cat.getError(), cat.insert("pCity", "City", null, "String", "Lima"));
		assertNotNull(cat.getError(), cat.insert("pKind", "Kind", null, "String", "a"));
		QueryFieldInfo fields = new QueryFieldInfo("CITIES", "CITY");
		fields.add("CITIES", "KIND");
		assertNotNull(cat.getError(), cat.insert("qCities", fields, null, null, null));
		// qPeople selects the names whose TOWN equals @pCity, and qKinds also requires KIND to
		// equal @pKind; the last condition ends with END, and earlier ones end with AND.
		QueryAndInfo where = new QueryAndInfo();
		where.add("PEOPLE.TOWN", "=", "@pCity", "END");
		assertNotNull(cat.getError(), cat.insert("qPeople", new QueryFieldInfo("PEOPLE", "NAME"), null, null, where));
		where = new QueryAndInfo();
		where.add("PEOPLE.TOWN", "=", "@pCity", "AND");
		where.add("PEOPLE.KIND", "=", "@pKind", "END");
		assertNotNull(cat.getError(), cat.insert("qKinds", new QueryFieldInfo("PEOPLE", "NAME"), null, null, where));
		assertTrue(cat.getError(), cat.save());

		// Both target reports are saved before the master is made.
		String detail = create(d, "people", "qPeople", "NAME")[0];
		assertTrue(d.getError(), d.save(detail));
		detail = create(d, "kinds", "qKinds", "NAME")[0];
		assertTrue(d.getError(), d.save(detail));
		String[] master = create(d, "cities", "qCities", "CITY");
		// master[1] is the master's CITY field, which takes the link.
		assertTrue(d.getError(), d.set(master[1], "Link", link));
		assertTrue(d.getError(), d.save(master[0]));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(master[0]));
		engine.runReport(true);
		File out = new File(dir, "cities.html");
		// If the export fails, the run's thread error becomes the failure message.
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToHtml(out.getPath(), false, false, false, false, false, false, 1));
		c.close();
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
	}

	/** The texts of the page that the link on the text city points to. */
	private static String linkedPage(String html, String city) {
		// Finds the href whose anchor wraps the city's span, then the anchor it names. The page
		// runs from there to the next "<a name=", or to the end, and its span texts are joined by
		// spaces: for Oslo this gives "Alice Carl".
		Matcher m = Pattern.compile("href=\"#([^\"]+)\"><span[^>]*>" + city + "<").matcher(html);
		assertTrue(city + " has no link: " + html, m.find());
		int at = html.indexOf("name=\"" + m.group(1) + "\"");
		assertTrue(html, at >= 0);
		// at + 1 skips the anchor just found.
		int end = html.indexOf("<a name=", at + 1);
		m = Pattern.compile("<span[^>]*>([^<]*)</span>").matcher(html.substring(at, end < 0 ? html.length() : end));
		StringBuilder texts = new StringBuilder();
		while (m.find())
			texts.append(texts.length() == 0 ? "" : " ").append(m.group(1));
		return texts.toString();
	}

	/** Creates a report on the query with the one column in its detail section: its handle and the column's. */
	private static String[] create(MultiUserDesigner d, String name, String query, String column) {
		String rpt = d.create(name, null, query);
		assertNotNull(d.getError(), rpt);
		// The field goes into the detail section, and its handle is returned with the report's so
		// that the caller can set properties on it.
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		String h = d.insert(null, detail, Designer.DBFIELD, null, column);
		assertNotNull(d.getError(), h);
		assertTrue(d.set(h, "Width", 1.4) && d.set(h, "Height", 0.25));
		return new String[] { rpt, h };
	}
}
