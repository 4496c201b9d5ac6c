/*
 * Tests the text helpers of Painter. layoutText fills the given vector with the lines of the text
 * and returns the size of the block, breaking at CR LF and at the given width. adjustJustifyString
 * spreads a given number of extra spaces over the gaps between words.
 */
package guitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import org.junit.Test;

public class PainterTest {

	@Test
	public void textIsLaidOutAtLineBreaksAndAtTheWidth() {
		Font font = new Font("Dialog", Font.PLAIN, 12);
		String text = "first line\r\nsecond line is a good deal longer than the width";
		Vector lines = new Vector();
		Dimension d = Painter.layoutText(lines, text, 120, font);

		assertEquals("first line", lines.elementAt(0));
		assertTrue(lines.size() > 2);
		// every line is a part of the text, in order
		String adjusted = Painter.adjustString(text);
		// Each line is searched in adjustString's form of the text, starting at the end of the
		// previous match, so the lines must appear in order and a repeated word cannot match an
		// earlier place.
		int pos = 0;
		for (int i = 0; i < lines.size(); i++) {
			int at = adjusted.indexOf((String) lines.elementAt(i), pos);
			assertTrue(at >= pos);
			pos = at + ((String) lines.elementAt(i)).length();
		}
		// The laid out width may exceed the 120 requested by at most 10.
		assertTrue(d.width <= 120 + 10);
		// The height must be a whole multiple of the line count, as it is when every line has the
		// same height.
		assertEquals(0, d.height % lines.size());
	}

	@Test
	public void justifyingSpreadsTheSpacesOverTheGaps() {
		// Three extra spaces over two gaps: the first gap gets two and the second one, giving
		// three and two spaces. A string with no gap comes back unchanged.
		assertEquals("a   b  c", Painter.adjustJustifyString("a b c", 3));
		assertEquals("abc", Painter.adjustJustifyString("abc", 4));
	}
}
