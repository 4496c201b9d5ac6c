/*
 * Checks the catalog's cross-reference store through CrossRefManager and ReferenceResource. open
 * builds the catalog from CatalogJobsTest in a fresh folder and saves two reports on Query1
 * through report. It then has ReferenceResource scan the catalog and those reports for four
 * relation types, and returns a manager on the result. Every test but the two-data-source one
 * starts from open. The helper reports cuts a resource's referrers down to report names, so the
 * tests compare plain bracketed lists after adding, deleting, renaming and closing through the
 * manager, and each test ends its manager with exit.
 */
package jet.universe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import jet.api.Designer;
import jet.api.MultiUserCatalogAPI;
import jet.api.MultiUserDesigner;
import jet.bean.JREngine;
import jet.util.CrossRefManager;
import jet.util.ReferObject;
import jet.util.ReferRelationConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The cross-reference store of a catalog: which reports use a column, a formula or a query.
 */
public class ReferenceResourceTest
{
	/**
	 * The rule gives each test a new directory, so the catalog, report and store files of one test
	 * are never seen by another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The relation types the scan is given and the lookups ask for; REPORT is also the type that
	 * reports keeps.
	 */
	static final int REPORT = ReferRelationConstants.REPORT_TYPE;
	static final int FIELD = ReferRelationConstants.FIELD_TYPE;
	static final int FORMULA = ReferRelationConstants.FORMULA_TYPE;
	static final int QUERY = ReferRelationConstants.QUERY_TYPE;

	/**
	 * Set by open and read by the tests: the catalog, the resource name of its database (the data
	 * source every lookup passes), and the file names of the two saved reports.
	 */
	JetUUniverse cat;
	String ds;
	String r1;
	String r2;

	/**
	 * The catalog of CatalogJobsTest with two reports on Query1 saved with the design API (names
	 * shows NAME and Double, amounts shows QTY), and its store built by a scan of the catalog and
	 * of the reports beside it; the store is then opened as the designer opens it.
	 */
	CrossRefManager open() throws Exception
	{
		File dir = tmp.getRoot();
		cat = CatalogJobsTest.buildCatalog(dir);
		// report opens shop.cat from this folder with a designer, so the catalog is written before
		// the reports are designed.
		assertTrue(cat.Save());
		ds = cat.getDatabase().getResourceName();
		r1 = report(dir, "names", new String[] { "NAME", "Double" });
		r2 = report(dir, "amounts", new String[] { "QTY" });

		Vector types = new Vector();
		types.addElement(Integer.valueOf(REPORT));
		types.addElement(Integer.valueOf(FIELD));
		types.addElement(Integer.valueOf(FORMULA));
		types.addElement(Integer.valueOf(QUERY));
		// Runs the scan over the catalog and the saved report files for the four types; the
		// manager made next answers from what it stored.
		ReferenceResource.getInstance(cat).CreateCatalog(null, types);
		return new CrossRefManager("shop", cat.getFilePath());
	}

	/** A report on Query1 with the fields in its detail; the store names it by its file. */
	String report(File dir, String name, String[] fields) throws Exception
	{
		MultiUserDesigner d = new MultiUserDesigner(dir.getPath(), "shop.cat");
		String h = d.create(name, null, "Query1");
		// Fields go into the first handle of the detail section.
		String detail = d.getHandles(h, Designer.DETAIL, -1)[0];
		for (int i = 0; i < fields.length; i++)
		{
			// A name the catalog knows as a formula is inserted as a formula, any other as a
			// database field; e.g. Double becomes a formula, while NAME and QTY become fields.
			int type = cat.getDatabase().getFormulaByResourceName(fields[i]) != null ? Designer.FORMULA : Designer.DBFIELD;
			String h2 = d.insert(null, detail, type, null, fields[i]);
			// When insert gives no handle, the designer's error text is the failure message.
			assertNotNull(d.getError(), h2);
			assertTrue(d.set(h2, "Width", 1.4) && d.set(h2, "Height", 0.25));
		}
		assertTrue(d.getError(), d.save(h));
		// Only the bare file name is returned, with no folder, which is the form the tests compare
		// against.
		return new File(d.getReportFileName(h)).getName();
	}

	/** The reports among the referrers of to. */
	String reports(CrossRefManager m, String to, int type) throws Exception
	{
		Vector names = new Vector();
		// Referrers of the given type in data source ds; non-report referrers, such as the formula
		// Double that uses QTY, are dropped by the type check below.
		Vector v = m.getReferredByObject(to, type, ds);
		for (int i = 0; i < v.size(); i++)
			if (((ReferObject) v.elementAt(i)).getType() == REPORT)
				names.addElement(((ReferObject) v.elementAt(i)).getName());
		// Vector.toString gives "[a, b]" in the store's order; e.g. Query1 gives r2 before r1.
		return names.toString();
	}

	@Test
	public void savedReportsAnswerWhichReportsUseAResource() throws Exception
	{
		CrossRefManager m = open();
		// The first manager is ended before a second is opened on the same files.
		m.exit();

		// Reopened after exit, so the checks below read what the first manager left in the folder.
		m = new CrossRefManager("shop", tmp.getRoot().getPath() + File.separator);
		assertEquals("[" + r1 + "]", reports(m, "NAME", FIELD));
		assertEquals("[" + r1 + "]", reports(m, "Double", FORMULA));
		assertEquals("[" + r2 + ", " + r1 + "]", reports(m, "Query1", QUERY));
		// the scan of the catalog: the formula Double uses QTY
		assertTrue(m.getReferredByObject("QTY", FIELD, ds).contains(new ReferObject("Double", FORMULA)));
		// every report of the data source
		Vector all = m.getReportByDataSourceName("Query1", QUERY, ds);
		// The order of getReportByDataSourceName is not relied on: the TreeSet sorts the names,
		// putting the amounts file before the names file.
		java.util.TreeSet names = new java.util.TreeSet();
		for (int i = 0; i < all.size(); i++)
			names.add(((ReferObject) all.elementAt(i)).getName());
		assertEquals("[" + r2 + ", " + r1 + "]", names.toString());
		m.exit();
	}

