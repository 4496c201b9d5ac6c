/*
 * Draws a string with a Graphics and wraps its tokens at a width limit. renderString stores the
 * font, the limit and the pen position in fields, which drawToken, measureWidth and newLine then
 * share. A token ending in a newline is drawn without it and then ends the line.
 */
package jet.report.fax;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;

/**
 * <p>Draws text wrapped to a given width.
 * </p>
 */
public class GraphicTool {
	private Graphics graphics;
	private Font font;
	private FontRenderContext frc;
	private double maxX;
	private double lineHeight;
	private int startX;
	private int x;
	private int y;

public void renderString(Graphics graphics, String s, int x, int y,
			double width) {
		// Null text, null graphics or a width of exactly 0 draws nothing.
		if (null != s && null != graphics && 0.0 != width) {
			this.graphics = graphics;
			font = graphics.getFont();
			frc = new FontRenderContext(font.getTransform(), false, false);

			maxX = width;
			startX = x;
			this.x = startX;
			this.y = y;

			lineHeight = font.getStringBounds(s, frc).getHeight() * (1.0);

			JStringTokenizer tokenizer = new JStringTokenizer(s);
			String token;
			while (tokenizer.hasNext()) {
				token = tokenizer.nextToken();
				if (token.endsWith("\n")) {
					drawToken(token.substring(0, token.length() - 1));
					newLine();
				} else {
					drawToken(token);
				}
			}
		}
	}

	// Draws a token, splitting it over several lines when it is wider than the line.
	private void drawToken(String token) {
		double length = measureWidth(token);
		if (length <= maxX) {
			// The limit is checked against the absolute pen x, so width acts as a right edge.
			if (x + length > maxX) {
				newLine();
			}
			graphics.drawString(token, x, y);
			x += length;
		} else {
			// The cut point scales the character count by the room per line: a 20-character token
			// measuring 400, with limit 300 and start 100, gives 20 * 200 / 400 = 10.
			int sublength_line = (int) (token.length() * (maxX - startX) / length);
			newLine();
			graphics.drawString(token.substring(0, sublength_line), x, y);
			newLine();
			drawToken(token.substring(sublength_line, token.length()));
		}
	}

	private double measureWidth(String token) {
		return font.getStringBounds(token, frc).getWidth();
	}

	private void newLine() {
		x = startX;
		y += (lineHeight);
	}
}
