/*
 * Designs a report on TOWNS (Vienna and Lima) with three labels and one database field. The
 * field's DataMappingFile is cities. Each test writes its .properties bundles beside the report
 * and the catalog, and only then runs the report in a locale and reads the text export. design
 * must be called first, since it sets dir, rptFile and base, which write and run use. The tests
 * cover a plain translation, the fall-back through parent locales and bundles, and a user
 * NLSBundleInfo given through NLSApplyParam.
 */
package jet.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Locale;

import jet.bean.JREngine;
import jet.controls.JetContainable;
import jet.report.JetRptDBField;
import jet.report.JetRptTextField;
import jet.util.NLSBundleInfo;
import jet.util.nls.NLSApplyParam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a designed report in a locale: the label comes from the report's bundle
 * (report_locale.properties beside the report) and the field values from the data mapping
 * bundle named by the field's DataMappingFile (beside the catalog).
 */
public class RunReportNLSTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Folder of the catalog, the report and all bundle files.
	 */
	private String dir;
	/**
	 * The saved report file that run hands to the engine.
	 */
	private String rptFile;
	/** the report file name without its extension: the base name of the report's bundles */
	private String base;

	/**
	 * Bundle files are written in ISO-8859-1, the encoding that Java properties files are read in.
	 */
	private void write(String name, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		out.close();
	}

	private void design() throws Exception {
		// The database is named after the test's temporary folder, so each test gets a fresh TOWNS
		// table without dropping the previous one.
		String url = "jdbc:hsqldb:mem:" + tmp.getRoot().getName();
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE TOWNS (CITY VARCHAR(20))");
		st.execute("INSERT INTO TOWNS VALUES ('Vienna')");
		st.execute("INSERT INTO TOWNS VALUES ('Lima')");
		dir = tmp.getRoot().getPath();
		Designer d = new Designer(dir, "test.cat", null);
		CatalogAPI cat = d.catapi;
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "TOWNS", null, "PUBLIC", "TOWNS", CatalogAPI.TABLE, null));
		assertNotNull(cat.getError(), cat.insert("qry", new QueryFieldInfo("TOWNS", "CITY"), null, null, null));
		assertTrue(cat.getError(), cat.save());
		String rpt = d.create("towns", null, "qry");
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		// The label texts are the values the bundles translate. Country has a key in the fall-back
		// test and Total only in the report's root bundle.
		String[] labels = { "City name", "Country", "Total" };
		for (int i = 0; i < labels.length; i++) {
			JetRptTextField label = new JetRptTextField();
			label.setEditable();
			label.text.set(labels[i]);
			// X values: City name at 0, Country at 4, Total at 6. The field is added at 2, and
			// with a width of 1.8 nothing overlaps.
			add(d, detail, label, i == 0 ? 0 : 2 + 2 * i);
		}
		JetRptDBField field = new JetRptDBField();
		field.setEditable();
		field.columnName.set(d.getDBFields(rpt)[0]);
		// The field's values are looked up in the cities bundles written in dir.
		field.dataMappingFile.set("cities");
		add(d, detail, field, 2);
		assertTrue(d.getError(), d.save(rpt));
		rptFile = d.getReportFileName(rpt);
		// The base name of the report's bundles, for example towns.cls becomes towns, so
		// towns_fr.properties is that report's French bundle.
		base = new File(rptFile).getName().replaceFirst("\\.cls$", "");
	}

	/**
	 * Adds the object to the container, registers its handle as parent, a dot and instance name,
	 * and sets its position and size through the designer.
	 */
	private void add(Designer d, String parent, Object obj, double x) {
		jet.report.JetRptObject o = (jet.report.JetRptObject) obj;
		((JetContainable) d.getObj(parent)).add(o);
		String h = parent + '.' + o.getInstName();
		d.handles.put(h, o);
		assertTrue(d.set(h, "X", x) && d.set(h, "Width", 1.8) && d.set(h, "Height", 0.25));
	}

	private String run(Locale locale) throws Exception {
		return run(new JREngine(), locale);
	}

	/**
	 * A null locale leaves the engine's own locale in place, which is how the untranslated run is
	 * made.
	 */
	private String run(JREngine engine, Locale locale) throws Exception {
		if (locale != null)
			engine.setLocale(locale);
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(rptFile);
		engine.runReport(true);
		// The output file carries the locale in its name: outnull.txt, outfr.txt or outfr_CA.txt,
		// so runs in one test do not share a file.
		File out = new File(dir, "out" + locale + ".txt");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, false, ','));
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void reportRunsTranslatedInTheLocaleAndUntranslatedInTheDefault() throws Exception {
		design();
		// Only the French report bundle and the French city mapping exist here.
		write(base + "_fr.properties", "LBL_TXT_City_sname=Nom de ville\n");
		write("cities_fr.properties", "FIELD_VALUE_Vienna=Vienne\n");
		// Without a locale, neither French bundle is used.
		String text = run(null);
		assertTrue(text, text.contains("City name") && text.contains("Vienna"));
		text = run(Locale.FRENCH);
		// Country has no key in the French bundle, so it stays as it is.
		assertTrue(text, text.contains("Nom de ville") && text.contains("Country") && text.contains("Vienne"));
	}

	/**
	 * fr_CA falls back to the fr report bundle, a key missing there to the root bundle, and a
	 * label or value with no key anywhere stays as it is; the catalog's fr bundle beats the
	 * report's root one; the data mapping takes the first of cities_fr_CA, cities_fr, cities that
	 * exists, whole.
	 */
	@Test
	public void missingLocalesAndKeysFallBackToTheParents() throws Exception {
		design();
		// The fr_CA bundle holds only an unused key, so every label falls back past it.
		write(base + "_fr_CA.properties", "LBL_TXT_Other=Autre\n");
		write(base + "_fr.properties", "LBL_TXT_City_sname=Nom de ville\n");
		write(base + ".properties", "LBL_TXT_City_sname=Town\nLBL_TXT_Country=Land\nLBL_TXT_Total=Somme\n");
		// test_fr.properties is named after the catalog test.cat; its Pays wins over Land in the
		// report's root bundle.
		write("test_fr.properties", "LBL_TXT_Country=Pays\n");
		write("cities_fr.properties", "FIELD_VALUE_Vienna=Vienne\n");
		// cities_fr exists and is used whole, so Lima is not mapped to Lime from the root cities
		// bundle.
		write("cities.properties", "FIELD_VALUE_Lima=Lime\n");
		// Traced: City name resolves from fr, Country from the catalog's fr bundle, Total from the
		// root bundle, Vienna from cities_fr, and Lima stays as it is.
		String text = run(Locale.CANADA_FRENCH);
		assertTrue(text, text.contains("Nom de ville") && text.contains("Pays") && text.contains("Somme") && text.contains("Vienne") && text.contains("Lima") && !text.contains("Lime"));
	}

	/**
	 * A user NLSBundleInfo on the engine replaces the bundle files: labels through the label text
	 * replace, field values through the data mapping.
	 */
	@Test
	public void userBundleInfoTranslatesLabelsAndValues() throws Exception {
		design();
		write(base + "_fr.properties", "LBL_TXT_City_sname=Nom de ville\n");
		NLSApplyParam param = new NLSApplyParam();
		// Returning the text unchanged when nothing matches leaves every other label and value as
		// it is.
		param.setNLSBoundleInfo(new NLSBundleInfo() {
			public String getDataMapped(String prop) {
				return "Vienna".equals(prop) ? "Wien" : prop;
			}

			public String getTextReplace(int type, String prop) {
				return type == TEXTREPLACE_FORLABEL && "City name".equals(prop) ? "Stadt" : prop;
			}

			public String[] getFontStyleReplace(String style, double pt) {
				return null;
			}

			// Both flags are set, so the engine consults both the label text replace and the data
			// mapping.
			public int getBundleUsage() {
				return INFOTYPE_TEXTREPLACE | INFOTYPE_DATAMAPPING;
			}

			public boolean getIsEmptyBundle() {
				return false;
			}
		});
		JREngine engine = new JREngine();
		// The parameter is set on the engine before run sets the locale and starts the report.
		engine.setNLSApplyParamInfo(param);
		String text = run(engine, Locale.FRENCH);
		// Stadt from the label replace, Wien from the data mapping, and Lima unchanged. The
		// written French bundle's Nom de ville is not checked either way.
		assertTrue(text, text.contains("Stadt") && text.contains("Wien") && text.contains("Lima"));
	}
}
