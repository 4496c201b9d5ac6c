package com.mirevo.dataservice.map;

import guitools.toolkit.Unit;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import jet.report.JetRptArea;
import jet.report.JetRptMap;

/**
 * Tools for maps whose template has no image of its own.
 */
public class MapTools {

	private static final Color BACKGROUND = Color.white;
	private static final Color AREA_FILL = new Color(0xE0, 0xE0, 0xE0);
	private static final Color AREA_LINE = Color.gray;

	private MapTools() {
	}

	/**
	 * Draws the default image of a map: the areas of the template (rectangles, circles and
	 * polygons, in pixels) filled and outlined on a white ground of the template's actual size.
	 * The default area, which has no shape, is left out.
	 *
	 * @return the image as PNG data
	 * @throws IOException when the image cannot be encoded
	 */
	public static byte[] createMapImage(JetRptMap map) throws IOException {
		int width = Math.max(1, Unit.convertUnitToPixel(map.getActualWidth()));
		int height = Math.max(1, Unit.convertUnitToPixel(map.getActualHeight()));

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(BACKGROUND);
			g.fillRect(0, 0, width, height);
			g.setStroke(new BasicStroke(1f));

			JetRptArea[] areas = map.getAreas(false);
			for (int i = 0; i < areas.length; i++) {
				drawArea(g, areas[i].type.intValue(), areas[i].parseShape());
			}
		} finally {
			g.dispose();
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * @param type 1 a rectangle (x, y, width, height), 2 a circle (x, y, radius), otherwise polygons
	 *            given as x, y pairs, one part per row
	 */
	private static void drawArea(Graphics2D g, int type, int[][] shape) {
		if (shape == null || shape.length == 0) {
			return;
		}
		switch (type) {
		case 1:
			g.setColor(AREA_FILL);
			g.fillRect(shape[0][0], shape[0][1], shape[0][2], shape[0][3]);
			g.setColor(AREA_LINE);
			g.drawRect(shape[0][0], shape[0][1], shape[0][2], shape[0][3]);
			break;
		case 2: {
			int r = shape[0][2];
			g.setColor(AREA_FILL);
			g.fillOval(shape[0][0] - r, shape[0][1] - r, 2 * r, 2 * r);
			g.setColor(AREA_LINE);
			g.drawOval(shape[0][0] - r, shape[0][1] - r, 2 * r, 2 * r);
			break;
		}
		default:
			for (int i = 0; i < shape.length; i++) {
				int points = shape[i].length / 2;
				int[] xs = new int[points];
				int[] ys = new int[points];
				for (int j = 0; j < points; j++) {
					xs[j] = shape[i][2 * j];
					ys[j] = shape[i][2 * j + 1];
				}
				g.setColor(AREA_FILL);
				g.fillPolygon(xs, ys, points);
				g.setColor(AREA_LINE);
				g.drawPolygon(xs, ys, points);
			}
		}
	}
}
