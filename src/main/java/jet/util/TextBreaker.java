package jet.util;

import com.mirevo.awt.JFont;

import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.util.Vector;

/**
 * This class breaks large string into smaller parts.
 */

public class TextBreaker {
	char[] text;

	int maxWidth;

	FontMetrics fm;

	Font font;

	boolean rtl;

	public static Toolkit defaultKit = Toolkit.getDefaultToolkit();

	/**
	 * cons
	 */
	public TextBreaker() {

	}

	/**
	 * get the default toolkit
	 * 
	 * @return Toolkit
	 */
	public static Toolkit getDefaultToolkit() {
		return defaultKit;
	}

	/**
	 * cons, sets string and the rest
	 * 
	 * @param text
	 *            String
	 * @param font
	 *            Font
	 * @param maxWidth
	 *            int
	 */
	public TextBreaker(String text, Font font, int maxWidth) {
		setText(text);
		setFont(font);
		setMaxWidth(maxWidth);
	}

	/**
	 * set right-to-left mode
	 * 
	 * @param rtl
	 *            boolean
	 */
	public void setRightToLeft(boolean rtl) {
		this.rtl = rtl;
	}

	/**
	 * set string
	 * 
	 * @param text
	 *            String
	 */
	public void setText(String text) {
		// A null text throws here.
		setText(text.toCharArray());
	}

	/**
	 * set string
	 * 
	 * @param text
	 *            char[]
	 */
	public void setText(char[] text) {
		this.text = text;
	}

	/**
	 * Reverses the characters in place.
	 * 
	 * @param chars
	 *            char[]
	 */
	static void reverse(char[] chars) {
		// Swaps mirrored pairs from the middle outward, and the middle character of an odd length
		// stays put. Length 5: l=4, m=1, so pairs (1,3) then (0,4) are swapped. Length 1 or 0
		// gives m=-1 and nothing is swapped.
		int l = chars.length - 1;
		int m = (l - 1) >> 1;

		for (int i = m; i >= 0; i--) {
			char t = chars[i];

			chars[i] = chars[l - i];
			chars[l - i] = t;
		}
	}

	/**
	 * set font, get an fm
	 * 
	 * @param font
	 *            Font
	 */
	public void setFont(Font font) {
		this.font = font;
		fm = getFontMetrics(font);
	}

	/**
	 * set fm & font
	 * 
	 * @param fm
	 *            FontMetrics
	 */
	public void setFontMetrics(FontMetrics fm) {
		this.fm = fm;
		font = fm.getFont();
	}

	/**
	 * set width
	 * 
	 * @param maxWidth
	 *            int
	 */
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	/**
	 * get width
	 * 
	 * @return int
	 */
	public int getMaxWidth() {
		return maxWidth;
	}

	/**
	 * return lines
	 * 
	 * @return Vector
	 */
	public Vector process() {
		return process(null);
	}
	
	/**
	 * return lines
	 * 
	 * @return Vector
	 */
	public Vector process(boolean isFractionalMetrics) {
		return process(null, isFractionalMetrics);
	}

