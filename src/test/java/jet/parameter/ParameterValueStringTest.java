/*
 * Each test builds the people fixture, defines parameters and a query that uses them, and hands
 * values to the engine as text. It then runs the report and compares the names exported to a text
 * file. The report helper defines a multi-value city list with default Oslo, an Integer age with
 * default 35 and a Date read in yyyy-MM-dd. All three are joined with AND in one query.
 */
package jet.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import jet.bean.JREngine;
import jet.formula.ParamDesc;
import jet.parameter.definition.valuelist.UnevaluatedValueListItem;
import jet.universe.JetUParameter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Parameter values given to the engine as text, the form of the command line and of parameter
 * files: name=value pairs, a name given again for each value of a multi-value parameter, numbers
 * and dates read by the parameter's type and format.
 */
public class ParameterValueStringTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Cities in the list, age at least pAge, born on or after pSince. */
	private JREngine report(ParamFixture f) throws Exception {
		JetUParameter cities = f.param("pCities", "String", "Oslo");
		ParamDesc pd = cities.getParamDesc();
		pd.setIsMultipleValue(true);
		cities.setParameter(pd);
		f.param("pAge", "Integer", "35");
		JetUParameter since = f.param("pSince", "Date", null);
		pd = since.getParamDesc();
		// The format in which text values of pSince such as 1975-01-01 are read.
		pd.setFormat("yyyy-MM-dd");
		since.setParameter(pd);
		f.query("qry", new String[][] {{"PEOPLE.CITY", "in", "@pCities"}, {"PEOPLE.AGE", ">=", "@pAge"},
		        {"PEOPLE.BORN", ">=", "@pSince"}});
		return f.report("qry");
	}

	private static String names(ParamFixture f, JREngine engine) throws Exception {
		// If the run fails, exportToText returns false, and the thread error becomes the assertion
		// message.
		engine.runReport(true);
		File out = new File(f.dir, "people.txt");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, false, ','));
		engine.exit();
		f.connection.close();
		// Engine and connection are closed here, so each engine is read only once. Whitespace is
		// collapsed, so the exported lines Bob and Eve compare as "Bob Eve".
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).trim().replaceAll("\\s+", " ");
	}

	@Test
	public void valuesStringSetsMultipleNumberAndDateValues() throws Exception {
		ParamFixture f = new ParamFixture(tmp.getRoot(), "pvstring");
		JREngine engine = report(f);
		// Alice is under 35, Carl was born before the cut and Dora lives in Rome, which leaves Bob
		// and Eve.
		engine.setParamValues("pCities=Lima,pCities=Oslo,pAge=35,pSince=1975-01-01");
		assertEquals("Bob Eve", names(f, engine));
	}

	/** A file gives each value on its own line, a name once per value; the value it leaves out is the parameter's default. */
	@Test
	public void parameterFileValuesWithTheDefaultForAMissingOne() throws Exception {
		ParamFixture f = new ParamFixture(tmp.getRoot(), "pvfile");
		JREngine engine = report(f);
		File params = new File(tmp.getRoot(), "people.par");
		FileWriter w = new FileWriter(params);
		w.write("pCities=Oslo\npCities=Lima\npSince=1965-01-01\n");
		w.close();
		// pAge is missing from the file, so its default 35 applies and keeps Alice, who is 30,
		// out. Dora's city is not listed, which leaves Bob, Carl and Eve.
		engine.setParamFile(params.getPath());
		assertEquals("Bob Carl Eve", names(f, engine));
	}

	/** A value that is not of the parameter's type stops the run. */
	@Test
	public void valueNotOfTheParametersTypeIsRefused() throws Exception {
		ParamFixture f = new ParamFixture(tmp.getRoot(), "pvbad");
		JREngine engine = report(f);
		// "old" cannot be read as an Integer, so the run ends with a thread error and nothing is
		// exported.
		engine.setParamValues("pCities=Oslo,pAge=old,pSince=1965-01-01");
		engine.runReport(true);
		assertTrue(engine.getThreadError() != null);
		assertFalse(engine.exportToText(new File(f.dir, "people.txt").getPath(), false, false, ','));
		engine.exit();
		f.connection.close();
	}

	/** A parameter that imported another one, since deleted from the catalog, still takes its value. */
	@Test
	public void parameterImportingADeletedParameterTakesItsValue() throws Exception {
		ParamFixture f = new ParamFixture(tmp.getRoot(), "pvimport");
		JetUParameter city = f.param("pCity", "String", "Oslo");
		JetUParameter other = f.param("pOther", "String", "Lima");
		ParamDesc pd = city.getParamDesc();
		// pCity imports pOther, which is deleted next. The value Lima given to pCity must still
		// select Bob.
		pd.setImportParams(new Vector(Arrays.asList("pOther")));
		city.setParameter(pd);
		assertTrue(f.cat.delete(other.getQualifyName()));
		f.query("qry", new String[][] {{"PEOPLE.CITY", "=", "@pCity"}});
		JREngine engine = f.report("qry");
		engine.setParamValues("pCity=Lima");
		assertEquals("Bob", names(f, engine));
	}

	/** A date default given as an expression is worked out on the day of the run. */
	@Test
	public void dateDefaultGivenAsAnExpressionIsWorkedOutAtRunTime() throws Exception {
		ParamFixture f = new ParamFixture(tmp.getRoot(), "pvexpr");
		JetUParameter since = f.param("pSince", "Date", "1900-01-01");
		// The fixed default lies before every birth in the table, so the expected list matches
		// only if the expression replaces it and is evaluated at run time.
		since.setDefaultValue(new UnevaluatedValueListItem("dateadd('yyyy', -50, today())", true, "Fifty Years Ago", new Date()));
		f.query("qry", new String[][] {{"PEOPLE.BORN", ">=", "@pSince"}});
		JREngine engine = f.report("qry");
		Calendar cut = Calendar.getInstance();
		cut.add(Calendar.YEAR, -50);
		// The expected names come from the same cut applied through JDBC, so the comparison holds
		// on whatever day the test runs.
		PreparedStatement st = f.connection.prepareStatement("SELECT NAME FROM PEOPLE WHERE BORN >= ?");
		st.setDate(1, new java.sql.Date(cut.getTimeInMillis()));
		ResultSet rs = st.executeQuery();
		StringBuilder expected = new StringBuilder();
		while (rs.next())
			expected.append(' ').append(rs.getString(1));
		assertEquals(expected.toString().trim(), names(f, engine));
	}
}
