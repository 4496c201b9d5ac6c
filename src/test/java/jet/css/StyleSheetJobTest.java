/*
 * Drives a full styling job from design to export. design builds a one-row in-memory database, a
 * saved catalog and a report with three DB fields, and applyStyle writes a sheet into a style
 * folder and applies it. The tests then read the design objects, or run and export the report, to
 * check the cascade. Env.stylePath is static and shared, so every change to it is undone after
 * each test.
 */
package jet.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.mirevo.dom.css.JCSSStyleSheet;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.Env;
import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A style sheet in the style folder applied to a designed report as the engine applies a report's
 * style (ViewLogic.applyStyle), the report run and exported to HTML; then the cascade rules.
 */
public class StyleSheetJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The original style path is kept so that resetStylePath can put it back.
	 */
	private final String stylePath = Env.stylePath;
	private MultiUserDesigner d;
	private String rpt;
	/** NAME with id f1 and class hot, CITY with class hot, NAME again with neither */
	private JetRptDBField[] f = new JetRptDBField[3];

	/**
	 * Each test passes its own database name, so the CREATE TABLE of one test does not meet the
	 * table of another in the same JVM.
	 */
	private void design(String db) throws Exception {
		String url = "jdbc:hsqldb:mem:" + db;
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo')");
		String dir = tmp.getRoot().getPath();
		// The catalog is built and saved through one designer, then opened again by a second, so
		// the report is designed against the saved catalog.
		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		// Each catalog step must return a non-null result, and on failure the assertion shows the
		// catalog's error text.
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("PEOPLE", "NAME");
		fields.add("PEOPLE", "CITY");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		d = new MultiUserDesigner(dir, "test.cat");
		rpt = d.create("people", null, "qry");
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		String[] names = { "NAME", "CITY", "NAME" };
		for (int i = 0; i < 3; i++) {
			String h = d.insert(null, detail, Designer.DBFIELD, null, names[i]);
			// The fields sit at X 0, 1.5 and 3.0 and are 1.4 wide, so they do not overlap.
			assertTrue(d.set(h, "X", 1.5 * i) && d.set(h, "Width", 1.4) && d.set(h, "Height", 0.25));
			f[i] = (JetRptDBField) d.getObj(h);
		}
		// The id and class are set on the design objects after insertion, and the #f1 and .hot
		// selectors match these values.
		f[0].id.set("f1");
		f[0].Class.set("hot");
		f[1].Class.set("hot");
	}

	/** Writes the sheet as style/look.css and applies it to the report as the style "look<CSS>". */
	private boolean applyStyle(String css) throws Exception {
		// A trailing separator is appended to the style path; the boolean result tells whether the
		// style was applied.
		File styles = new File(tmp.getRoot(), "style");
		styles.mkdirs();
		Files.write(new File(styles, "look.css").toPath(), css.getBytes(StandardCharsets.UTF_8));
		Env.stylePath = styles.getPath() + File.separator;
		// The style name look<CSS> refers to look.css in the style folder just written.
		return ObjectLogicFactory.getViewLogic().applyStyle(d.getObj(rpt), "look<CSS>", false, true);
	}

	/**
	 * Puts back the static style path so that later tests see the original folder.
	 */
	@After
	public void resetStylePath() {
		Env.stylePath = stylePath;
	}

	@Test
	public void styleSheetStylesTheRunReportByTypeClassAndId() throws Exception {
		design("cssjob");
		assertTrue(applyStyle("DBField { foreground: #0000ff; fontface: Courier; bold: true; borderwidth: 2; bordercolor: #800000 }\n"
				+ "DBField.hot { background: #ffff00; foreground: #00ff00 }\n"
				+ "#f1 { foreground: #ff0000; text-align: Right }\n"));
		// Only f1 matches #f1, so only f1 is right-aligned; CITY keeps the design's Center
		// alignment.
		assertEquals("Right", f[0].HAlignment.toUnitString());
		assertEquals("Center", f[1].HAlignment.toUnitString());
		// The plain NAME field matches only the type rule, yet it takes that rule's border width
		// and colour.
		assertEquals("2", f[2].borderWidth.toUnitString());
		assertEquals(new Color(0x800000), f[2].borderColor.get());
		// the ids and classes of the sheet that can reach an object are its choices
		CssStyleSheetManager m = CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager();
		JCSSStyleSheet sheet = m.getCanUsedStyleSheet(new File(Env.stylePath, "look.css"));
		m.fillIdClassCondition(sheet, f[2]);
		assertEquals("[f1]", f[2].id.getList().toString());
		assertEquals("[hot]", f[2].Class.getList().toString());
		JRObjectTemplate detail = (JRObjectTemplate) f[2].getParent();
		m.fillIdClassCondition(sheet, detail);
		assertEquals("[f1]", detail.id.getList().toString());
		assertEquals("[]", detail.Class.getList().toString());
		// The report is saved after styling, so the run reads the styled design from file.
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(tmp.getRoot(), "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		// The first opened report and its first view are the ones checked and exported.
		String r = engine.getReportSet().getOpenedRptNames()[0];
		ExportInfo ei = new ExportInfo(r);
		ei.setViewName(engine.getReportSet().getAllRptViewNames(r)[0]);
		// the run-time template keeps the values the style gave
		JetRptReport view = engine.getReportSet().getReportView(r, ei.getViewName());
		JetRptDBField runF1 = (JetRptDBField) view.nameToObject(f[0].getInstName());
		assertEquals("2", runF1.borderWidth.toUnitString());
		assertEquals(new Color(0x800000), runF1.borderColor.get());
		// f1 is red from the id rule, over the green of the class rule and the blue of the type
		// rule.
		assertEquals(Color.red, runF1.fontColor.get());
		HtmlParameter p = new HtmlParameter();
		// Export goes to a single file, so all the text classes end up in the one page the
		// patterns search.
		p.setIsExportToMultiFiles(false);
		File out = new File(tmp.getRoot(), "people.html");
		ei.setFileName(out.getPath());
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToHtml(ei, p));
		String html = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// each field's text class in the page's style sheet: font, weight and the cascaded colour
		assertTrue(html, html.matches("(?s).*\\{font-family:monospace;color:#FF0000;font-weight:bold;.*"));
		assertTrue(html, html.matches("(?s).*\\{font-family:monospace;color:#00FF00;font-weight:bold;.*"));
		assertTrue(html, html.matches("(?s).*\\{font-family:monospace;color:#0000FF;font-weight:bold;.*"));
		// Two fields have class hot, so the yellow background appears exactly twice; split gives
		// one more piece than there are matches.
		assertEquals(html, 2, html.split("background-color:#FFFF00").length - 1);
	}

	/**
	 * Whatever the order in the sheet, an id rule beats a class rule, which beats a type rule; an
	 * !important value beats them all; of two equal rules the later wins.
	 */
	@Test
	public void specificityAndImportanceDecideNotTheOrderInTheSheet() throws Exception {
		design("csscascade");
		// The id rule comes first and the type rule last, so going by order alone would pick the
		// wrong winners.
		assertTrue(applyStyle("#f1 { foreground: #ff0000 }\n"
				+ "DBField.hot { foreground: #00ff00; background: #ffff00; fontsize: 12 }\n"
				+ "DBField { foreground: #0000ff; background: #ffffff; bold: true; italic: true !important }\n"
				+ "#f1 { italic: false }\n"
				+ "DBField.hot { fontsize: 14 }\n"));
		// f1 is red from #f1, CITY green from .hot, and the last NAME blue from the type rule.
		assertEquals(Color.red, f[0].fontColor.get());
		assertEquals(Color.green, f[1].fontColor.get());
		assertEquals(Color.blue, f[2].fontColor.get());
		// .hot gives yellow to f1 and CITY; only the plain field gets the type rule's white.
		assertEquals(Color.yellow, f[0].backColor.get());
		assertEquals(Color.yellow, f[1].backColor.get());
		assertEquals(Color.white, f[2].backColor.get());
		// italic: true !important in the type rule beats the later and more specific #f1 { italic:
		// false }.
		for (int i = 0; i < 3; i++)
			assertTrue(f[i].bold.get() && f[i].italic.get());
		// The two .hot rules have equal weight, so the later fontsize 14 replaces 12.
		assertEquals("14", f[0].fontSize.toUnitString());
		assertEquals("14", f[1].fontSize.toUnitString());
	}

	/**
	 * A report asked for with a dynamic style and no NLS, as the report server asks for the view
	 * it runs: a styled copy comes back, and the report itself keeps its design.
	 */
	@Test
	public void dynamicStyleWithoutNLSGivesAStyledCopy() throws Exception {
		// The report is saved unstyled, then loaded through the engine without being run.
		design("cssnonls");
		assertTrue(d.getError(), d.save(rpt));
		File styles = new File(tmp.getRoot(), "style");
		styles.mkdirs();
		Files.write(new File(styles, "look.css").toPath(), "DBField { foreground: #ff0000 }".getBytes(StandardCharsets.UTF_8));
		Env.stylePath = styles.getPath() + File.separator;
		JREngine engine = new JREngine();
		engine.setCatName(new File(tmp.getRoot(), "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		assertTrue(engine.loadCurUnv());
		JetRptReportSet set = engine.loadReportSet();
		JetRptReport report = set.getReport(set.getAllReportsName()[0]);
		JetRptReport view = ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(engine.getCatalog(), report,
				"look<CSS>", null, true);
		// A different report object comes back, and only that copy is red; the loaded report keeps
		// the colour f[2] had in the design.
		assertNotSame(report, view);
		assertEquals(Color.red, ((JetRptDBField) view.nameToObject(f[2].getInstName())).fontColor.get());
		assertEquals(f[2].fontColor.get(), ((JetRptDBField) report.nameToObject(f[2].getInstName())).fontColor.get());
	}

	/**
	 * The sheet replaces what the object had, but what it names not stays; a container's values
	 * are not passed on to its objects, a descendant rule reaches only the objects in the container
	 * named.
	 */
	@Test
	public void containerValuesAreNotInheritedAndDescendantRulesNeedTheContainer() throws Exception {
		design("cssinherit");
		// These values are set before styling: the sheet later replaces the colour but keeps size
		// 20, which no rule names.
		f[2].fontColor.set(Color.magenta);
		f[2].fontSize.setUnitValue("20");
		assertTrue(applyStyle("DetailPanel { background: #00ff00; foreground: #00ff00 }\n"
				+ "DBField { foreground: #0000ff }\n"
				+ "DetailPanel DBField.hot { bold: true }\n"
				+ "PageHeaderPanel DBField { italic: true }\n"));
		// The fields' parent is the detail panel, which takes the DetailPanel rule's green.
		JetRptObject detail = (JetRptObject) f[0].getParent();
		assertEquals(Color.green, detail.nameToProperty("Background").getObject());
		assertEquals(Color.blue, f[2].fontColor.get());
		assertEquals("20", f[2].fontSize.toUnitString());
		// The panel's green background is not copied to its fields; a null colour or any other
		// colour passes.
		assertTrue(f[0].backColor.get() == null || !Color.green.equals(f[0].backColor.get()));
		// The descendant rule reaches the hot fields inside the detail, while PageHeaderPanel
		// DBField reaches none of them.
		assertTrue(f[0].bold.get() && f[1].bold.get());
		assertTrue(!f[2].bold.get() && !f[0].italic.get());
	}

	/**
	 * The handler a report view takes a style file through (JetRptReport.getView): the same
	 * cascade, and 'inherit' takes the container's value, in the first rule that matches too, and
	 * is left out where the container has no such property.
	 */
	@Test
	public void handlerCascadesAndInheritsFromTheContainer() throws Exception {
		design("csshandler");
		File css = tmp.newFile("h.css");
		// Property names here are written like the report properties, Foreground and Background,
		// with !important and inherit mixed into the cascade.
		Files.write(css.toPath(), ("DetailPanel { Background: #ff0000 }\n"
				+ "#f1 { Foreground: #ff0000; Italic: false }\n"
				+ "DBField.hot { Foreground: #00ff00; Background: #ffff00 }\n"
				+ "DBField { Foreground: #0000ff; Background: inherit; Bold: inherit; Italic: true !important }\n").getBytes(StandardCharsets.UTF_8));
		// CSSHandler reads the file from the path given and applies it to the whole report object
		// tree.
		new CSSHandler(css.getPath()).applyCSS((JetRptObject) d.getObj(rpt), true);
		assertEquals(Color.red, f[0].fontColor.get());
		assertEquals(Color.green, f[1].fontColor.get());
		assertEquals(Color.blue, f[2].fontColor.get());
		// f1 and CITY get yellow from .hot, while f[2] has Background: inherit and takes the
		// panel's red.
		assertEquals(Color.yellow, f[0].backColor.get());
		assertEquals(Color.yellow, f[1].backColor.get());
		assertEquals(Color.red, f[2].backColor.get());
		// Italic !important beats #f1's false, and Bold: inherit adds nothing because the panel
		// has no bold, so both fields stay not bold.
		assertTrue(f[0].italic.get() && f[2].italic.get() && !f[0].bold.get() && !f[2].bold.get());
	}

	/** Each property keeps the value of the most specific rule that set it, whatever came between. */
	@Test
	public void handlerKeepsTheMostSpecificValueOfEachProperty() throws Exception {
		design("csshandlerpri");
		File css = tmp.newFile("p.css");
		// Worked case for CITY: .hot sets the foreground to green, then the descendant rule (two
		// type selectors) outranks the plain type rule's white background with yellow, but not
		// .hot's foreground.
		Files.write(css.toPath(), ("DBField.hot { Foreground: #00ff00 }\n"
				+ "DBField { Background: #ffffff }\n"
				+ "DetailPanel DBField { Foreground: #0000ff; Background: #ffff00 }\n").getBytes(StandardCharsets.UTF_8));
		new CSSHandler(css.getPath()).applyCSS((JetRptObject) d.getObj(rpt), true);
		assertEquals(Color.green, f[1].fontColor.get());
		assertEquals(Color.yellow, f[1].backColor.get());
	}
}
