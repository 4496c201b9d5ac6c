/*
 * Creates a catalog on an in-memory PEOPLE table and a report on its query qry, adds one database
 * field per query column straight into the detail section, and saves both. It then loads the
 * catalog and the report set the way JREngine does, without running the report. collectColumns
 * walks the loaded report and gathers the column names of its database fields.
 */
package jet.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Vector;

import jet.bean.JREngine;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptDBField;
import jet.reportset.JetRptReportSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds a catalog on an in-memory database and a report on it with the design API, saves both and
 * loads the report back as the engine does.
 */
public class DesignReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void designedReportIsSavedAndLoadsBackWithItsFields() throws Exception {
		String url = "jdbc:hsqldb:mem:designreport";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		String dir = tmp.getRoot().getPath();

		Designer d = new Designer(dir, "test.cat", null);
		// A plain Designer exposes its catalog through the catapi field.
		CatalogAPI cat = d.catapi;
		String ds = cat.getDefaultDataSourceName();
		ConnectionInfo ci = new ConnectionInfo("sa", "");
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", ci));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("PEOPLE", "NAME");
		fields.add("PEOPLE", "CITY");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());

		String rpt = d.create("people", null, "qry");
		assertNotNull(d.getError(), rpt);
		String[] details = d.getHandles(rpt, Designer.DETAIL, 2);
		JetContainable detail = (JetContainable) d.getObj(details[0]);
		String[] names = d.getDBFields(rpt);
		// qry selects NAME and CITY, so the report offers two column names.
		assertEquals(2, names.length);
		for (int i = 0; i < names.length; i++) {
			// Fields are built directly and added to the container rather than inserted through
			// the designer, so they get no handles; none are needed because nothing is set on them
			// afterwards.
			JetRptDBField field = new JetRptDBField();
			field.setEditable();
			field.columnName.set(names[i]);
			// x takes raw units here: 0 for the first field and 2000 for the second.
			field.x.set(i * 2000);
			detail.add(field);
		}
		assertTrue(d.getError(), d.save(rpt));

		// loaded back the way the engine loads a report: the catalog, then the report as a report set
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		// The catalog must load before the report set, which is read against it.
		assertTrue(engine.loadCurUnv());
		JetRptReportSet set = engine.loadReportSet();
		assertNotNull(String.valueOf(engine.getThrowable()), set);
		Vector columns = new Vector();
		collectColumns(set.getReport(set.getCurReportId()), columns);
		// Comparing the lists means the fields come back in the order they were added, and the
		// report has no other database fields.
		assertEquals(Arrays.asList(names), columns);
		c.close();
	}

	/**
	 * Depth-first over containers: a field's column is added when it is reached, then its
	 * children, if it is a container, in their stored order.
	 */
	private static void collectColumns(JetObject obj, Vector columns) {
		if (obj instanceof JetRptDBField)
			columns.addElement(((JetRptDBField) obj).columnName.get());
		if (obj instanceof JetContainable) {
			Vector v = ((JetContainable) obj).getChildren();
			for (int i = 0; i < v.size(); i++)
				collectColumns((JetObject) v.elementAt(i), columns);
		}
	}
}
