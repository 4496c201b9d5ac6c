/*
 * Draws a placeholder where a Google map would appear, both on screen and into images for export.
 * setProperty stores the DSGMap, passes it on to the container and refreshes the message. paint
 * and getMapImage both call drawMessage, which fills the area white, frames it in light grey and
 * writes the wrapped message in black 12-point Helvetica.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.Painter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import jet.JResource;
import jet.datastream.DSGMap;
import jet.util.PropertySetable;

/**
 * View of a Google map (DSGMap). The map tiles come from an online service that the viewer and
 * the exporters do not reach, so the map area shows the localized message EXP_MAP_1 in a light
 * grey frame on white. getMapImage gives the exporters the same picture as an image.
 */
public class JReportGoogleMap extends JReportContainer {
	private static final long serialVersionUID = 1L;

	DSGMap gMap = null;
	/**
	 * Replaced by the localized message each time setProperty runs.
	 */
	String message = "JReport does not support this map type for this format.";

	public JReportGoogleMap() {
	}

	@Override
	public void setProperty(PropertySetable ps) {
		gMap = (DSGMap) ps;
		super.setProperty(ps);
		// A missing or empty localized text keeps the previous message.
		String m = JResource.getMessage("EXP_MAP_1");
		if (m != null && m.length() > 0)
			message = m;
		if (JRLog.isTrace(6))
			JRLog.trace(6, "get new google map");
	}

	@Override
	public void paint(Graphics g) {
		// The placeholder is drawn before super.paint, so anything the container paints lands over
		// it.
		drawMessage(getSize(), g);
		super.paint(g);
	}

	/**
	 * Returns an RGB image the size of the map bounds showing the message. Null when the map has
	 * no bounds or an empty width or height.
	 */
	public Image getMapImage(DSGMap map) {
		// Reuses this component for the given map. setProperty and setBounds change its state, so
		// the last map passed in stays set.
		setProperty(map);
		Rectangle bounds = map.getBounds();
		if (bounds == null || bounds.width <= 0 || bounds.height <= 0)
			return null;
		setBounds(bounds);
		BufferedImage pic = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
		Graphics g = pic.getGraphics();
		try {
			// Only the size of the bounds is used, and drawing starts at 0,0 in the image whatever
			// the map's position.
			drawMessage(new Dimension(bounds.width, bounds.height), g);
		} finally {
			g.dispose();
		}
		return pic;
	}

	private void drawMessage(Dimension ps, Graphics g) {
		int width = ps.width, height = ps.height;
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(200, 200, 200));
		g.drawRect(0, 0, width - 1, height - 1);
		g.setColor(Color.black);
		Font fnt = new Font("Helvetica", Font.PLAIN, 12);
		g.setFont(fnt);
		FontMetrics fm = g.getFontMetrics(fnt);
		// Math.max below keeps the wrap width at 1 or more when the area is 20 pixels wide or
		// less. For a width of 10, width - 20 would be -10.
		int fh = fm.getHeight();
		// Lines wrap 20 pixels short of the width, matching the left offset of 20; the block is
		// centred vertically.
		Vector v = Painter.lineBreaker(message, Math.max(1, width - 20), fnt, false);
		// With height 100, a line height of 15 and two lines, the block starts at (100 - 30) / 2 =
		// 35, and the first baseline is 35 plus the ascent.
		int y = (height - fh * v.size()) / 2 + fm.getAscent();
		for (int k = 0; k < v.size(); k++)
			g.drawString((String) v.get(k), 20, y + k * fh);
	}
}
