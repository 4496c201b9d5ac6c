/*
 * Designs reports of people grouped by CITY with geometry objects whose two ends are attached to
 * sections, runs them in JREngine, and checks both the shapes on the engine's pages and the
 * PostScript export. run builds the database, catalog and report and runs it; attach places a
 * shape and sets its attachments through the designer; exportToPS writes the run report to a file
 * and reads it back. Shapes and sections share one child list of the page body, and a shape's
 * attach indexes point into that list, with -1 where the shape carries on from or to another page.
 */
package jet.rptengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.bean.PSParameter;
import jet.controls.JetContainable;
import jet.datastream.Communicator;
import jet.datastream.DSContainable;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.report.JetRptGTBox;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptLine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A line drawn in the detail section, a box from the header of each group to its footer and a line
 * in the page footer, as the designer holds them on the report panel with their ends attached to
 * sections: the engine makes a shape of the line for each record, of the box for each group (on
 * each page a group runs over) and of the footer's line on each page, and the PostScript pages draw
 * them there.
 */
public class GeometryObjectLayoutTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void linesAndBoxesAttachedToSectionsAreDrawnWhereTheSectionsAre() throws Exception {
		// Pairs of name and city: two people in Oslo and one in Lima.
		JREngine engine = run("geometry", new String[] {"Alice", "Oslo", "Bob", "Lima", "Carl", "Oslo"});
		String name0 = engine.getReportSet().getOpenedRptNames()[0];
		// The first child of page 1 holds the body as its own first child.
		DSContainable body = (DSContainable) ((DSContainable) engine.getCommunicator(name0).getPage(1).getChildren().get(0)).getChildren().get(0);
		Vector children = body.getChildren();
		// the shapes name the sections they are attached to by their places on the page
		Vector details = new Vector(), groups = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (!(children.get(i) instanceof DSShape))
				continue;
			DSShape shape = (DSShape) children.get(i);
			DSSection top = (DSSection) children.get(shape.getTopAttachIndex());
			DSSection bottom = (DSSection) children.get(shape.getBottomAttachIndex());
			// A shape attached to a type 2564 section must have both ends on that section. Type 22
			// shapes otherwise sit on one type 519 section each, and every other shape must run
			// from a type 515 section to a type 518 one.
			if (top.getObjectType() == 2564) {
				assertTrue(top == bottom);
			} else if (shape.getObjectType() == 22) {
				assertTrue(top == bottom && top.getObjectType() == 519);
				details.add(top.getBounds());
			} else {
				assertTrue(top.getObjectType() + " " + bottom.getObjectType(), top.getObjectType() == 515 && bottom.getObjectType() == 518);
				// Only y and height count here: the height is the distance from the top section's
				// y to the bottom section's y.
				groups.add(new Rectangle(0, top.getBounds().y, 0, bottom.getBounds().y - top.getBounds().y));
			}
		}
		// One entry per record and one per city.
		assertEquals(3, details.size());
		assertEquals(2, groups.size());

		String ps = exportToPS(engine);
		// 72 points an inch: a line 2 inches long, 1 point wide, 1/2 inch in, 9 points down its detail
		assertEquals(4, ps.split("lineto stroke", -1).length - 1);
		// The detail line is attached 0.125 inch (9 points) down its section and 0.5 inch (36
		// points) in, so a detail at y 100 gives "36 109 translate".
		for (int i = 0; i < details.size(); i++) {
			int y = ((Rectangle) details.get(i)).y + 9;
			assertTrue(ps, ps.contains("36 " + y + " translate\nnewpath 0 0 moveto 145 0 rlineto 0 1 rlineto"));
		}
		// a box 2.75 inches wide, 1/4 inch in, from 9 points down its header to 9 points down its footer
		for (int i = 0; i < groups.size(); i++) {
			Rectangle r = (Rectangle) groups.get(i);
			// 0.25 inch is 18 points, and the box runs from 0.25 to 3.0 inches, 2.75 inches or 198
			// points wide; both ends sit 9 points down, so the drawn height equals the distance
			// between the two sections.
			assertTrue(ps, ps.contains("18 " + (r.y + 9) + " translate\nnewpath 0 0 moveto 198 0 rlineto 0 " + r.height + " rlineto"));
		}
	}

	@Test
	public void aBoxOverAGroupBrokenByThePageIsDrawnOnEachPageToThePageEdge() throws Exception {
		// Lima's one person, then 40 in Oslo over three pages
		String[] people = new String[2 * 41];
		// P100 lives in Lima and P101 to P140 in Oslo: 41 people in all.
		for (int i = 0; i < 41; i++) {
			people[2 * i] = "P" + (100 + i);
			people[2 * i + 1] = i == 0 ? "Lima" : "Oslo";
		}
		JREngine engine = run("geometrybroken", people);
		Communicator comm = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]);
		assertEquals(3, comm.getPhysicalTotalPageNum());
		// Splitting on the page marker gives the text before page 1 and then one piece per page,
		// so pages[p] is page p.
		String[] pages = exportToPS(engine).split("%%Page: ");
		assertEquals(4, pages.length);
		for (int p = 1; p <= 3; p++) {
			Vector children = ((DSContainable) ((DSContainable) comm.getPage(p).getChildren().get(0)).getChildren().get(0)).getChildren();
			// Oslo's box: on page 1 from its header down to the page footer, on page 2 from the page
			// header to the page footer, on page 3 from the page header to its footer
			DSShape box = null;
			// pageTop is the height of the first child section and pageBottom is the y of the type
			// 2564 section; these are the edges that a broken box is drawn to.
			int pageTop = ((DSSection) children.firstElement()).getBounds().height, pageBottom = 0;
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof DSSection && ((DSSection) children.get(i)).getObjectType() == 2564)
					pageBottom = ((DSSection) children.get(i)).getBounds().y;
				if (children.get(i) instanceof DSShape && ((DSShape) children.get(i)).getObjectType() == 23)
					box = (DSShape) children.get(i);
			}
			// Only page 1 holds the box's top section and only page 3 its bottom section; on the
			// other pages the box runs to the page edge.
			int top = p == 1 ? ((DSSection) children.get(box.getTopAttachIndex())).getBounds().y + 9 : pageTop;
			int bottom = p == 3 ? ((DSSection) children.get(box.getBottomAttachIndex())).getBounds().y + 9 : pageBottom;
			// On a page without the attached section, the attach index is -1 instead of a place in
			// the list.
			assertEquals(p == 1 ? 515 : -1, p == 1 ? ((DSSection) children.get(box.getTopAttachIndex())).getObjectType() : box.getTopAttachIndex());
			assertEquals(p == 3 ? 518 : -1, p == 3 ? ((DSSection) children.get(box.getBottomAttachIndex())).getObjectType() : box.getBottomAttachIndex());
			// Captures the drawn height so that it can be checked against the expected bottom.
			Matcher m = Pattern.compile("\n18 " + top + " translate\nnewpath 0 0 moveto 198 0 rlineto 0 (\\d+) rlineto").matcher(pages[p]);
			assertTrue(top + " " + pages[p], m.find());
			// top plus height may differ from bottom by one point.
			assertTrue(m.group(), Math.abs(top + Integer.parseInt(m.group(1)) - bottom) <= 1);
			// the page footer's line on every page
			assertTrue(pages[p], pages[p].contains("\n36 " + (pageBottom + 9) + " translate\nnewpath 0 0 moveto 361 0 rlineto 0 1 rlineto"));
		}
	}

	/**
	 * Designs a report of the people grouped by city, with the name in the detail, a line across
	 * the detail and a box from the group header to the group footer, and runs it.
	 */
	private JREngine run(String db, String[] people) throws Exception {
		// A database name per test keeps the tests' tables apart.
		String url = "jdbc:hsqldb:mem:" + db;
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		for (int i = 0; i < people.length; i += 2)
			st.execute("INSERT INTO PEOPLE VALUES ('" + people[i] + "', '" + people[i + 1] + "')");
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
		assertNotNull(d.getError(), rpt);
		// The group goes under the page, and its own detail section, not the report's, takes NAME
		// and the line.
		String group = d.insert(null, d.getHandles(rpt, Designer.PAGE)[0], Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		String detail = d.getHandles(group, Designer.DETAIL)[0];
		String name = d.insert(null, detail, Designer.DBFIELD, null, "NAME");
		assertTrue(d.getError(), d.set(name, "Width", 1.4) && d.set(name, "Height", 0.25));
		// ends in inches, whole points: a line across the detail, 1/8 inch down; a box from the
		// group header to the group footer, 1/8 inch down in each
		attach(d, rpt, new JetRptLine(), detail, 0.5, 0.125, detail, 2.5, 0.125);
		attach(d, rpt, new JetRptGTBox(), d.getHandles(group, Designer.GROUPHEADER)[0], 0.25, 0.125,
				d.getHandles(group, Designer.GROUPFOOTER)[0], 3.0, 0.125);
		// and a line 5 inches long across the page footer
		String footer = d.getHandles(d.getHandles(rpt, Designer.PAGE)[0], Designer.PAGEFOOTER)[0];
		attach(d, rpt, new JetRptLine(), footer, 0.5, 0.125, footer, 5.5, 0.125);
		assertTrue(d.getError(), d.save(rpt));
		c.close();

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		return engine;
	}

	/** The PostScript of the report run by the engine. */
	private String exportToPS(JREngine engine) throws Exception {
		String rpt = engine.getReportSet().getOpenedRptNames()[0];
		// The export writes to the file name plus ".ps", which is the file read back below.
		ExportInfo ei = new ExportInfo(rpt);
		ei.setViewName(engine.getReportSet().getAllRptViewNames(rpt)[0]);
		File file = new File(tmp.getRoot(), "people");
		ei.setFileName(file.getPath());
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToPS(ei, new PSParameter()));
		// ISO-8859-1 turns each byte into exactly one character, so no byte of the PostScript is
		// lost.
		return new String(Files.readAllBytes(new File(file.getPath() + ".ps").toPath()), StandardCharsets.ISO_8859_1);
	}

	/** Puts the shape on the report panel with its ends attached to two sections, as the designer does. */
	private static void attach(Designer d, String rpt, JetRptGeometryObject shape, String top, double topX, double topY,
			String bottom, double bottomX, double bottomY) {
		// The shape is added to the report object and registered in the designer's handles under
		// the report handle plus its instance name, so that setReference and set can address it;
		// registering must come before those calls.
		shape.setEditable();
		((JetContainable) d.getObj(rpt)).add(shape);
		String h = rpt + '.' + shape.getInstName();
		d.handles.put(h, shape);
		assertTrue(d.getError(), d.setReference(h, "TopAttach", top) && d.setReference(h, "BottomAttach", bottom)
				&& d.set(h, "TopAttachPosX", topX) && d.set(h, "TopAttachPosY", topY)
				&& d.set(h, "BottomAttachPosX", bottomX) && d.set(h, "BottomAttachPosY", bottomY));
	}
}
