/*
 * Drives a HelpFrame in a child JVM, because the window needs a display. Each test writes HTML
 * pages, and show starts this class's main on two of them and returns what it printed. main loads
 * the first page and then the second, then presses the backward and forward tool bar buttons, and
 * prints the title and button states along the way. All tests expect the same trace, so a page
 * whose markup stops it shows up as a missing or wrong title, or as a failed exit.
 */
package html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The help window needs a display, and the tests run headless: main runs the window in a new JVM
 * on the X display of DISPLAY (.ci/run starts Xvfb for it).
 */
public class HelpFrameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Opens page args[0], then args[1], and goes back and forward with the tool bar buttons. */
	public static void main(final String[] args) throws Exception {
		// The frame is built on the main thread, while page loads and clicks are sent to the event
		// thread through step.
		final HelpFrame f = new HelpFrame();
		// StringBuffer collects the trace from both the event thread and the main thread.
		final StringBuffer s = new StringBuffer();
		// as a user's steps, each on the event thread after the events of the one before
		step(new Runnable() {
			public void run() {
				try {
					f.setLocation(new File(args[0]).toURI().toURL());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		Thread.sleep(500);
		step(new Runnable() {
			public void run() {
				try {
					f.setLocation(new File(args[1]).toURI().toURL());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				// After the second page, back is expected to be enabled and forward not, which
				// gives "Page B back=true forward=false".
				s.append(f.getTitle() + " back=" + f.isEnabled("backward") + " forward=" + f.isEnabled("forward"));
			}
		});
		click(f, "backward");
		// This runs on the main thread after click's step has returned, so the press and release
		// have already been handled.
		s.append(" | " + f.getTitle() + " forward=" + f.isEnabled("forward"));
		click(f, "forward");
		System.out.println(s + " | " + f.getTitle());
		System.exit(0);
	}

	/**
	 * The empty second task is queued behind everything the first one posted, so when it returns
	 * those events have been processed too, and the next step sees a settled frame.
	 */
	private static void step(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	private static void click(HelpFrame f, String name) throws Exception {
		// Buttons are found by component name on the first tool bar; if no name matches, nothing
		// is clicked and the trace keeps the previous title.
		Component[] cs = f.getToolbar(0).getComponents();
		for (int i = 0; i < cs.length; i++) {
			final Component c = cs[i];
			if (name.equals(c.getName()))
				step(new Runnable() {
					public void run() {
						// Press and release are dispatched straight to the component at (5,5) with
						// button 1, so no real mouse or window focus is needed.
						c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
						c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
					}
				});
		}
	}

	private File page(String name, String title) throws Exception {
		File f = tmp.newFile(name);
		FileWriter w = new FileWriter(f);
		// Each page carries its title in the head, which the trace reads through getTitle, and
		// again as a heading.
		w.write("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
		w.close();
		return f;
	}

	@Test
	public void pageShowsAndTheTriggersGoBackAndForward() throws Exception {
		String s = show(page("a.html", "Page A"), page("b.html", "Page B"));
		assertTrue(s, s.contains("Page B back=true forward=false | Page A forward=true | Page B"));
	}

	@Test
	public void tablesWithoutRowsDoNotStopThePage() throws Exception {
		// Page A mixes an empty table and a table whose cell holds a table with only a caption,
		// with text in between; navigation must still report its title.
		File a = tmp.newFile("a.html");
		FileWriter w = new FileWriter(a);
		w.write("<html><head><title>Page A</title></head><body>one<table></table>two"
				+ "<table><tr><td>x<table><caption>c</caption></table></td></tr></table>three</body></html>");
		w.close();
		String s = show(a, page("b.html", "Page B"));
		assertTrue(s, s.contains("Page B back=true forward=false | Page A forward=true | Page B"));
	}

	@Test
	public void cellsWithoutARowDoNotStopThePage() throws Exception {
		File a = tmp.newFile("a.html");
		FileWriter w = new FileWriter(a);
		// The cells sit directly in a table, with no row element around them.
		w.write("<html><head><title>Page A</title></head><body><table><td>x</td><td>y</td></table>after</body></html>");
		w.close();
		String s = show(a, page("b.html", "Page B"));
		assertTrue(s, s.contains("Page B back=true forward=false | Page A forward=true | Page B"));
	}

	@Test
	public void imageSizesInPercentDoNotStopThePage() throws Exception {
		File a = tmp.newFile("a.html");
		FileWriter w = new FileWriter(a);
		// The image has a percentage height and an hspace with a unit, and x.gif is never created.
		w.write("<html><head><title>Page A</title></head><body>one<img src=\"x.gif\" height=\"50%\" hspace=\"4px\">two</body></html>");
		w.close();
		String s = show(a, page("b.html", "Page B"));
		assertTrue(s, s.contains("Page B back=true forward=false | Page A forward=true | Page B"));
	}

	/** Runs main on the two pages in a JVM of its own and returns what it printed. */
	private String show(File a, File b) throws Exception {
		// Without DISPLAY the test is skipped rather than failed.
		Assume.assumeTrue("the help window needs an X display in DISPLAY", System.getenv("DISPLAY") != null);
		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		for (Iterator it = ManagementFactory.getRuntimeMXBean().getInputArguments().iterator(); it.hasNext();) {
			String arg = (String) it.next();
			// Only module flags are passed on, so the child can reach the same internal packages.
			if (arg.startsWith("--add-exports") || arg.startsWith("--patch-module"))
				cmd.add(arg);
		}
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(HelpFrameTest.class.getName());
		cmd.add(a.getPath());
		cmd.add(b.getPath());
		File out = tmp.newFile("out.txt");
		// The child's error output is merged into the file, so its failures appear in the
		// assertion messages.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		// Sixty seconds bounds a child whose window hangs, and destroyForcibly clears it either
		// way.
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		p.destroyForcibly();
		String s = new String(Files.readAllBytes(out.toPath()));
		assertTrue(s, ended);
		// A non-zero exit means main ended with an exception, for example from a step whose task
		// threw.
		assertEquals(s, 0, p.exitValue());
		return s;
	}
}
