package jet.universe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import jet.api.Designer;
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
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final int REPORT = ReferRelationConstants.REPORT_TYPE;
	static final int FIELD = ReferRelationConstants.FIELD_TYPE;
	static final int FORMULA = ReferRelationConstants.FORMULA_TYPE;
	static final int QUERY = ReferRelationConstants.QUERY_TYPE;

	JetUUniverse cat;
	String ds;
	String r1;
	String r2;

	/**
	 * The catalog of CatalogJobsTest with two reports on Query1 saved with the design API, and
	 * its store built by a scan of the catalog; the store is then opened as the designer opens
	 * it.
	 */
	CrossRefManager open() throws Exception
	{
		File dir = tmp.getRoot();
		cat = CatalogJobsTest.buildCatalog(dir);
		assertTrue(cat.Save());
		ds = cat.getDatabase().getResourceName();
		Designer d = new Designer(dir.getPath(), "shop.cat", null);
		String h1 = d.create("names", null, "Query1");
		String h2 = d.create("amounts", null, "Query1");
		assertTrue(d.getError(), d.save(h1) && d.save(h2));
		// the store names a report by its file beside the catalog
		r1 = new File(d.getReportFileName(h1)).getName();
		r2 = new File(d.getReportFileName(h2)).getName();

		Vector types = new Vector();
		types.addElement(Integer.valueOf(REPORT));
		types.addElement(Integer.valueOf(FIELD));
		types.addElement(Integer.valueOf(FORMULA));
		types.addElement(Integer.valueOf(QUERY));
		ReferenceResource.getInstance(cat).CreateCatalog(null, types);
		return new CrossRefManager("shop", cat.getFilePath());
	}

	/** Records what a report uses and saves it, as the designer does on saving the report. */
	void saveReport(CrossRefManager m, String rpt, String[] to, int[] types) throws Exception
	{
		for (int i = 0; i < to.length; i++)
			m.addReference(rpt, REPORT, to[i], types[i], ds);
		m.saveReport(rpt);
		m.closeReport(rpt, false);
	}

	/** The reports among the referrers of to. */
	String reports(CrossRefManager m, String to, int type) throws Exception
	{
		Vector names = new Vector();
		Vector v = m.getReferredByObject(to, type, ds);
		for (int i = 0; i < v.size(); i++)
			if (((ReferObject) v.elementAt(i)).getType() == REPORT)
				names.addElement(((ReferObject) v.elementAt(i)).getName());
		return names.toString();
	}

	@Test
	public void savedReportsAnswerWhichReportsUseAResource() throws Exception
	{
		CrossRefManager m = open();
		saveReport(m, r1, new String[] { "Query1", "NAME", "Double" }, new int[] { QUERY, FIELD, FORMULA });
		saveReport(m, r2, new String[] { "Query1", "QTY" }, new int[] { QUERY, FIELD });
		m.exit();

		m = new CrossRefManager("shop", tmp.getRoot().getPath() + File.separator);
		assertEquals("[" + r1 + "]", reports(m, "NAME", FIELD));
		assertEquals("[" + r1 + "]", reports(m, "Double", FORMULA));
		assertEquals("[" + r2 + ", " + r1 + "]", reports(m, "Query1", QUERY));
		// the scan of the catalog: the formula Double uses QTY
		assertTrue(m.getReferredByObject("QTY", FIELD, ds).contains(new ReferObject("Double", FORMULA)));
		// every report of the data source
		Vector all = m.getReportByDataSourceName("Query1", QUERY, ds);
		java.util.TreeSet names = new java.util.TreeSet();
		for (int i = 0; i < all.size(); i++)
			names.add(((ReferObject) all.elementAt(i)).getName());
		assertEquals("[" + r2 + ", " + r1 + "]", names.toString());
		m.exit();
	}

	/**
	 * A relation added twice is counted, so one removal keeps it; a rename reaches the unsaved
	 * edits of an open report; a deleted report no longer uses anything.
	 */
	@Test
	public void countsRenamesAndDeletedReports() throws Exception
	{
		CrossRefManager m = open();
		saveReport(m, r1, new String[] { "Query1", "Double", "Double" }, new int[] { QUERY, FORMULA, FORMULA });
		saveReport(m, r2, new String[] { "Query1" }, new int[] { QUERY });

		m.delReference(r1, REPORT, "Double", FORMULA, ds);
		assertEquals("[" + r1 + "]", reports(m, "Double", FORMULA));
		m.delReference(r1, REPORT, "Double", FORMULA, ds);
		assertEquals("[]", reports(m, "Double", FORMULA));

		m.addReference(r1, REPORT, "NAME", FIELD, ds);
		m.alterObjName("NAME", FIELD, "LABEL", ds);
		assertEquals("[" + r1 + "]", reports(m, "LABEL", FIELD));
		assertEquals("[]", reports(m, "NAME", FIELD));
		m.closeReport(r1, true);
		assertEquals("[" + r1 + "]", reports(m, "LABEL", FIELD));

		m.delObject(r2, REPORT, ds);
		assertEquals("[" + r1 + "]", reports(m, "Query1", QUERY));

		// the catalog renames a formula that a saved report uses
		saveReport(m, r1, new String[] { "Double" }, new int[] { FORMULA });
		JetUFormula dbl = cat.getDatabase().getFormulaByResourceName("Double");
		ReferenceResource.getInstance(cat).renameRefBeforeAction(dbl, "Twice", true, null, false);
		assertEquals("[" + r1 + "]", reports(m, "Twice", FORMULA));
		// the report file was rewritten in place, its old version kept
		assertTrue(new File(tmp.getRoot(), r1 + ".bak").exists());
		m.exit();
	}
}
