package jet.parameter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import jet.bean.JREngine;
import jet.formula.ParamDesc;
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

	/** The designer binds a parameter to a column: the list offered is the column's distinct values. */
	@Test
	public void parameterBoundToAColumnOffersItsDistinctValues() throws Exception {
		ParamFixture f = new ParamFixture(tmp.getRoot(), "vlbound");
		JetUParameter city = f.param("pCity", "String", null);
		ParamDesc pd = city.getParamDesc();
		pd.setColumn("CITY");
		pd.setDistinct(true);
		city.setParameter(pd);
		f.query("qry", new String[][] {{"PEOPLE.CITY", "=", "@pCity"}});
		JREngine engine = f.report("qry");
		Vector params = engine.getReportParams();
		assertEquals(Arrays.asList("Lima", "Oslo", "Rome"), ParamFixture.find(params, "pCity").getValues());
		engine.exit();
		f.connection.close();
	}

	/** The second parameter's list comes from a query on the first: it follows the first's value. */
	@Test
	public void cascadingParameterListFollowsTheFirstParametersValue() throws Exception {
		ParamFixture f = new ParamFixture(tmp.getRoot(), "vlcascade");
		f.param("pCity", "String", "Oslo");
		f.query("qNames", new String[][] {{"PEOPLE.CITY", "=", "@pCity"}});
		JetUParameter name = f.param("pName", "String", null);
		ParamDesc pd = name.getParamDesc();
		pd.setColumn("NAME");
		pd.getDefinition().defineBindColumn("qNames", "NAME", new Vector(), 0);
		name.setParameter(pd);
		f.query("qry", new String[][] {{"PEOPLE.CITY", "=", "@pCity"}, {"PEOPLE.NAME", "=", "@pName"}});
		JREngine engine = f.report("qry");
		Vector params = engine.getReportParams();
		ParamDesc pCity = ParamFixture.find(params, "pCity");
		ParamDesc pName = ParamFixture.find(params, "pName");
		assertEquals(Arrays.asList("Alice", "Carl"), pName.getValues());
		pCity.setValue("Lima", Locale.getDefault());
		assertEquals(Arrays.asList("Bob"), pName.getValues());
		engine.exit();
		f.connection.close();
	}
}
