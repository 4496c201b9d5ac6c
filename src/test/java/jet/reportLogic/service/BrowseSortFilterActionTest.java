/*
 * Designs a report on an in-memory PEOPLE table, runs it with JREngine, and exports its rows as
 * text through rows(). It then applies a sort, then a filter, to the report's banded object on the
 * view center, the way the web actions do: EditObjectService records each action on the view's
 * action manager, ScheduleHelper.runReport runs the view again with the result that browsed
 * builds, and rows() exports again. Finally the action manager undoes the filter, the view runs
 * once more, and the sort must still hold. The fields engine and out are set by the test before
 * rows() reads them.
 */
package jet.reportLogic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.report.JetRptDBField;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a report designed with the design API on an in-memory database, then sorts and filters its
 * banded object at run time the way the web actions do (edit service on the view center, then the
 * view run again) and checks the exported rows.
 */
public class BrowseSortFilterActionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JREngine engine;
	private File out;

	private String rows() throws Exception {
		// Each call writes the same file with ',' as the delimiter, so the text read back is
		// always that of the latest run.
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, false, ','));
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
	}

	/** The result the web hands to the run after a browse action: the container kept, browse data level. */
	private static HashMap browsed(ReportViewCenter vc, String container) {
		// One report set result under key "0", holding one report result for the view center and
		// one container result for the named container, with 4 and 15 passed as given.
		HashMap rsts = new HashMap();
		rsts.put("0", new ReportSetActionResult(null, new ReportActionResult[] { new ReportActionResult(
				new DataContainerActionResult[] { new DataContainerActionResult(container, 4, 15) }, vc) }));
		return rsts;
	}

	@Test
	public void browseSortThenFilterOfBandedObjectChangesExportedRows() throws Exception {
		String url = "jdbc:hsqldb:mem:browsesortfilter";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		// Alice is inserted before Bob, so the first export lists her first and the descending
		// sort must turn that round.
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo')");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 'Lima')");
		String dir = tmp.getRoot().getPath();

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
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
			// Fields are built directly, added to the detail object, and then registered in
			// d.handles under the detail handle, a dot and the instance name, so that d.set can
			// address them.
			JetRptDBField field = new JetRptDBField();
			field.setEditable();
			field.columnName.set(names[i]);
			((JetContainable) d.getObj(detail)).add(field);
			String h = detail + '.' + field.getInstName();
			d.handles.put(h, field);
			// Fields are 1.4 inches wide and placed 1.5 inches apart, leaving a 0.1-inch gap
			// between them.
			assertTrue(d.set(h, "X", 1.5 * i) && d.set(h, "Width", 1.4) && d.set(h, "Height", 0.25));
		}
		assertTrue(d.getError(), d.save(rpt));

		engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		out = new File(dir, "people.txt");
		String text = rows();
		assertTrue(text, text.indexOf("Alice") < text.indexOf("Bob"));

		JRptSetEngine rse = engine.getRptSetEngine();
		// The first report of the set and its first view center; the banded object is then looked
		// up in that view by the name convert_sectionObject.
		String rptName = rse.getReportSetCenter().getReportNames()[0];
		ReportViewCenter vc = rse.getReportSetCenter().getReportCenter(rptName).getReportViewCenters()[0];
		JetObject banded = vc.getReportView().nameToObject("convert_sectionObject");
		EditObjectService edit = new EditObjectService();
		ScheduleHelper helper = new ScheduleHelper(rse);

		// descending sort on NAME
		JetRptSortContainer sort = new JetRptSortContainer();
		sort.add(new JetRptSort("NAME", false, false));
		// The sort is recorded on the view's action manager, which the undo below relies on.
		assertNotNull(edit.setBrowserSort(vc.getActionManager(), vc.getRptCenter().getReport(), banded, vc, sort));
		// The sort shows up in the export only after the view runs again.
		helper.runReport(rptName, vc.getViewName(), browsed(vc, banded.getInstName()));
		text = rows();
		// Checking that Bob's index is at least 0 makes sure his row is there, since indexOf
		// returns -1 when it is not.
		assertTrue(text, text.indexOf("Bob") >= 0 && text.indexOf("Bob") < text.indexOf("Alice"));

		// then a filter CITY = Oslo
		IExpressionFactory fac = ExpressionFactoryCreator.getIExpressionFactory();
		// The condition is built from the expression factory as a binary EQUALS of the column
		// reference CITY and the constant "Oslo".
		IExpression cityIsOslo = fac.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory()
				.createBinaryConditionOp(OperatorTypes.EQUALS), fac.createReference("CITY"), fac.createConstant("Oslo"));
		assertNotNull(edit.setBrowserFilter(vc.getActionManager(), vc.getRptCenter().getReport(), banded, vc, cityIsOslo));
		helper.runReport(rptName, vc.getViewName(), browsed(vc, banded.getInstName()));
		text = rows();
		// Lima must be gone as well as Bob, so his whole row was filtered out.
		assertTrue(text, text.contains("Alice") && !text.contains("Bob") && !text.contains("Lima"));

		// undo of the filter, as the viewer's undo does, brings Bob back, still sorted
		assertNotNull(vc.getActionManager().undoActionForRstInfo());
		helper.runReport(rptName, vc.getViewName(), browsed(vc, banded.getInstName()));
		text = rows();
		assertTrue(text, text.indexOf("Bob") >= 0 && text.indexOf("Bob") < text.indexOf("Alice"));
		// After the undo, the container has no browse filter left.
		assertEquals(null, vc.getBrowseFilter(banded.getInstName()));
		c.close();
	}
}
