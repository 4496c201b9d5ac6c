/*
 * Builds a catalog with an XML hierarchical data source, then assembles a report in code whose
 * details hold the fields of each HDS table, saves it, runs it with JREngine and compares the text
 * export reduced to single-spaced words. run does all of this, taking the structure from one XML
 * text and the data from another; add links tree nodes the way the data source dialog would.
 */
package jet.dataengine8.dbbuffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import guitools.tree.SimpleTreeNode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import jet.api.CatalogAPI;
import jet.api.MultiUserDesigner;
import jet.bean.JREngine;
import jet.jetc.ReportLoader;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptHDSDataSource;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUUniverse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report on a hierarchical data source (an XML file in the catalog) runs with the engine and is
 * exported to text: the rows of each branch reach the detail of that branch.
 */
public class HDSReportTest {

	/**
	 * Each test gets a new folder that holds the catalog, the XML file, the report and the export.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reportOnXmlSourceExportsTheRowsOfItsBranch() throws Exception {
		String xml = "<people><person><NAME>Alice</NAME><AGE>31</AGE></person>"
				+ "<person><NAME>Bob</NAME><AGE>42</AGE></person></people>";
		// Each person row exports its NAME and then its AGE, so two rows give four words.
		assertEquals("Alice 31 Bob 42", run(xml, xml, false));
	}

	/**
	 * With two branches, each parallel detail, named after its branch, gets the rows of that
	 * branch; a file without rows gives a report without details and without an error.
	 */
	@Test
	public void rowsGoToTheDetailOfTheirBranch() throws Exception {
		String xml = "<org><person><NAME>Alice</NAME><AGE>31</AGE></person><person><NAME>Bob</NAME><AGE>42</AGE></person>"
				+ "<city><CITY>Oslo</CITY></city><city><CITY>Lima</CITY></city></org>";
		// The person rows come before the city rows, following the order of the tables and of
		// their details.
		assertEquals("Alice 31 Bob 42 Oslo Lima", run(xml, xml, true));
		// Recreating the folder makes the second run start from an empty directory.
		tmp.delete();
		tmp.create();
		// The HDS is still built from the populated text, but the run reads an org element with no
		// children, so the export trims to an empty string.
		assertEquals("", run(xml, "<org></org>", true));
	}

	/**
	 * Inserts the HDS on the file's first text, then runs on its second text a report with a detail
	 * (parallel: one per table, named after the table's branch) holding the fields of each table;
	 * the words of the text export.
	 */
	String run(String insertedXml, String runXml, boolean parallel) throws Exception {
		// The first text is written before insertXMLHDS, so the HDS tables come from it; once the
		// catalog is saved, the file is overwritten with the second text, which only the run
		// reads.
		File dir = tmp.getRoot();
		File xml = new File(dir, "data.xml");
		Files.write(xml.toPath(), insertedXml.getBytes(StandardCharsets.UTF_8));
		CatalogAPI cat = new MultiUserDesigner(dir.getPath(), "hds.cat").getMultiUserCatalogAPI();
		String source = cat.getDefaultDataSourceName();
		// insertXMLHDS must return non-null and save must succeed, and the catalog's error text is
		// the failure message in both cases.
		assertNotNull(cat.getError(), cat.insertXMLHDS(source, "data", xml.getPath(), null));
		assertTrue(cat.getError(), cat.save());
		Files.write(xml.toPath(), runXml.getBytes(StandardCharsets.UTF_8));
		JetUUniverse u = JetUUniverse.GetCurrentUniverse();
		JetUHierDataSource hds = (JetUHierDataSource) u.getQueriableByResourceName(source, "data");

		JetRptReportPanel report = new JetRptReportPanel();
		report.setEditable();
		report.setInstName("data.cls");
		JetRptDataSource ds = new JetRptDataSource();
		ds.setEditable();
		ds.sourceName.set(source);
		ds.uQueryName.set("data");
		ds.setUniverse(null, u);
		report.add(ds);
		JetRptReportHeaderPanel header = new JetRptReportHeaderPanel();
		header.setEditable();
		report.add(header);
		JetRptPagePanel page = new JetRptPagePanel();
		page.setEditable();
		report.add(page);
		// the tables and fields chosen from the tree of the HDS, as the data source dialog gives them
		SimpleTreeNode root = new SimpleTreeNode(null, hds.toString(), hds);
		// There is one detail per HDS table, named Detail0, Detail1 and so on; with parallel set
		// it is a parallel detail whose branch name is the table's full name, which is why the
		// cast is needed.
		Vector tables = hds.getTables();
		for (int t = 0; t < tables.size(); t++) {
			JetUHDSTable table = (JetUHDSTable) tables.elementAt(t);
			SimpleTreeNode node = add(root, table.getResourceName(), table);
			JetRptDetailPanel detail = ObjectLogicFactory.getSectionObjectLogic().createDetailPanel(parallel);
			if (parallel)
				((JetRptParallelDetailPanel) detail).branchName.set(table.getFullName());
			detail.setInstName("Detail" + t);
			page.add(detail);
			Vector fields = table.getFields();
			for (int i = 0; i < fields.size(); i++) {
				String name = ((JetUHDSField) fields.elementAt(i)).getResourceName();
				add(node, name, fields.elementAt(i));
				JetRptDBField field = new JetRptDBField();
				field.setEditable();
				field.columnName.set(name);
				detail.add(field);
				// Fields sit 150 units apart and are 140 wide, so neighbours never overlap.
				field.x.set(150 * i);
				field.width.set(140);
				field.height.set(25);
			}
		}
		// The tree of tables and fields becomes the roots of the report's HDS data source, which
		// is then set on the report data source.
		JetRptHDSDataSource hdsSource = new JetRptHDSDataSource(null, ds);
		Vector roots = new Vector();
		roots.add(root);
		hdsSource.setRoots(null, roots);
		ds.setHDSDS(null, hdsSource);
		report.afterInit();
		File rpt = new File(dir, "data.cls");
		ReportLoader.save(report, "", rpt.getPath());

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "hds.cat").getPath());
		engine.setReportName(rpt.getPath());
		engine.runReport(true);
		File out = new File(dir, "data.txt");
		// The export uses a comma as its delimiter, any thread error becomes the failure message,
		// and no throwable may remain afterwards.
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, false, ','));
		assertNull(engine.getThrowable());
		// Trimming and collapsing every run of whitespace to one space makes the comparison
		// independent of the layout.
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).trim().replaceAll("\\s+", " ");
	}

	/**
	 * Links the node both ways: the parent gains the child and the child records its parent.
	 */
	static SimpleTreeNode add(SimpleTreeNode parent, String text, Object data) {
		SimpleTreeNode node = new SimpleTreeNode(null, text, data);
		parent.insert(node, -1);
		node.setParent(parent);
		return node;
	}
}
