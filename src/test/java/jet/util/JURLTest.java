/*
 * Runs JURL command strings: a static method named with its class and called with literal or
 * changed arguments, export commands handed to an EngineExecuter, and commands that cannot run.
 */
package jet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jet.exception.JURLExecuterException;

import org.junit.Test;

public class JURLTest {

	/**
	 * Static because the hook is called by name without an instance, and it hands its arguments
	 * back to the test this way.
	 */
	static String got;

	public static boolean hook(String region, String year) {
		got = region + "/" + year;
		// Returns false only for the region none, so the result of exec reflects the hook's return
		// value.
		return !region.equals("none");
	}

	@Test
	public void methodRunsWithTheArgumentsAsChanged() throws Exception {
		JURL url = new JURL("jet.util.JURLTest.hook(@Region, \"2024\")", null);
		// getParams gives the same array that exec uses, so writing into it changes the call's
		// arguments; the quoted second argument reaches the method without its quotes.
		String params[] = url.getParams();
		assertEquals("@Region", params[0]);
		// the engine puts the parameter's value in place before running
		params[0] = "East";
		assertTrue(url.exec());
		assertEquals("East/2024", got);
		// Bare words are passed as strings, and the hook returns false for none.
		assertFalse(new JURL("jet.util.JURLTest.hook(none, 1)").exec());
	}

	@Test
	public void exportGoesToTheEngine() throws Exception {
		final String done[] = new String[1];
		EngineExecuter engine = new EngineExecuter() {
			public boolean exportToHtml(String f, boolean a, boolean b, boolean c, boolean d,
					boolean e, boolean g, int page) {
				return false;
			}

			public boolean exportToPdf(String f) {
				done[0] = "pdf " + f;
				return true;
			}

			public boolean exportToText(String f, boolean bin, boolean meta, char sep) {
				done[0] = "text " + f + " " + bin + " " + sep;
				return true;
			}
		};
		// An export command goes to the engine's method of that name, and exec returns that
		// method's result.
		assertTrue(new JURL("exportToPdf(/tmp/a.pdf)", engine).exec());
		assertEquals("pdf /tmp/a.pdf", done[0]);
		// The text export's arguments are converted: true into a boolean and ; into the separator
		// char.
		assertTrue(new JURL("exportToText(/tmp/a.txt, true, false, ;)", engine).exec());
		assertEquals("text /tmp/a.txt true ;", done[0]);
	}

	@Test
	public void commandThatCannotRunIsRefused() throws Exception {
		try {
			// An export command without an engine throws JURLExecuterException.
			new JURL("exportToPdf(/tmp/a.pdf)").exec();
			fail();
		} catch (JURLExecuterException e) {
		}
		try {
			// A method the class lacks throws the same exception.
			new JURL("jet.util.JURLTest.nothing(1)").exec();
			fail();
		} catch (JURLExecuterException e) {
		}
	}
}
