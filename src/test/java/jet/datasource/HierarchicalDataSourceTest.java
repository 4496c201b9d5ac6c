/*
 * Tests that a hierarchical data source on an XML file can be added to a catalog and read, and
 * that a decimal list column keeps its values. The first test writes a small XML file to a
 * temporary folder, inserts it, saves the catalog, and reloads the universe from the saved file.
 * It then builds a UHDSEngine on two fields, calls initialize and start in that order before
 * taking the dataset, and steps through the root record and then its person records. The second
 * test feeds strings to an ArrayImpl with a DECIMAL type and an empty-pattern format.
 */
package jet.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Vector;

import jet.api.CatalogAPI;
import jet.api.MultiUserDesigner;
import jet.datasource.hds.ArrayImpl;
import jet.universe.JetUHDSField;
import jet.universe.JetUUniverse;
import jet.universe.engine.UHDSEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A catalog holds a hierarchical data source on an XML file; the engine reads its records branch
 * by branch, as the data engine's HDS task drives it.
 */
public class HierarchicalDataSourceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void xmlSourceInTheCatalogGivesTheRecordsOfItsBranches() throws Exception {
		File dir = tmp.getRoot();
		File xml = new File(dir, "people.xml");
		// Two person records under one root; the expected rows come from them in document order.
		Files.write(xml.toPath(), ("<people><person><name>Alice</name><age>31</age></person>"
				+ "<person><name>Bob</name><age>42</age></person></people>").getBytes(StandardCharsets.UTF_8));
		CatalogAPI cat = new MultiUserDesigner(dir.getPath(), "hds.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		// insertXMLHDS returns null on failure, and the catalog's error text is then the assertion
		// message.
		assertNotNull(cat.getError(), cat.insertXMLHDS(ds, "people", xml.getPath(), null));
		assertTrue(cat.getError(), cat.save());

		// The universe is read from the saved file rather than a cached copy, so it reflects only
		// what save wrote.
		JetUUniverse u = JetUUniverse.LoadNoCache(new File(dir, "hds.cat").getPath());
		// the fields of the nested element are fields of the data source
		JetUHDSField age = (JetUHDSField) u.getResourceByName(ds, "people", "age");
		assertNotNull(age);
		assertTrue(u.getDatabase(ds).getQueriableByResourceName("people").isFieldValidToQuery(u, age));
		Vector fields = new Vector();
		fields.add("NAME");
		fields.add("AGE");
		UHDSEngine engine = new UHDSEngine(u, ds, "people", fields, new Vector(), new Vector(), false);
		engine.initialize();
		engine.start();
		JRHierarchicalDataset data = engine.getHierarchicalDataset();
		StringBuffer rows = new StringBuffer();
		// The root record is entered before its person branch is stepped; columns 1 and 2 follow
		// the NAME, AGE order of the field list.
		assertTrue(data.next("people"));
		while (data.next("people.person"))
			rows.append(data.getString(1)).append(' ').append(data.getString(2)).append(';');
		assertEquals("Alice 31;Bob 42;", rows.toString());
		data.close();
	}

	/** The items of a decimal list column, read with the column's number format, keep their decimal values. */
	@Test
	public void decimalListItemsKeepTheirValues() throws Exception {
		ArrayImpl list = new ArrayImpl(Types.DECIMAL, new DecimalFormat(""));
		// "0.1" and "12" must come back unchanged, with no rounding from the empty format.
		list.setValue(new Vector(Arrays.asList("0.1", "12")));
		assertEquals("[0.1, 12]", Arrays.toString((Object[]) list.getArray()));
	}
}