	public Vector process(Vector r, boolean isFractionalMetrics) {
		// Rows are appended to r when it is given.
		Vector result = (r == null) ? new Vector() : r;

		// Empty text yields one empty row.
		if (text != null && text.length == 0) {
			result.addElement(new String(text));
		} else if (text != null && text.length != 0 && fm != null && maxWidth >= 0) {
			int currPosition = 0;
			int len = text.length;
			int firstIteratePosition = 0;

			int firstIterateLength = len;

			int minCharsWidth = charsWidth(firstIteratePosition, firstIterateLength, isFractionalMetrics);

			// The whole text fits, so giveUp also clears anything r already held.
			if (minCharsWidth <= maxWidth) {
				giveUp(result);
			} else {
				// The average character width gives the first guess of characters per line. A
				// width of 100 over 20 characters is 5 each, so maxWidth 32 starts at 6
				// characters.
				int minRequiredCharWidth = minCharsWidth / len;
				int charsInFirstRun = maxWidth / minRequiredCharWidth;

				// Not even one average character fits, so every character becomes its own row.
				if (charsInFirstRun == 0) {
					for (int i = 0; i < text.length; ++i) {
						result.add(String.valueOf(text[i]));
					}

					return result;
				}

				// The char array is reversed in place while breaking and restored before
				// returning. Each row is reversed back below.
				if (rtl) {
					reverse(text);
				}

				while (currPosition < len) {
					int charsToIterate = len - currPosition;
					int charsInLine = charsToIterate > charsInFirstRun ? charsInFirstRun : charsToIterate;
					int charsWidth = charsWidth(currPosition, charsInLine, isFractionalMetrics);

					// Grow the line while it is narrower than maxWidth, then drop the character
					// that made it overshoot. Otherwise shrink the line until it fits.
					if (charsWidth < maxWidth && charsInLine < charsToIterate) {
						do {
							charsInLine += 1;
							charsWidth = charsWidth(currPosition, charsInLine, isFractionalMetrics);
						} while (charsWidth < maxWidth && charsInLine < charsToIterate);

						if (charsWidth > maxWidth) {
							charsInLine -= 1;
						}
					} else {
						while (charsInLine >= 0 && charsWidth > maxWidth) {
							charsInLine -= 1;
							charsWidth = charsWidth(currPosition, charsInLine, isFractionalMetrics);
						}
					}

					// Appends every remaining character of the text as its own row after any rows
					// already added.
					if (charsInLine == 0) {
						for (int i = currPosition; i < text.length; ++i) {
							result.add(String.valueOf(text[i]));
						}

						if (rtl) {
							reverse(text);
						}

						return result;
					}

					int charRightBreakPos = currPosition + charsInLine;
					int addCharsNum = currPosition + charsInLine - 1;
					int nextCharPos = -1;

					if (charRightBreakPos < len) {
						nextCharPos = charRightBreakPos;
					}

					char addChar = text[addCharsNum];

					// Move the break back to the last break character inside the line when the
					// next character may not begin a line, or when neither side of the break is a
					// break character.
					if (nextCharPos != -1 && (canNotBeginChar(text[nextCharPos])
							|| !isBreakChar(addChar) && !isBreakChar(text[nextCharPos]))) {
						int lastBreakPos = lastBreakPos(currPosition, charsInLine);

						// without a break position the line keeps its length
						if (lastBreakPos != -1) {
							charsInLine = lastBreakPos - currPosition + 1;
						}
					}

					// Whitespace after the break stays on this line, even past maxWidth, so the
					// next row never starts with blanks.
					while (charsInLine < charsToIterate && Character.isWhitespace(text[currPosition + charsInLine])) {
						charsInLine += 1;
					}

					String row = new String(text, currPosition, charsInLine);

					result.addElement(rtl ? new StringBuffer(row).reverse().toString() : row);
					currPosition += charsInLine;
				}

				if (rtl) {
					reverse(text);
				}
			}
		}

		return result;
	}

	public Vector process(Vector r) {
		return process(r, false);
	}

	/**
	 * Replaces the content of the result with the whole text.
	 * 
	 * @param result
	 *            Vector
	 */
	void giveUp(Vector result) {
		result.removeAllElements();
		result.addElement(new String(text));
	}

	/**
	 * last break position
	 * 
	 * @param currPosition
	 *            int
	 * @param charsInLine
	 *            int
	 * @return int
	 */
	int lastBreakPos(int currPosition, int charsInLine) {
		int position = -1;

		// The pre-decrement starts the search one before the line's last character, so that
		// character is never chosen. Returns -1 when there is no break character.
		for (int i = currPosition + charsInLine - 1; --i >= currPosition;) {
			if (isBreakChar(text[i])) {
				position = i;

				break;
			}
		}

		return position;
	}

