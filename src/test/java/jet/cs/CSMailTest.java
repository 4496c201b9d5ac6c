/*
 * Tests that a vector of mails written into task properties by CSMail.toProperties comes back from
 * CSMail.getMails. The mails must return in the same order, with the same class and the same
 * fields and attachments. This is checked under both plain keys and "jrs.nonbursting$" keys. It
 * also checks that getMails returns nothing unless the mailing flag is "true".
 */
package jet.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

/**
 * The mails of a task are kept in its parameters as queries (CSMail.toProperties) and read back
 * from them (CSMail.getMails), in plain and in "jrs.nonbursting$" keys.
 */
public class CSMailTest {

	private static Vector mails() {
		Vector v = new Vector();
		for (int i = 0; i < 3; i++) {
			// The middle mail is a plain CSMail and the others are JRMail, so the test can check
			// that each mail's class survives the round trip.
			CSMail m = i == 1 ? new CSMail() : new JRMail(new Properties());
			m.to = "to" + i + "@localhost";
			m.cc = "cc" + i + "@localhost";
			m.subject = "report " + i;
			// Only the third mail compresses, so a flag that leaks between mails would show up.
			m.compress = i == 2;
			m.attachedFiles = new Vector();
			m.attachedFiles.add("/out/r" + i + ".pdf");
			m.attachedFiles.add("/out/r" + i + ".xls");
			v.add(m);
		}
		return v;
	}

	private static void check(boolean nonBursting) {
		Properties task = CSMail.toProperties(mails(), null, nonBursting);
		// The mailing flag is set after writing because getMails reads mails only when it is
		// "true", as the second test shows.
		task.put(nonBursting ? "jrs.nonbursting$jrs.to_mail" : "jrs.to_mail", "true");
		Vector back = CSMail.getMails(task, nonBursting);
		assertEquals(3, back.size());
		for (int i = 0; i < 3; i++) {
			CSMail m = (CSMail) back.get(i);
			// getIndex must equal the mail's position in the written vector.
			assertEquals(i, m.getIndex());
			assertEquals(i != 1, m instanceof JRMail);
			assertEquals("to" + i + "@localhost", m.to);
			assertEquals("cc" + i + "@localhost", m.cc);
			assertEquals("report " + i, m.subject);
			assertEquals(i == 2, m.compress);
			assertEquals("[/out/r" + i + ".pdf, /out/r" + i + ".xls]", String.valueOf(m.attachedFiles));
		}
	}

	@Test
	public void taskMailsAreReadBackInOrderWithTheirAttachments() {
		check(false);
		check(true);
	}

	@Test
	public void mailsAreReadOnlyWhenMailingIsOn() {
		Properties task = CSMail.toProperties(mails(), null, false);
		// With no flag, and then with "false", no mail is read even though the mail keys are
		// present.
		assertTrue(CSMail.getMails(task).isEmpty());
		task.put("jrs.to_mail", "false");
		assertTrue(CSMail.getMails(task).isEmpty());
	}
}
