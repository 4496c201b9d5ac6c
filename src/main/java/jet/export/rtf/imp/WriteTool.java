/*
 * Provides shared helpers for the RTF writers: color and transparency conversion, shape line
 * properties and text escaping. setBorderStyle turns a LineInfo into shape property groups for
 * width, color, dashing, line style and arrowheads, or into a two-color pattern line. prepareText
 * escapes text for RTF. When Hebrew or Arabic characters appear, it first splits the text into
 * direction runs and wraps each run in an rtlch or ltlch group, and encodeRun then escapes each
 * run.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import jet.export.rtf.api.Constant;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PatternInfo;

public class WriteTool implements Constant{

	private static final String escapePrefix = "\\'";

	protected String getColor(Color color) {
		// Packs the color as blue*65536 + green*256 + red, so pure red (255, 0, 0) gives 255; null
		// gives 16777215, the value that white produces.
		if ( color==null ) return "16777215";
		return Integer.toString(color.getBlue()*65536+color.getGreen()*256+color.getRed());
	}

	protected int getTradient(int tran) {
		// Scales tran by 655.36, so 100 maps to 65536 and 50 maps to 32768.
		return (int) (655.36 * tran);
	}

	protected void setBorderStyle(StringBuffer buf, LineInfo border) {
		// A missing or no-line border only turns the line off and returns before the reset at the
		// end.
		if ((border==null)||(border.isNoLine())) {
			buf.append("{\\sp{\\sn fLine}{\\sv 0}}");
			return;
		}
		buf.append("{\\sp{\\sn lineWidth}{\\sv ").append(border.getLineWidth()).append("}}");
		// Without a pattern the line gets a solid color, dashing, style and arrowheads; with a
		// pattern it gets fore and back colors and a pattern line type instead.
		if (border.getPattern() == null) {
			if (border.getLineColor()!=null)
				buf.append("{\\sp{\\sn lineColor}{\\sv ").append(getColor(border.getLineColor())).append("}}")
					.append("{\\sp{\\sn fLine}{\\sv 1}}");
			else
				buf.append("{\\sp{\\sn fLine}{\\sv 0}}");
			buf.append("{\\sp{\\sn lineWidth}{\\sv ").append( border.getLineWidth() ).append("}}");
			switch(border.getLineDash()) {
				// Case 7 has no break, so it writes the end-cap property and then the same dashing
				// value as case 8.
				case 7:
					buf.append("{\\sp{\\sn lineEndCapStyle}{\\sv 0}}");
				case 8:
					buf.append("{\\sp{\\sn lineDashing}{\\sv 2}}");
					break;
				case 9:
					buf.append("{\\sp{\\sn lineDashing}{\\sv 6}}");
					break;
				case 10:
					buf.append("{\\sp{\\sn lineDashing}{\\sv 8}}");
					break;
				case 11:
					buf.append("{\\sp{\\sn lineDashing}{\\sv 7}}");
					break;
				case 12:
					buf.append("{\\sp{\\sn lineDashing}{\\sv 9}}");
					break;
				case 13:
					buf.append("{\\sp{\\sn lineDashing}{\\sv 10}}");
					break;
			}
			switch(border.getLineStyle()) {
				case 2:
					buf.append("{\\sp{\\sn lineStyle}{\\sv 1}}");
					break;
				case 3:
					buf.append("{\\sp{\\sn lineStyle}{\\sv 3}}");
					break;
				case 4:
					buf.append("{\\sp{\\sn lineStyle}{\\sv 2}}");
					break;
				case 5:
					buf.append("{\\sp{\\sn lineStyle}{\\sv 4}}");
					break;
			}
			buf.append("{\\sp{\\sn fArrowheadsOK}{\\sv 0}}");
			byte beginArrowStyle = border.getBeginArrowStyle();
			// 14 means no arrowhead
			if (beginArrowStyle != 14) {
				switch (beginArrowStyle) {
					case 15:
						buf.append("{\\sp{\\sn lineStartArrowhead}{\\sv 1}}");
						break;
					case 16:
						buf.append("{\\sp{\\sn lineStartArrowhead}{\\sv 5}}");
						break;
					case 17:
						buf.append("{\\sp{\\sn lineStartArrowhead}{\\sv 2}}");
						break;
					case 18:
						buf.append("{\\sp{\\sn lineStartArrowhead}{\\sv 3}}");
						break;
					default:
						buf.append("{\\sp{\\sn lineStartArrowhead}{\\sv 4}}");
						break;
				}
				buf.append("{\\sp{\\sn lineStartArrowWidth}{\\sv 1}}{\\sp{\\sn lineStartArrowLength}{\\sv 1}}");
			}
			if (border.getEndArrowStyle() != 14) {
				switch (border.getEndArrowStyle()) {
					case 15:
						buf.append("{\\sp{\\sn lineEndArrowhead}{\\sv 1}}");
						break;
					case 16:
						buf.append("{\\sp{\\sn lineEndArrowhead}{\\sv 5}}");
						break;
					case 17:
						buf.append("{\\sp{\\sn lineEndArrowhead}{\\sv 2}}");
						break;
					case 18:
						buf.append("{\\sp{\\sn lineEndArrowhead}{\\sv 3}}");
						break;
					default:
						buf.append("{\\sp{\\sn lineEndArrowhead}{\\sv 4}}");
						break;
				}
				buf.append("{\\sp{\\sn lineEndArrowWidth}{\\sv 1}}{\\sp{\\sn lineEndArrowLength}{\\sv 1}}");
			}
			buf.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
		} else {
			PatternInfo pattern = border.getPattern();
			buf.append("{\\sp{\\sn lineColor}{\\sv ").append(getColor(pattern.getForeColor())).append("}}");
			buf.append("{\\sp{\\sn lineBackColor}{\\sv ").append(getColor(pattern.getBackColor())).append("}}");
			buf.append("{\\sp{\\sn lineType}{\\sv 1}}").append("{\\sp{\\sn fLine}{\\sv 1}}");
		}
		// The border is reset only after all of its values have been read.
		border.reset();
	}

	public String prepareText(String text) {
		// Null and empty text are returned unchanged.
		if ((text == null) || (text.length() == 0)) {
			return text;
		}

		char[] chars = text.toCharArray();
		int length = text.length();

		if (containsRtl(chars)) {     // contains right-to-left text: write each direction run separately
			List l = splitRuns(chars);

			StringBuffer buffer = new StringBuffer(length);
			for (int i = 0, n = l.size(); i < n; ++i) {
				char[] content = (char[])l.get(i);
				// A run's direction is taken from its first character, which carries the run's
				// direction because splitRuns starts a run only where the direction changes.
				if (isRtl(content[0], false)) {
					buffer.append("{\\rtlch ");
				} else {
					buffer.append("{\\ltlch ");
				}
				buffer.append(encodeRun(content));
				buffer.append("}");
			}

			return buffer.toString();
		} else {
			return encodeRun(chars);
		}
	}

	/**
	 * split into runs of left-to-right and right-to-left text.
	 * assumes a naive algorithm, eg all space is lumped with the direction which precedes it,
	 * no attempt is made to find logical word boundaries or rules other than rtl vs ltr
	 * runs.
	 */
	private List splitRuns(char[] chars) {
		List l = new ArrayList();

		int length = chars.length;
		int start = 0;
		boolean rtl = isRtl(chars[0], false);
		boolean initRtl = rtl;

		// With H standing for a Hebrew letter, "ab HH c" yields the runs "ab ", "HH " and "c":
		// each space joins the run before it.
		for (int i = 1; i < length; ++i) {
			boolean crtl = isRtl(chars[i], rtl);

			if (rtl != crtl) {
				int size = i - start;
				char[] content = new char[size];
				System.arraycopy(chars, start, content, 0, size);
				l.add(content);
				rtl = crtl;
				start = i;
			}
		}

		int size = length - start;
		char[] content = new char[size];
		System.arraycopy(chars, start, content, 0, size);
		l.add(content);

		return l;
	}

	private String encodeRun(char[] chars) {
		int length = chars.length;

		StringBuffer buffer = new StringBuffer(length);    // minimum size

		for ( int i = 0; i < chars.length; i++ ) {
			char ch = chars[i];
			if ( ch > 255 )
				buffer.append("\\uc2\\u").append((int)ch).append("\\'").
					append(HEX[(ch >> 12) & 0xF]).append(HEX[(ch >> 8) & 0xF]).
					append("\\'").append(HEX[(ch >> 4) & 0xF]).append(HEX[ch & 0xF]);
			else if ( ch >= (char) 0x80 ) {
				// Characters from 0x80 to 0xFF become one hex escape, so 0xE9 writes \'e9.
				buffer.append(escapePrefix).append( Integer.toHexString((int) ch ) );
			} else {
				switch ( ch ) {
					case '\r':
						// A CR LF pair becomes one paragraph break and the index skips the LF; a
						// lone CR is copied as is.
						if ((i + 1) < chars.length && chars[i + 1] == '\n') {
							buffer.append(" \\par ");
							++i;
						} else {
							buffer.append( ch );
						}
						break;
					case '\n':
						buffer.append(" \\par ");
						break;
					case '\t':
						buffer.append("\\tab ");
						break;
					default:
						// Other control characters get a two-digit hex escape, so 0x07 writes \'
						// followed by HEX digits 0 and 7.
						if ( ch < 0x20 )    // Control characters as hex
						{
							buffer.append(escapePrefix).append(HEX[(ch >> 4) & 0xF]).append(HEX[ch & 0xF]);
						} else if (ch == '\\' || ch == '{' || ch == '}') {
							buffer.append(escapePrefix).append(Integer.toHexString(ch));
						} else {
							buffer.append(ch);
						}
				}
			}
		}

		return buffer.toString();
	}

    private boolean containsRtl(char[] chars) {
    	for (char c : chars) {
    		if (isRtl(c, false)) {
    			return true;
    		}
    	}
    	return false;
    }

    private boolean isRtl(char c, boolean prev) {
    	// A space takes the direction of the character before it, so it never starts a new run.
    	// The two ranges are the Hebrew and Arabic Unicode blocks.
    	if (c == ' ') return prev;
		if (c >= 0x600 && c < 0x700) return true;
		if (c >= 0x590 && c < 0x600) return true;
		return false;
    }

	protected boolean equal(LineInfo b1, LineInfo b2) {
		// Two nulls count as equal and one null as unequal; otherwise LineInfo.equal decides.
		if(b1 == null && b2 == null){
			return true;
		} else if (b1 != null && b2 != null) {
			return b1.equal(b2);
		} else {
			return false;
		}
	}

}
