/*
 * Breaks text into rows two i characters wide and joins the rows back together.
 */
package jet.util;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.util.Vector;

import org.junit.Test;

public class TextBreakerTest {

	@Test
	public void aCharWiderThanTheLineKeepsEachCharOnce() {
		Font font = new Font("Dialog", Font.PLAIN, 12);
		String text = "iiiiiiiiiiWiii";
		// W alone is wider than a row, so it must land in a row without being dropped or repeated,
		// and the joined rows must equal the text.
		Vector rows = new TextBreaker(text, font, TextBreaker.charsWidth("ii", font, false)).process(false);
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < rows.size(); i++)
			all.append(rows.get(i));
		assertEquals(text, all.toString());
	}
}
