/*
 * Draws a string through Graphics2D using an AttributedString that carries the font's family,
 * size, bold and italic style. The text starts at the left edge with its baseline at the font
 * ascent. When JavaEnv.IS_JAVA2 is false, nothing is drawn.
 */
package html;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import jet.util.JavaEnv;

class DrawString {
    static void drawString(Graphics g, Font font, FontMetrics fm, String s) {
	// An empty string falls back to a space, so the first-character check below still has a value.
	char begc = (s.length() > 0) ? s.charAt(0) : ' ';
        int style = font.getStyle();
	if (JavaEnv.IS_JAVA2) {
	    AttributedString as = new AttributedString(s);
	    as.addAttribute(TextAttribute.FAMILY, font.getFamily());
	    as.addAttribute(TextAttribute.SIZE, new Float(font.getSize2D()));
            if ((style & Font.BOLD) != 0) {
                as.addAttribute(TextAttribute.WEIGHT,
                                TextAttribute.WEIGHT_BOLD);
            }
            if ((style & Font.ITALIC) != 0) {
                as.addAttribute(TextAttribute.POSTURE,
                                TextAttribute.POSTURE_OBLIQUE);
            }
	    ((Graphics2D)g).drawString(as.getIterator(),
				       (begc == 'W' || begc == 'V' || begc == 'v') ? 1 : 0,
				       fm.getAscent());
	}
    }
}
