/*
 * Feeds a declaration through the JetC token manager and checks the kind of each token in order,
 * then checks that a string broken by a line end raises a lexical error.
 */
package jet.jetc;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class JetCParserTokenManagerTest {

	@Test
	public void declarationIsSplitIntoTheParserTokenKinds() {
		// The only line break comes right after the line comment, so every token from the first
		// set onward has beginLine 2.
		String text = "declare jet.report.JetRptLabel \"A B\" = { // name\n set auto$Width = true; set float = 1.5; };";
		JetCParserTokenManager tm = new JetCParserTokenManager(new SimpleCharStream(new StringReader(text), 1, 1));
		// One kind for each token of the text in order, twenty-two in all, counting the end of
		// input; the line comment produces no token.
		int[] kinds = { 12, 72, 83, 72, 83, 72, 71, 84, 77, 13, 72, 84, 59, 81, 13, 32, 84, 68, 81, 78, 81, 0 };
		StringBuffer images = new StringBuffer();
		for (int i = 0; i < kinds.length; i++) {
			Token t = tm.getNextToken();
			assertEquals("token " + i + " " + t.image, kinds[i], t.kind);
			if (t.kind == 71 || t.kind == 72 && t.beginLine == 2)
				images.append(t.image).append('|');
		}
		assertEquals("\"A B\"|auto$Width|", images.toString());
	}

	@Test(expected = TokenMgrError.class)
	public void unclosedStringIsALexicalError() {
		// The string opened after = reaches the line end unclosed, and getNextToken must throw
		// TokenMgrError within the five tokens asked for.
		JetCParserTokenManager tm = new JetCParserTokenManager(new SimpleCharStream(new StringReader("set X = \"abc\n;"), 1, 1));
		for (int i = 0; i < 5; i++)
			tm.getNextToken();
	}
}