	/**
	 * Measures with the font field, not fm. The fractional path rounds the exact bounds, and the
	 * other path uses integer font metrics.
	 */
	int charsWidth(int currPosition, int charsInLine, boolean isFractionalMetrics) {
		if(isFractionalMetrics) {
			FontRenderContext frc = new FontRenderContext(font.getTransform(),
					false, isFractionalMetrics);

			return (int) Math.round(
					font.getStringBounds(text, currPosition, currPosition + charsInLine, frc).getWidth());
		} else {
			return getFontMetrics(font).stringWidth(new String(text, currPosition, charsInLine));
		}
	}

	/**
	 * get str width
	 * 
	 * @param str
	 *            String
	 * @param font
	 *            Font
	 * @return int
	 */
	public static int charsWidth(String str, Font font) {

		FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);

		return (int) Math.round(font.getStringBounds(str, frc).getWidth());
	}
	
	public static int charsWidth(String str, Font font, boolean isFractionalMetrics) {
		if(isFractionalMetrics) {
			FontRenderContext frc = new FontRenderContext(font.getTransform(), false, isFractionalMetrics);
			
			// Adding 0.5 before rounding gives floor(width)+1, so 10.0 and 10.2 both become 11.
			// The two-argument overload turns 10.2 into 10.
			return (int)(Math.round(font.getStringBounds(str, frc).getWidth() + 0.5));
		} else {
			return getFontMetrics(font).stringWidth(str);			
		}
	}

	/**
	 * As you know 中文句【】『』大于 < ; ；、：？!》《 等前际字符不能出现在句首, 这些都可以在字符属性中看到ww
	 * <p>
	 * 判断 ch是否是不能出现在句首的字符
	 * 
	 * @param ch
	 *            char
	 * @return boolean
	 */
	public static boolean canNotBeginChar(char ch) {
		// Whitespace, dashes, closing punctuation, other punctuation and paragraph separators may
		// not start a line.
		int t = Character.getType(ch);

		return Character.isWhitespace(ch) || (t == Character.DASH_PUNCTUATION)
				|| (t == Character.END_PUNCTUATION) || (t == Character.OTHER_PUNCTUATION)
				|| (t == Character.PARAGRAPH_SEPARATOR);
	}

	/**
	 * 从字符属性判断是否可作为折断的字符
	 * 
	 * @param ch
	 *            char
	 * @return boolean
	 */
	public static boolean isBreakChar(char ch) {
		// Characters strictly between U+2E80 and U+9FFF, the CJK blocks, count as break points, so
		// such text can wrap between any two characters.
		return Character.isWhitespace(ch) || (Character.getType(ch) == Character.PARAGRAPH_SEPARATOR)
				|| ((ch > '\u2E80') && (ch < '\u9FFF'));
	}

	/**
	 * Returns the font metrics of the font.
	 * 
	 * @param font
	 *            Font
	 * @return FontMetrics
	 */
	static FontMetrics getFontMetrics(Font font) {
		// A JFont supplies its own metrics; any other font is measured through the AWT toolkit.
		return (font instanceof JFont) ? ((JFont) font).getFontMetrics() : getDefaultToolkit()
				.getFontMetrics(font);
	}

	/**
	 * Returns the height of characters which use only elements from the font.
	 * 
	 * @param string
	 *            the string
	 * @param font
	 *            the font
	 * @param isFractionalMetrics
	 * @return the height of the input characters for the specified font
	 */
	public static float charsHeight(String string, Font font, boolean isFractionalMetrics) {
		if(isFractionalMetrics) {
			FontRenderContext frc = new FontRenderContext(font.getTransform(),
					false, isFractionalMetrics);

			// The fractional height is taken from the bounds of "j", rounded.
			return Math.round(font.getStringBounds("j", frc).getHeight());
		} else {
			FontMetrics metrics = getFontMetrics(font);
	
			return metrics.getHeight();					
		}
	}

	/**
	 * Returns the width of characters which use only elements from the font,
	 * <br>
	 * where font size is given in resolution, <br>
	 * which is different from resolution of font metrics.
	 * Double approximation (baseUnit -> Inch -> toolkit -> Inch -> baseUntis)
	 * is used in this method to get a result.
	 * 
	 * @param string
	 *            the string
	 * @param font
	 *            the font
	 * @param resolution
	 *            the resolution for which the string width should be calculated
	 * @param isFractionalMetrics
	 * @return the width of the input characters for the specified font
	 */
	public static int charsWidth(String string, Font font, int resolution, boolean isFractionalMetrics) {
		int fontSizeInPoints = font.getSize();
		boolean isTargetBaseUnit = false;
		int fontSizeInInternalUnits = 0;
		int fontSizeInScreenPixels = 0;
		// The font size is converted into both unit systems. Which result is larger decides
		// whether the string is measured directly or remeasured with a derived font and converted
		// through inches.
		if (resolution == PDFUnit.getResolution()) {
			isTargetBaseUnit = true;
			fontSizeInScreenPixels = PDFUnit.convertPixelToUnit(fontSizeInPoints);
			fontSizeInInternalUnits = Unit.convertPixelToUnit(Unit.convertUnitToPixel(fontSizeInScreenPixels));
		} else {
			fontSizeInInternalUnits = Unit.convertPixelToUnit(fontSizeInPoints);
			fontSizeInScreenPixels = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(fontSizeInInternalUnits));
		}

		int res = 0;
		boolean fromLargeFontToSmall = fontSizeInScreenPixels > fontSizeInInternalUnits;
		if (fromLargeFontToSmall) {
			if (isTargetBaseUnit) {
				res = charsWidth(string, font, isFractionalMetrics);
			} else {
				PDFUnit.convertUnitToPixel(fontSizeInScreenPixels);

				res = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(charsWidth(string,
						font.deriveFont((float) fontSizeInPoints), isFractionalMetrics)));
			}
		} else {
			if (isTargetBaseUnit == false) {
				res = charsWidth(string, font, isFractionalMetrics);
			} else {
				Unit.convertUnitToPixel(fontSizeInInternalUnits);

				res = PDFUnit.convertInchToPixel(Unit.convertPixelToInch(charsWidth(string,
						font.deriveFont((float) fontSizeInPoints), isFractionalMetrics)));
			}
		}

		return res;
	}

	/**
	 * Returns the width of characters which use only elements from the font,
	 * <br>
	 * where font size is given in resolution, <br>
	 * which is different from resolution of font metrics.
	 * Fractional metrics are used.
	 * 
	 * @param string
	 *            the string
	 * @param font
	 *            the font
	 * @param resolution
	 *            the resolution for which the string width should be calculated
	 * @return the width of the input characters for the specified font
	 */
	public static int charsWidth(String string, Font font, int resolution) {
		return charsWidth(string, font, resolution, true);
	}

	/**
	 * Clips a string to a given width by determining a substring that
	 * satisfies the test of the cut-off algorithm.
	 * 
	 * @param original
	 *            the string
	 * @param font
	 *            the font
	 * @param align
	 *            the horizontal align of the string
	 * @param maxWidth
	 *            the maximum width
	 * @param isFractionalMetrics
	 * 
	 * @return the clipped string
	 */
	public static String clipString(String original, Font font, int align, int maxWidth, boolean isFractionalMetrics) {
		String clipped = original;

		if (original != null && original.length() != 0) {
			FontRenderContext frc = new FontRenderContext(font.getTransform(),
					false, isFractionalMetrics);

			int stringWidth = (int) Math.round(font.getStringBounds(original, frc).getWidth());

			// An align outside 0..3 is treated as 0. Cases 0 and 3 keep the start of the string, 2
			// keeps the end, and 1 trims both sides.
			if (align < 0 || align > 3) {
				align = 0;
			}

			int[] idx = new int[2];

			switch (align) {
			case 0:
				idx = clipIndices(0, maxWidth, stringWidth, original, font, frc);

				break;
			case 3:
				idx = clipIndices(0, maxWidth, stringWidth, original, font, frc);
				
				break;
			case 2:
				idx = clipIndices(2, maxWidth, stringWidth, original, font, frc);

				break;
			case 1:
				idx = clipIndices(1, maxWidth, stringWidth, original, font, frc);

				break;
			default:
				idx[0] = 0;
				idx[1] = original.length();
			}

			// An end before the start yields an empty string. Null or empty input also yields "".
			if (idx[1] < idx[0]) {
				clipped = "";
			} else {
				clipped = original.substring(idx[0], idx[1]);
			}
		} else {
			clipped = "";
		}
		
		return clipped;
	}

	/**
	 * Computes the start and end index of the clipped substring.
	 * 
	 * @param align
	 *            int
	 * @param maxWidth
	 *            int
	 * @param stringWidth
	 *            int
	 * @param clipped
	 *            String
	 * @param font
	 *            Font
	 * @param frc
	 *            FontRenderContext
	 * @return int[]
	 */
	private static int[] clipIndices(int align, int maxWidth, int stringWidth, String clipped, Font font, FontRenderContext frc) {
		int[] idx = new int[2];
		int strLength = clipped.length();
		// The first guess comes from the average character width. 120 pixels over 12 characters is
		// 10 each, so maxWidth 45 starts at 4 characters. Each case then grows and shrinks that
		// count against maxWidth.
		int processCharsInLine = maxWidth / (stringWidth / strLength);
		int start;

		start = (processCharsInLine > strLength) ? strLength : processCharsInLine;

		switch (align) {
		case 0:
			idx[0] = 0;

			while (start < strLength && add(clipped, 0, start, font, frc) < maxWidth) {
				start++;
			}
			while (start >= 0 && add(clipped, 0, start, font, frc) > maxWidth) {
				start--;
			}
			idx[1] = start;

			break;
		case 2:
			idx[1] = strLength;

			while (start < strLength && add(clipped, strLength - start, strLength, font, frc) < maxWidth) {
				start++;
			}
			while (start >= 0 && add(clipped, strLength - start, strLength, font, frc) > maxWidth) {
				start--;
			}
			idx[0] = strLength - start;

			break;
		case 1:
			// The kept range runs from newStart-1 to strLength-newStart. With strLength 10 and
			// start 6, newStart is 2 and indices 1 to 8 are kept.
			float halfDif = (strLength - start) / 2.0f;
			int newStart = Math.round(halfDif);

			if (newStart > 0) {
				while (start < strLength && add(clipped, newStart - 1, strLength - newStart, font, frc) < maxWidth) {
					start++;
					halfDif = (strLength - start) / 2.0f;
					newStart = Math.round(halfDif);
				}
				while (start >= 0 && add(clipped, newStart - 1, strLength - newStart, font, frc) > maxWidth) {
					start--;
					halfDif = (strLength - start) / 2.0f;
					newStart = Math.round(halfDif);
				}
			}
			idx[0] = Math.max(0, newStart - 1);
			idx[1] = strLength - newStart;

			break;
		default:
			idx[0] = 0;
			idx[1] = strLength;
		}

		return idx;
	}

	/**
	 * Returns the width of the substring between start and the end index.
	 * 
	 * @param str
	 *            String
	 * @param start
	 *            int
	 * @param length
	 *            int
	 * @param font
	 *            Font
	 * @return int
	 */
	private static int add(String str, int start, int length, Font font, FontRenderContext frc) {
		// The third argument is an end index, not a length. A start of -1 is read as 0.
		start = (start == -1) ? 0 : start;

		return (int) Math.round(font.getStringBounds(str.substring(start, length), frc).getWidth());
	}
}
