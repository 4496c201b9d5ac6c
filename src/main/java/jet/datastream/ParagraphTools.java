/*
 * Measures text for paragraph layout with Java 2D font metrics. Every width goes through width,
 * which picks one of two shared render contexts. The wrap and split helpers find how many leading
 * chars fit by a binary search over those widths. The space counting and break finding helpers
 * work on plain strings. All methods are static and keep no state besides the two contexts, which
 * are never changed, so calls may come in any order.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Text measuring for the layout of paragraphs. Widths, heights and positions are pixels unless
 * said otherwise. The "UsePrecision" forms measure with fractional metrics when precision is set,
 * as the high precision layout asks; otherwise with whole pixel metrics.
 */
public class ParagraphTools {

    /**
     * Antialiased with fractional metrics and, through the null transform, the identity transform,
     * so widths come out as unrounded doubles; PLAIN has neither.
     */
    private static final FontRenderContext PRECISE = new FontRenderContext(null, true, true);
    private static final FontRenderContext PLAIN = new FontRenderContext(null, false, false);

    private ParagraphTools() {
    }

    private static FontRenderContext context(boolean precision) {
        return precision ? PRECISE : PLAIN;
    }

    private static double width(String text, Font font, boolean precision) {
        // Null text measures 0 here, so the public width methods accept null, and fitCount relies
        // on the empty prefix measuring 0.
        if (text == null || text.length() == 0)
            return 0;
        Rectangle2D r = font.getStringBounds(text, context(precision));
        return r.getWidth();
    }

    /**
     * The width of text in font, rounded up to whole pixels.
     */
    public static int textWidthUsePrecision(String text, Font font, boolean precision) {
        // Rounding up keeps a box sized from this from cutting off the last partial pixel: 10.2
        // pixels becomes 11.
        return (int) Math.ceil(width(text, font, precision));
    }

    /**
     * The height of a line of text in font: ascent, descent and leading.
     */
    public static float textHeightUsePrecision(String text, Font font, boolean precision) {
        // Empty or null text is measured as a single space so the line still gets the font's full
        // height.
        LineMetrics lm = font.getLineMetrics(text == null || text.length() == 0 ? " " : text, context(precision));
        return lm.getAscent() + lm.getDescent() + lm.getLeading();
    }

    /**
     * The height of a line in font, in whole pixels.
     */
    public static int textHeight(Font font) {
        return (int) Math.ceil(textHeightUsePrecision(" ", font, false));
    }

    /**
     * The distance of the baseline from the top of the line: the ascent of the text.
     */
    public static float getTextBaseLineY(String text, Font font) {
        return font.getLineMetrics(text == null || text.length() == 0 ? " " : text, PLAIN).getAscent();
    }

    public static float getLeading(String text, Font font) {
        return font.getLineMetrics(text == null || text.length() == 0 ? " " : text, PLAIN).getLeading();
    }

    /**
     * The width of the part of text before its first '.', as a decimal tab aligns numbers; the
     * width of the whole text when it has none.
     */
    public static int getWidthBeforeFirstDecimalUsePrecision(String text, Font font, boolean precision) {
        if (text == null)
            return 0;
        int idx = text.indexOf('.');
        // For "12.50" this measures "12"; for ".5" the part before the point is empty and the
        // width is 0.
        return textWidthUsePrecision(idx == -1 ? text : text.substring(0, idx), font, precision);
    }

    /**
     * The number of leading chars of text that fit in width pixels.
     */
    private static int fitCount(String text, Font font, int width, boolean precision) {
        int len = text.length();
        int lo = 0;
        int hi = len;
        // the widths grow with the length, so the longest fitting prefix is found by halving
        while (lo < hi) {
            // Rounding mid up makes lo = mid always move forward: with lo 4 and hi 5, mid is 5,
            // while rounding down would give 4 again and loop forever. Text must not be null.
            int mid = (lo + hi + 1) / 2;
            if (width(text.substring(0, mid), font, precision) <= width)
                lo = mid;
            else
                hi = mid - 1;
        }
        // lo is 0 when even the first char is too wide, and the text length when the whole text
        // fits.
        return lo;
    }

    /**
     * Where text is broken to fit in width pixels: element 0 is the break after the last space
     * that fits (-1 when there is none), element 1 the number of chars that fit (-1 for empty
     * text). A space right after the fitting chars counts as fitting, since a line may end in it.
     * For example "ab cd" where "ab c" fits gives {3, 4}.
     */
    public static int[] getWrapPostionUsePrecision(String text, Font font, int width, boolean precision) {
        int[] ret = new int[]{-1, -1};
        if (text == null || text.length() == 0)
            return ret;
        int n = fitCount(text, font, width, precision);
        ret[1] = n;
        // The end n + 1 takes in the char right after the fitting part, capped at the text length;
        // in "ab cd" with 4 chars fitting, the space at index 2 gives 3.
        ret[0] = lastBreakPos(0, Math.min(n + 1, text.length()), text);
        return ret;
    }

    /**
     * The position after the last space of text between start and end, or -1 when that part has
     * no space. For example "ab cd " from 0 to 6 gives 6.
     */
    public static int lastBreakPos(int start, int end, String text) {
        // Scanning backwards makes the first space found the last one; end is exclusive and start
        // inclusive.
        for (int i = end - 1; i >= start; i--) {
            if (text.charAt(i) == ' ')
                return i + 1;
        }
        return -1;
    }

    /** the number of spaces before the first word of text */
    public static int getBeforeWordWNum(String text) {
        int n = 0;
        while (n < text.length() && text.charAt(n) == ' ')
            n++;
        return n;
    }

    /** the number of spaces after the last word of text */
    public static int getAfterWordWNum(String text) {
        int n = 0;
        // For text of spaces only, both this and getBeforeWordWNum give its whole length, e.g. 3
        // for "   ".
        while (n < text.length() && text.charAt(text.length() - 1 - n) == ' ')
            n++;
        return n;
    }

    /** the number of spaces in text */
    public static int getWhiteSpaceNum(String text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ')
                n++;
        }
        return n;
    }

    /**
     * The width, in report units, that each of the words of text is too wide when it is
     * measured on its own instead of within the whole text: the sum of the words' widths less the
     * width of the text, shared out over the words. 0 without words.
     */
    public static int getErrorWidth(String text, Vector words, Font font) {
        int count = words == null ? 0 : words.size();
        if (count == 0 || text == null)
            return 0;
        double sum = 0;
        for (int i = 0; i < count; i++)
            sum += width((String) words.elementAt(i), font, true);
        // Example: words measuring 12.0 and 13.0 with a text of 24.0 give (25 - 24) / 2 = 0.5
        // pixels per word. The cast truncates the converted value toward zero, and the result is
        // negative when the words together are narrower than the text.
        double error = (sum - width(text, font, true)) / count;
        return (int) Unit.convertPixelToUnit(error);
    }

    /**
     * The number of leading chars of text that fit in width, given in report units: where a
     * field that is split over lines is cut.
     */
    public static int splitDrityData(String text, int width, Font font) {
        if (text == null || text.length() == 0)
            return 0;
        // Always measured with fractional metrics, after the width is turned from report units
        // into pixels.
        return fitCount(text, font, Unit.convertUnitToPixel(width), true);
    }
}