	/**
	 * A relation added twice to an open report is counted, so one removal keeps it; a rename
	 * reaches the unsaved edits of an open report; a deleted report no longer uses anything; a
	 * catalog rename rewrites the saved report that uses the formula.
	 */
	@Test
	public void countsRenamesAndDeletedReports() throws Exception
	{
		CrossRefManager m = open();
		// r1 already uses Double from its saved design, so this add raises its count to two.
		m.addReference(r1, REPORT, "Double", FORMULA, ds);
		// One removal brings the count back to one, so r1 is still listed.
		m.delReference(r1, REPORT, "Double", FORMULA, ds);
		assertEquals("[" + r1 + "]", reports(m, "Double", FORMULA));
		// The second removal takes the count to zero and r1 drops out.
		m.delReference(r1, REPORT, "Double", FORMULA, ds);
		assertEquals("[]", reports(m, "Double", FORMULA));
		// the edits are dropped: the saved report uses Double again
		m.closeReport(r1, false);
		assertEquals("[" + r1 + "]", reports(m, "Double", FORMULA));

		// r2 gets an unsaved use of NAME, so the rename has a saved referrer, r1, and an unsaved
		// one, r2, to carry.
		m.addReference(r2, REPORT, "NAME", FIELD, ds);
		m.alterObjName("NAME", FIELD, "LABEL", ds);
		assertEquals("[" + r2 + ", " + r1 + "]", reports(m, "LABEL", FIELD));
		assertEquals("[]", reports(m, "NAME", FIELD));
		// Closing with true keeps the edit, so r2 still uses LABEL afterwards.
		m.closeReport(r2, true);
		assertEquals("[" + r2 + ", " + r1 + "]", reports(m, "LABEL", FIELD));

		// Deleting the report removes every relation it held, leaving r1 alone on Query1.
		m.delObject(r2, REPORT, ds);
		assertEquals("[" + r1 + "]", reports(m, "Query1", QUERY));

		// the catalog renames a formula that a saved report uses
		JetUFormula dbl = cat.getDatabase().getFormulaByResourceName("Double");
		// The rename goes through the catalog side, not through m, yet m's next lookup already
		// finds Twice.
		ReferenceResource.getInstance(cat).renameRefBeforeAction(dbl, "Twice", true, null, false);
		assertEquals("[" + r1 + "]", reports(m, "Twice", FORMULA));
		// the report file was rewritten in place, its old version kept
		assertTrue(new File(tmp.getRoot(), r1 + ".bak").exists());
		m.exit();
	}

	/**
	 * A saved report using resources of two data sources, edited in one of them, still uses those
	 * of the other, and keeps them when saved.
	 */
	@Test
	public void reportEditedInOneDataSourceKeepsItsOtherDataSource() throws Exception
	{
		Vector dss = new Vector();
		dss.addElement("a");
		dss.addElement("b");
		Vector types = new Vector();
		types.addElement(Integer.valueOf(REPORT));
		types.addElement(Integer.valueOf(FIELD));
		// A store named two made directly for data sources a and b and two relation types, with no
		// catalog scan.
		CrossRefManager m = new CrossRefManager("two", tmp.getRoot().getPath() + File.separator, dss, types);
		m.addReference("r", REPORT, "NAME", FIELD, "a");
		m.addReference("r", REPORT, "QTY", FIELD, "b");
		// Closing with true saves r's use of NAME in a and of QTY in b.
		m.closeReport("r", true);

		// The new edit touches only data source a.
		m.addReference("r", REPORT, "LABEL", FIELD, "a");
		// The edit is saved before closing with false, so the QTY relation in b must have survived
		// that save.
		m.saveReport("r");
		m.closeReport("r", false);
		assertTrue(m.getReferredByObject("QTY", FIELD, "b").contains(new ReferObject("r", REPORT)));
		m.exit();
	}

	/**
	 * After refreshReference, the catalog API's rename of a query rewrites the saved reports on
	 * it: they name the new query and run with the same rows.
	 */
	@Test
	public void renamedQueryIsCarriedIntoTheReportsOnIt() throws Exception
	{
		// Only the built catalog and saved reports are needed here; the manager is ended at once.
		open().exit();
		MultiUserCatalogAPI api = new MultiUserDesigner(tmp.getRoot().getPath(), "shop.cat").getMultiUserCatalogAPI();
		assertTrue(api.getError(), api.refreshReference());
		api.rename("Query1", "Orders", 5);
		// rename's own result is not checked, so the error must still be null before the save.
		assertTrue(api.getError(), api.getError() == null && api.save());

		JREngine engine = new JREngine();
		engine.setCatName(new File(tmp.getRoot(), "shop.cat").getPath());
		// r2, the amounts report, was saved on Query1, which no longer exists after the rename.
		engine.setReportName(new File(tmp.getRoot(), r2).getPath());
		engine.runReport(true);
		File out = new File(tmp.getRoot(), "amounts.txt");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, true, ','));
		// Whitespace runs collapse to single spaces, so row breaks don't matter; the QTY values
		// must come out as 5, 12 and 30 in that order.
		assertEquals("5 12 30", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll("\\s+", " ").trim());
	}
}
