/*
 * Checks the word-wrap and spacing helpers of ParagraphTools on short strings measured in a 12
 * point font. A wrap result holds the break position in slot 0 and the count of characters that
 * fit in slot 1.
 */
package jet.datastream;

import static org.junit.Assert.assertEquals;

import java.awt.Font;

import org.junit.Test;

public class ParagraphToolsTest {

    /**
     * Monospaced, so every character has the same width, and one pixel more than the width of "ab
     * cd" fits exactly five characters.
     */
    private final Font font = new Font("Monospaced", Font.PLAIN, 12);

    @Test
    public void wrapBreaksAfterLastSpaceThatFits() {
        String text = "ab cd ef";
        // room for "ab cd" and a little more, but not for "ab cd e"
        int width = ParagraphTools.textWidthUsePrecision("ab cd", font, false) + 1;
        int[] pos = ParagraphTools.getWrapPostionUsePrecision(text, font, width, false);
        assertEquals(5, pos[1]);
        // the space right after the fitting chars may end the line
        assertEquals(6, pos[0]);
    }

    @Test
    public void wrapOfOneLongWordHasNoWordBreak() {
        int width = ParagraphTools.textWidthUsePrecision("abc", font, false);
        int[] pos = ParagraphTools.getWrapPostionUsePrecision("abcdefgh", font, width, false);
        assertEquals(-1, pos[0]);
        assertEquals(3, pos[1]);
    }

    @Test
    public void breakPositionsAndSpaces() {
        assertEquals(6, ParagraphTools.lastBreakPos(0, 6, "ab cd "));
        // The first two characters, "ab", hold no space, so there is no break and the result is
        // -1.
        assertEquals(-1, ParagraphTools.lastBreakPos(0, 2, "ab cd"));
        // "  ab " has two leading spaces and one trailing space, and getWhiteSpaceNum counts all
        // three.
        assertEquals(2, ParagraphTools.getBeforeWordWNum("  ab "));
        assertEquals(1, ParagraphTools.getAfterWordWNum("  ab "));
        assertEquals(3, ParagraphTools.getWhiteSpaceNum("  ab "));
    }

    @Test
    public void widthBeforeDecimalStopsAtThePoint() {
        assertEquals(ParagraphTools.textWidthUsePrecision("123", font, true),
            ParagraphTools.getWidthBeforeFirstDecimalUsePrecision("123.45", font, true));
    }
}
