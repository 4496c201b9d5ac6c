/*
 * Builds an in-memory HSQLDB table of people and a catalog with its connection, table and query,
 * then designs a report grouped by CITY, with NAME in the detail and CITY in the group header, and
 * runs it in JREngine. The test reads page 1 through the engine's Communicator, collects the
 * sections of types 515 and 518 in tree order, and asks the Communicator for the drill-down page
 * of a section, comparing field texts. The catalog is saved before the report is created on its
 * query, and the report is saved before the engine opens it.
 */
package jet.rptengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.datastream.Communicator;
import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drills down from a group header or footer of a report grouped by city, as the viewer does, to the
 * page of that group alone.
 */
public class DrillDownGroupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void drillDownOnAGroupGivesThatGroupOnly() throws Exception {
		String url = "jdbc:hsqldb:mem:drilldown";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo')");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 'Lima')");
		st.execute("INSERT INTO PEOPLE VALUES ('Carl', 'Oslo')");
		String dir = tmp.getRoot().getPath();

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		// If the insert gives null, the catalog's error text becomes the failure message.
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("PEOPLE", "NAME");
		fields.add("PEOPLE", "CITY");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		String rpt = d.create("people", null, "qry");
		assertNotNull(d.getError(), rpt);
		String name = d.insert(null, d.getHandles(rpt, Designer.DETAIL, 2)[0], Designer.DBFIELD, null, "NAME");
		assertNotNull(d.getError(), name);
		assertTrue(d.set(name, "Width", 1.4) && d.set(name, "Height", 0.25));
		// The group goes under the page handle, and CITY then goes into the header of that group.
		String group = d.insert(null, d.getHandles(rpt, Designer.PAGE)[0], Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		String city = d.insert(null, d.getHandles(group, Designer.GROUPHEADER)[0], Designer.DBFIELD, null, "CITY");
		assertNotNull(d.getError(), city);
		assertTrue(d.set(city, "Width", 1.4) && d.set(city, "Height", 0.25));
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		Communicator comm = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]);
		assertNotNull(comm);
		DSPage page = comm.getPage(1);
		// Lima's group comes before Oslo's; the rows inside Oslo may come in either order, so both
		// orders are accepted.
		assertTrue(texts(page), texts(page).matches("Lima Bob Oslo (Alice Carl|Carl Alice)"));
		// as the viewer drills down on a section: from the header of a group, or from its footer
		Vector headers = sections(page, 515, new Vector());
		// sections walks the tree depth first, so index 1 of each list is the second group, Oslo.
		Vector footers = sections(page, 518, new Vector());
		assertTrue(headers.size() == 2 && footers.size() == 2);
		// the viewer names the page it drills down to by the group value of the section
		DSSection oslo = (DSSection) headers.get(1);
		assertEquals("Oslo 1", oslo.groupValue + " " + oslo.groupLevel);
		assertTrue(texts(drill(comm, oslo)), texts(drill(comm, oslo)).matches("Oslo (Alice Carl|Carl Alice)"));
		// The first of the type 518 sections belongs to Lima, so drilling down on it gives Bob
		// alone.
		assertEquals("Lima Bob", texts(drill(comm, (DSSection) footers.get(0))));
		c.close();
	}

	/** The page of the group of the section, as the viewer drills down on it on page 1. */
	private static DSPage drill(Communicator comm, DSSection section) throws Exception {
		// Passes the sub index of the section's datastream, page 1, the record and template
		// indexes of the section, and the BranchIdx property of its template.
		return comm.getDrillDownPage(section.getDataStream().getSubIndex(), 1, section.getRecordIndex(), section.getTemplateIndex(),
				((Integer) section.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(), section);
	}

	/** Adds the sections of the type under the parent, in order. */
	private static Vector sections(DSContainable parent, int type, Vector found) {
		Vector children = parent.getChildren();
		// A null child list counts as empty. A matching section is added without searching inside
		// it, and any other container is searched depth first, so the order follows the page tree.
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof DSSection && ((DSSection) child).getObjectType() == type)
				found.add(child);
			else if (child instanceof DSContainable)
				sections((DSContainable) child, type, found);
		}
		return found;
	}

	/** The texts of the fields under the parent, in order. */
	private static String texts(DSContainable parent) {
		StringBuilder b = new StringBuilder();
		Vector children = parent.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.get(i);
			// Fields give their toString, containers give their own texts, and anything else gives
			// nothing; empty texts are skipped, so words are joined by single spaces.
			String t = child instanceof DSField ? child.toString() : child instanceof DSContainable ? texts((DSContainable) child) : "";
			if (t.length() > 0)
				b.append(b.length() == 0 ? "" : " ").append(t);
		}
		return b.toString();
	}
}
