/*
 * Measures and draws text with a ChartTextStyle. When maxWidth is 0 or more, the text is wrapped
 * into lines by width; a negative maxWidth keeps it on one line. The constructor works on a clone
 * of the given style with its rotation set to 0, or on a new default style. Wrapped lines are
 * stacked with lineGap between them.
 */
package chart.graphics;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;

public class ChartRenderText {

	int maxWidth;
	float lineGap;
	ChartTextStyle style;

	public ChartRenderText(ChartTextStyle chartTextStyle, int i, float f) {
		maxWidth = -1;
		style = chartTextStyle != null ? (ChartTextStyle) chartTextStyle.clone() : new ChartTextStyle();
		maxWidth = i;
		style.setRotation(0.0D);
		lineGap = f;
	}

	/**
	 * Null or empty text gives 0. For wrapped text the result is the sum of the line heights plus
	 * one gap between lines, so 3 lines of height 10 with a gap of 2 give 34.
	 */
	public float getTextHeight(String s) {
		if (s == null) {
			return 0F;
		} else {
			return (float) (s.equals("") ? 0F : maxWidth < 0 ? style.getDimension(s).getHeight()
					: measureLines(wrapLines(s, maxWidth), lineGap));
		}
	}

	/**
	 * f1 is the top of the text. Each line is drawn after its height has been added to the running
	 * y, with lineGap added before every line except the first.
	 */
	public void drawText(float f, float f1, String s, Graphics2D graphics2d) {
		if (maxWidth < 0) {
			float f2 = (float) style.getDimension(graphics2d, s).getHeight();
			style.drawText(graphics2d, s, f, f1 + f2);
			return;
		}
		if (s.equals("")) {
			return;
		}
		List list = wrapLines(s, maxWidth);
		for (int i = 0; i < list.size(); i++) {
			ChartTextStyle charttextstyle = (ChartTextStyle) style.clone();
			if (i > 0) {
				f1 += lineGap;
			}
			f1 = (float) (f1 + style.getDimension(graphics2d, (String) list.get(i)).getHeight());
			charttextstyle.drawText(graphics2d, (String) list.get(i), f, f1);
		}

	}

	private float measureLines(List list, float f) {
		float f1 = 0F;
		for (int i = 0; i < list.size(); i++) {
			Rectangle2D rectangle2d = style.getDimension((String) list.get(i));
			if (i > 0) {
				f1 += f;
			}
			f1 = (float) (f1 + rectangle2d.getHeight());
		}

		return f1;
	}

	/**
	 * Adds one character at a time and emits a line as soon as it is wider than i. The character
	 * that overflows stays on that line, so an emitted line can exceed i. For example, with a
	 * limit of 20 and characters 6 wide, "abcdefg" emits "abcd" (24) and then the leftover "efg".
	 */
	private List wrapLines(String s, int i) {
		List list = new Vector();
		StringBuffer stringbuffer = new StringBuffer();
		char ac[] = s.toCharArray();
		// index of the last character already emitted as part of a line
		int j = -1;
		float f = i;
		for (int k = 0; k < ac.length; k++) {
			stringbuffer.append(ac[k]);
			if (f < style.getDimension(stringbuffer.toString()).getWidth()) {
				list.add(stringbuffer.toString());
				stringbuffer.setLength(0);
				j = k;
			}
		}

		// Adds whatever is left after the last emitted line.
		if (j < ac.length - 1) {
			list.add((new String(ac)).substring(j + 1));
		}
		return list;
	}
}
