/*
 * Tests that HTMLParser turns a page into a chain of HTMLNode objects linked through next, each
 * carrying an int token, and that HTMLTable works out its column widths. Nodes are found by
 * walking the chain from a starting node to the first one with a given token, so the order of the
 * chain matters. The token numbers are used exactly as the parser assigns them.
 */
package html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import guitools.toolkit.IntStack;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class HTMLParserTest {

	private static HTMLNode parse(String page) throws Exception {
		// The page is given as UTF-8 bytes, with null passed to the constructor and as the first
		// parse argument.
		return new HTMLParser(null).parse(null, new ByteArrayInputStream(page.getBytes("UTF-8")));
	}

	/**
	 * Returns the node itself when it already has the token and null when the chain ends first, so
	 * a nested find can start from an earlier match.
	 */
	private static HTMLNode find(HTMLNode node, int token) {
		while (node != null && node.token != token)
			node = node.next;
		return node;
	}

	@Test
	public void pageBecomesChainOfTagsAndText() throws Exception {
		HTMLNode root = parse("<html><head><title>A &amp; B</title><script>if(a<b)x();</script></head>"
				+ "<body bgcolor=#ffffff>one  \n two<!-- no --><b>bold</b>&nbsp;&nbsp;end</body></html>");
		// Entities are decoded: the &amp; in the title becomes a plain ampersand.
		assertEquals("A & B", ((HTMLText) find(root, 260)).text);
		assertEquals("#ffffff", find(root, 268).getProperty("bgcolor"));
		// Searching from the node of token 268 skips the title text that comes before it.
		HTMLText text = (HTMLText) find(find(root, 268), 260);
		// white space folds to one space; the script and the comment leave nothing
		assertEquals("one two", text.text);
		// The node right after the folded text carries token 385, so the comment left no node in
		// between.
		assertTrue(text.next.token == 385);
		// Two &nbsp; entities in a row make one HTMLSpace with count 2 rather than two nodes.
		assertEquals(2, ((HTMLSpace) find(root, 32)).count);
		// The chain ends in a node of token -1 right after the node of token 262.
		assertEquals(-1, find(root, 262).next.token);
	}

	@Test
	public void tableColumnsShareTheWidth() throws Exception {
		HTMLNode root = parse("<table border cellpadding=\"3\"><tr><td width=50>ab</td><td colspan=2>x</td></tr>"
				+ "<tr><td>1</td><td>2</td></tr></table>");
		HTMLTable table = (HTMLTable) find(root, 343);
		// A bare border attribute reads as 1.
		assertEquals(1, table.border);
		assertEquals(3, table.cellpadding);
		// The colspan of 2 in the first row makes three columns although each row has only two
		// cells.
		assertEquals(3, table.cols);
		// width returns one entry per column followed by the total on top of the stack: 3 columns
		// give 4 entries.
		IntStack w = table.width(400);
		assertEquals(4, w.getSize());
		// The total is the column widths plus two borders, cellspacing at the four column edges
		// and twice the cellpadding of 3.
		int total = 2 * table.border + 4 * table.cellspacing + 2 * 3;
		for (int i = 0; i < 3; i++)
			total += w.elementAt(i);
		assertEquals(total, w.peek());
		assertTrue(w.elementAt(0) >= 50);
		// The table never grows past the 400 offered.
		assertFalse(w.peek() > 400);
	}

	@Test
	public void fixedWidthTableIsFilled() throws Exception {
		HTMLTable table = (HTMLTable) find(parse("<table width=\"50%\"><tr><td>a</td><td>b</td></tr></table>"), 343);
		// A width of 50% fills exactly half of the 600 offered, 300.
		assertEquals(300, table.width(600).peek());
	}

	@Test
	public void imageOfPercentWidthInCellDoesNotStopThePage() throws Exception {
		HTMLNode root = parse("<table><tr><td><img src=\"a.gif\" width=\"50%\">x</td></tr></table><p>after");
		// The text after the table is still parsed, so a percent width on an image inside a cell
		// does not end parsing.
		assertEquals("after", ((HTMLText) find(find(root, 344), 260)).text);
	}

	@Test
	public void tableValuesWithUnitAreRead() throws Exception {
		// Values with a px suffix are read as their number.
		HTMLTable table = (HTMLTable) find(parse("<table border=\"2px\" cellpadding=\"4px\"><tr><td>a</td></tr></table>"), 343);
		assertEquals(2, table.border);
		assertEquals(4, table.cellpadding);
	}
}
