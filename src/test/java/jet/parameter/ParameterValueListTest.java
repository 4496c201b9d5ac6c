/*
 * Each test builds a fixture under its own database name and adds parameters whose value lists
 * come from PEOPLE. It uses them in a query, designs a report on it and reads back the parameters
 * the engine lists through getReportParams. The value lists are checked without running the
 * report. The rows give the expected lists: cities Oslo, Lima, Oslo, Rome, Oslo in insert order,
 * and ages 30, 40, 50, null, 45.
 */
package jet.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import jet.bean.JREngine;
import jet.connect.DbDouble;
import jet.formula.ParamDesc;
import jet.parameter.definition.SortByColumn;
import jet.parameter.definition.ValueListSortInfo;
import jet.universe.JetUParameter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The values the engine offers for a parameter bound to a database column or to a catalog query,
 * fetched from the database when the program asks for the parameter's values.
 */
public class ParameterValueListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Binds the parameter to the column as the designer does: its definition written back. */
	private static void bind(JetUParameter p, String column, boolean distinct, int sortType, Vector sortBy) {
		ParamDesc pd = p.getParamDesc();
		pd.setColumn(column);
		pd.setDistinct(distinct);
		// A sortType of 0 defines no sort. DESCEND or SORTBY define one, and for SORTBY, sortBy
		// names the columns to sort by.
		if (sortType > 0)
			pd.getDefinition().defineSortInfo(sortType, sortBy);
		p.setParameter(pd);
	}

	/** The designer binds a parameter to a column: the list offered is the column's distinct values. */
	@Test
	public void parameterBoundToAColumnOffersItsDistinctValues() throws Exception {
		ParamFixture f = new ParamFixture(tmp.getRoot(), "vlbound");
		// With distinct on, the five cities collapse to three, and they come back as Lima, Oslo,
		// Rome even though no sort is set.
		bind(f.param("pCity", "String", null), "CITY", true, 0, null);
		f.query("qry", new String[][] {{"PEOPLE.CITY", "=", "@pCity"}});
		JREngine engine = f.report("qry");
		Vector params = engine.getReportParams();
		assertEquals(Arrays.asList("Lima", "Oslo", "Rome"), ParamFixture.find(params, "pCity").getValues());
		engine.exit();
		f.connection.close();
	}

	/**
	 * A parameter with a default, bound to the column in its properties, offers the column's
	 * values, and its default stays the value.
	 */
	@Test
	public void boundParameterWithADefaultOffersTheColumnsValues() throws Exception {
		ParamFixture f = new ParamFixture(tmp.getRoot(), "vldefault");
		JetUParameter p = f.param("pCity", "String", "Oslo");
		// Binds through the property names instead of the ParamDesc, with the text "true" for
		// Distinct; the default Oslo must survive as the current value.
		p.nameToProperty("Column").set("CITY");
		p.nameToProperty("Distinct").set("true");
		f.query("qry", new String[][] {{"PEOPLE.CITY", "=", "@pCity"}});
		JREngine engine = f.report("qry");
		ParamDesc city = ParamFixture.find(engine.getReportParams(), "pCity");
		assertEquals(Arrays.asList("Lima", "Oslo", "Rome"), city.getValues());
		assertEquals("Oslo", city.getValue().toString());
		engine.exit();
		f.connection.close();
	}

	/** The second parameter's list comes from a query on the first: it follows the first's value. */
	@Test
	public void cascadingParameterListFollowsTheFirstParametersValue() throws Exception {
		ParamFixture f = new ParamFixture(tmp.getRoot(), "vlcascade");
		// pCity's default Oslo is what the first list of names is worked out from: Alice, Carl and
		// Eve live in Oslo.
		f.param("pCity", "String", "Oslo");
		f.query("qNames", new String[][] {{"PEOPLE.CITY", "=", "@pCity"}});
		JetUParameter name = f.param("pName", "String", null);
		ParamDesc pd = name.getParamDesc();
		pd.setColumn("NAME");
		// The list of pName comes from the query qNames, whose condition reads @pCity, so the list
		// depends on pCity's value when it is asked for.
		pd.getDefinition().defineBindColumn("qNames", "NAME", new Vector(), 0);
		name.setParameter(pd);
		f.query("qry", new String[][] {{"PEOPLE.CITY", "=", "@pCity"}, {"PEOPLE.NAME", "=", "@pName"}});
		JREngine engine = f.report("qry");
		Vector params = engine.getReportParams();
		ParamDesc pCity = ParamFixture.find(params, "pCity");
		ParamDesc pName = ParamFixture.find(params, "pName");
		assertEquals(Arrays.asList("Alice", "Carl", "Eve"), pName.getValues());
		// Changing pCity after the engine is set up changes what the next getValues returns: only
		// Bob lives in Lima.
		pCity.setValue("Lima", Locale.getDefault());
		assertEquals(Arrays.asList("Bob"), pName.getValues());
		engine.exit();
		f.connection.close();
	}

	/** Values sorted z to a, or in the order of another column without repeats. */
	@Test
	public void valueListFollowsItsSortSetting() throws Exception {
		ParamFixture f = new ParamFixture(tmp.getRoot(), "vlsort");
		bind(f.param("pDesc", "String", null), "CITY", true, ValueListSortInfo.DESCEND, null);
		Vector byName = new Vector();
		byName.add(new SortByColumn(ValueListSortInfo.ASCEND, "NAME"));
		// Sorting by NAME ascending visits Alice (Oslo), Bob (Lima), Carl (Oslo), Dora (Rome) and
		// Eve (Oslo). With distinct, each city keeps its first place, which gives Oslo, Lima,
		// Rome.
		bind(f.param("pByName", "String", null), "CITY", true, ValueListSortInfo.SORTBY, byName);
		f.query("qry", new String[][] {{"PEOPLE.CITY", "=", "@pDesc"}, {"PEOPLE.CITY", "=", "@pByName"}});
		JREngine engine = f.report("qry");
		Vector params = engine.getReportParams();
		assertEquals(Arrays.asList("Rome", "Oslo", "Lima"), ParamFixture.find(params, "pDesc").getValues());
		assertEquals(Arrays.asList("Oslo", "Lima", "Rome"), ParamFixture.find(params, "pByName").getValues());
		engine.exit();
		f.connection.close();
	}

	/**
	 * A Number parameter on an integer column gets the column's values as numbers, without the
	 * null; a display column gives the text shown for each value.
	 */
	@Test
	public void valueListConvertsTheColumnTypeAndShowsTheDisplayColumn() throws Exception {
		ParamFixture f = new ParamFixture(tmp.getRoot(), "vlshape");
		// Dora's null age is left out, and the rest come back as 30, 40, 45, 50.
		bind(f.param("pAge", "Number", null), "AGE", true, 0, null);
		JetUParameter city = f.param("pCity", "String", null);
		ParamDesc pd = city.getParamDesc();
		pd.setColumn("CITY");
		// NAME becomes the display column. Distinct is not set, so CITY keeps all five rows in
		// insert order, duplicates included, each paired with the name of its row.
		pd.setColumns(new Vector(Arrays.asList("NAME")));
		city.setParameter(pd);
		f.query("qry", new String[][] {{"PEOPLE.AGE", ">=", "@pAge"}, {"PEOPLE.CITY", "=", "@pCity"}});
		JREngine engine = f.report("qry");
		Vector params = engine.getReportParams();
		ParamDesc age = ParamFixture.find(params, "pAge");
		assertEquals(Arrays.asList("30", "40", "45", "50"), age.getValues());
		assertTrue(age.getValue() instanceof DbDouble);
		pd = ParamFixture.find(params, "pCity");
		assertEquals(Arrays.asList("Oslo", "Lima", "Oslo", "Rome", "Oslo"), pd.getValues());
		assertEquals(Arrays.asList("Alice", "Bob", "Carl", "Dora", "Eve"), pd.getShowValues());
		engine.exit();
		f.connection.close();
	}
}
