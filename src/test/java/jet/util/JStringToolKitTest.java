package jet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JStringToolKitTest {

	@Test
	public void splitKeepsEmptyParts() {
		assertArrayEquals(new String[] { "TableCell", "", "108" }, JStringToolKit.splitString("TableCell,,108", ','));
		assertArrayEquals(new String[] { "a", "" }, JStringToolKit.splitString("a;;", ";;"));
		assertEquals(0, JStringToolKit.splitString(null, ",").length);
	}

	@Test
	public void replaceAllIsLiteral() {
		assertEquals("a\u0007b\u0007", JStringToolKit.replaceAll("a'b'", "'", "\u0007"));
		assertEquals("x.y", JStringToolKit.replaceAll("x.y", ".*", "-"));
		assertTrue(JStringToolKit.stringEquals(null, null, true));
	}
}
