/*
 * Checks that a dialog read from an XML description with remembered bounds reopens where it was
 * moved. The test writes the file and starts this class's main in a child JVM with the same class
 * path and module flags. On the event thread, main builds the dialog, moves it, saves its bounds,
 * builds it again from the same URL and prints the new location. The test then looks for that
 * location in the captured output.
 */
package guitools.swing.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;
import java.net.URL;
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
 * A dialog described by a file of its own. The dialog needs a display: main runs it in a new JVM on
 * the X display of DISPLAY.
 */
public class CommonContainerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Gives access to the CommonContainer constructor with a null first argument and the URL of
	 * the description file.
	 */
	static class UrlDialog extends CommonContainer {
		UrlDialog(URL url) {
			super(null, url);
		}
	}

	/** Opens the dialog described by args[0], moves it and keeps its bounds, then opens it again. */
	public static void main(final String[] args) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try {
					URL url = new File(args[0]).toURI().toURL();
					UrlDialog d = new UrlDialog(url);
					Container c = d.parseContainer.getContainer();
					c.setLocation(30, 40);
					// Saving after the move stores 30,40; the second dialog built from the same
					// URL must read these back instead of the file's 10,10.
					d.saveBounds(c);
					System.out.println("reopened at " + new UrlDialog(url).parseContainer.getContainer().getLocation());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// exit ends the child JVM even while the dialog's windows keep the AWT threads alive.
		System.exit(0);
	}

	@Test
	public void dialogFromItsOwnFileReopensWhereItWasLeft() throws Exception {
		Assume.assumeTrue("the dialog needs an X display in DISPLAY", System.getenv("DISPLAY") != null);
		File xml = tmp.newFile("dialog.xml");
		FileWriter w = new FileWriter(xml);
		w.write("<dialog class=\"javax.swing.JDialog\" name=\"d\" title=\"t\" modal=\"false\" RemembereBound=\"true\""
				+ " width=\"200\" height=\"100\" x=\"10\" y=\"10\"/>");
		w.close();
		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		for (Iterator it = ManagementFactory.getRuntimeMXBean().getInputArguments().iterator(); it.hasNext();) {
			String arg = (String) it.next();
			// Only module flags are copied, so the child reaches the same internal packages
			// without inheriting the other JVM options.
			if (arg.startsWith("--add-exports") || arg.startsWith("--patch-module"))
				cmd.add(arg);
		}
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(CommonContainerTest.class.getName());
		cmd.add(xml.getPath());
		File out = tmp.newFile("out.txt");
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		// The process is destroyed in every case so that a hung child does not outlive the test;
		// exitValue is read only after ended has been asserted.
		p.destroyForcibly();
		String s = new String(Files.readAllBytes(out.toPath()));
		assertTrue(s, ended);
		assertEquals(s, 0, p.exitValue());
		assertTrue(s, s.contains("reopened at java.awt.Point[x=30,y=40]"));
	}
}
