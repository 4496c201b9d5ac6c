/*
 * Drives a real drill-down click in a child JVM, because the drill-down window needs a display.
 * main builds an in-memory HSQL table, a catalog and a report grouped by CITY, with the city and a
 * count of ITEM in the group header and ITEM in the detail. It runs the report with JREngine,
 * shows it in a JRResultViewer inside a JFrame, and double clicks the field showing Oslo's count.
 * It then prints the title and field texts of every visible DrillDownView. The JUnit test starts
 * main with this JVM's class path and module flags, collects its output in a file, and matches
 * that output.
 */
package jet.thinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.bean.JRResultViewer;
import jet.swingviewer.DrillDownView;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A double click on the count of a group in its header opens the drill-down window of that group.
 * The window needs a display: main runs it in a new JVM on the X display of DISPLAY.
 */
public class DrillDownClickTest {

	/**
	 * A fresh folder for each test. Its path becomes main's args[0], where the catalog and report
	 * are written, and it also holds the child's output file.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs a report grouped by city in the viewer bean in a frame and double clicks Oslo's count. */
	public static void main(String[] args) throws Exception {
		// An in-memory HSQLDB database exists only inside the JVM that creates it, so the table is
		// built here in the child that runs the report.
		String url = "jdbc:hsqldb:mem:drillclick";
		Class.forName("org.hsqldb.jdbcDriver");
		Statement st = DriverManager.getConnection(url, "sa", "").createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), ITEM VARCHAR(20))");
		// Oslo has three rows and Lima two, so "3" shows only on Oslo's count.
		String[] rows = { "'Lima', 'L1'", "'Oslo', 'O1'", "'Lima', 'L2'", "'Oslo', 'O2'", "'Oslo', 'O3'" };
		for (int i = 0; i < rows.length; i++)
			st.execute("INSERT INTO SALES VALUES (" + rows[i] + ")");
		// The first designer's catalog API records the connection, the table, the query and the
		// summary, then saves. Only after that is a second designer opened on the same catalog
		// file to build the report.
		CatalogAPI cat = new MultiUserDesigner(args[0], "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", ""));
		cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null);
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "ITEM");
		cat.insert("qry", fields, null, null, null);
		cat.insert("CntItem", "ITEM", 1, "CITY", null); // Count of ITEM by CITY
		cat.save();
		MultiUserDesigner d = new MultiUserDesigner(args[0], "test.cat");
		String rpt = d.create("sales", null, "qry");
		// The group is inserted under the page and groups by CITY. Its header section receives the
		// city field and the count.
		String group = d.insert(null, d.getHandles(rpt, Designer.PAGE)[0], Designer.GROUP, "ByCity", "CITY");
		String header = d.getHandles(group, Designer.GROUPHEADER)[0];
		String city = d.insert(null, header, Designer.DBFIELD, null, "CITY");
		String count = d.insert(null, header, Designer.SUMMARY, null, "CntItem");
		String item = d.insert(null, d.getHandles(rpt, Designer.DETAIL, -1)[0], Designer.DBFIELD, null, "ITEM");
		// The count is moved to X 2.0 and every field is given width 1.4, which leaves room for
		// the city field and the count side by side in the header.
		d.set(count, "X", 2.0);
		for (String h : new String[] { city, count, item })
			d.set(h, "Width", 1.4);
		d.save(rpt);
		System.setProperty("javacompiler", "SysCompiler");
		JREngine engine = new JREngine();
		engine.setCatName(new File(args[0], "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		// The engine is run, then waitEngineFinish blocks until the first opened report's result
		// is ready. The viewer below is given that same communicator.
		engine.runReport(true);
		engine.waitEngineFinish(engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]));
		final JRResultViewer rv = new JRResultViewer();
		rv.setCommunicator(engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]));
		// The frame is built on the event dispatch thread. invokeAndWait blocks until the viewer
		// has been shown and told to run the report, so the search below happens afterwards.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				JFrame f = new JFrame();
				f.setBounds(0, 0, 700, 600);
				f.getContentPane().add(rv);
				f.setVisible(true);
				rv.runReport();
			}
		});
		final List counts = new ArrayList();
		// texts collects the JReportField components whose text is "3". Only Oslo's count shows
		// it, so the first match is the one clicked.
		texts(rv, counts, "3"); // Oslo's count
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Component c = (Component) counts.get(0);
				// The MouseEvent has a click count of 2 at (5, 5) with BUTTON1, and it is
				// dispatched straight to the field, on the event thread.
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
			}
		});
		// The drill-down window opens asynchronously, so the frames are read only after a pause.
		Thread.sleep(2000);
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof DrillDownView && frames[i].isVisible()) {
				List items = new ArrayList();
				texts(frames[i], items, null);
				// Each line has the form "window <title>: [texts]", which the test's pattern
				// matches.
				System.out.println("window " + frames[i].getTitle() + ": " + items);
			}
		// System.exit ends the child even though frames are still open. Exit code 0 is what the
		// test asserts.
		System.exit(0);
	}

	/** Adds the fields under c showing the text (any text when null), or their texts. */
	private static void texts(Container c, List found, String text) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component k = c.getComponent(i);
			if (k instanceof JReportField && (text == null || text.equals(((JReportField) k).text)))
				found.add(text == null ? (Object) ((JReportField) k).text : k);
			if (k instanceof Container)
				texts((Container) k, found, text);
		}
	}

	@Test
	public void doubleClickOnAGroupCountOpensThatGroupsRows() throws Exception {
		// Without DISPLAY the test is skipped rather than failed.
		Assume.assumeTrue("the drill-down window needs an X display in DISPLAY", System.getenv("DISPLAY") != null);
		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		// Only the --add-exports and --patch-module flags of this JVM are passed on, so the child
		// gets the same module access. Other JVM options are not copied.
		for (Iterator it = ManagementFactory.getRuntimeMXBean().getInputArguments().iterator(); it.hasNext();) {
			String arg = (String) it.next();
			if (arg.startsWith("--add-exports") || arg.startsWith("--patch-module"))
				cmd.add(arg);
		}
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(DrillDownClickTest.class.getName());
		cmd.add(tmp.getRoot().getPath());
		File out = tmp.newFile("out.txt");
		// stderr is merged into stdout and both go to out.txt. Every assertion below uses that
		// text as its message, so a failure shows the child's output.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		boolean ended = p.waitFor(90, TimeUnit.SECONDS);
		p.destroyForcibly();
		String s = new String(Files.readAllBytes(out.toPath()));
		assertTrue(s, ended);
		// The output must end with a line such as "window Oslo: [O1, O2, O3, 3, Oslo]": the three
		// Oslo items in any order, then the count, then the city. (?s) lets the leading .* cross
		// earlier lines.
		assertEquals(s, 0, p.exitValue());
		// one window, Oslo's: its header and its three rows, none of Lima's
		assertTrue(s, s.matches("(?s).*window Oslo: \\[(O[123], ){3}3, Oslo\\]\\s*"));
	}
}
