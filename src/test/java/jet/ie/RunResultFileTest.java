package jet.ie;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.bean.TextParameter;
import jet.controls.JetContainable;
import jet.export.ExportEngine;
import jet.export.ResultFixture;
import jet.report.JetRptDBField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report run by the engine is saved as a result file and opened again as the result viewer
 * opens it; the reopened result exports the rows to text.
 */
public class RunResultFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aRunReportSavedAsAResultFileReopensWithItsRows() throws Exception {
		String url = "jdbc:hsqldb:mem:runresult";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo')");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 'Lima')");
		String dir = tmp.getRoot().getPath();

		Designer d = new Designer(dir, "test.cat", null);
		// the design API keeps its catalog to its own package
		CatalogAPI cat = (CatalogAPI) field(d, "catapi");
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("PEOPLE", "NAME");
		fields.add("PEOPLE", "CITY");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		String rpt = d.create("people", null, "qry");
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		String[] names = d.getDBFields(rpt);
		for (int i = 0; i < names.length; i++) {
			JetRptDBField field = new JetRptDBField();
			field.setEditable();
			field.columnName.set(names[i]);
			((JetContainable) d.getObj(detail)).add(field);
			String h = detail + '.' + field.getInstName();
			d.handles.put(h, field);
			assertTrue(d.set(h, "X", 1.5 * i) && d.set(h, "Width", 1.4) && d.set(h, "Height", 0.25));
		}
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		String[] rpts = engine.getReportSet().getOpenedRptNames();
		File rst = new File(dir, "people.rst");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToRst(Arrays.asList(rpts), null, rst.getPath(), true));
		c.close();

		// opened as JRResultViewer opens a result file
		RSTLoadControler loader = new RSTLoadControler(rst.getPath(), ResultFixture.auxInfo());
		loader.openFile();
		Map infos = loader.getReportInfos();
		Iterator keys = infos.keySet().iterator();
		String reportName = (String) keys.next();
		String setName = null;
		if (!reportName.equals(RSTLoadControler.NOREPORTSET))
			setName = ((String[]) ((Vector) infos.get(reportName)).get(0))[0];
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		ExportEngine.exportToTextStream(loader.getCommunicator(reportName, setName), text, new TextParameter(), null, ResultFixture.auxInfo());
		String s = text.toString("UTF-8");
		assertTrue(s, s.contains("Alice") && s.contains("Oslo") && s.contains("Bob") && s.contains("Lima"));
	}

	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = Designer.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
