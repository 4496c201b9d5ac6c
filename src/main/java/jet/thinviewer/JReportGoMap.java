/*
 * Draws a DSGeoMap either as a stored picture or, when there is no picture, as a white box with a
 * localized message centred vertically. setProperty keeps the map, lets the container set itself
 * up, clears the picture and loads the message text, so it must run before paint. getMapImage
 * configures and sizes the component from the map, then returns the picture or, lacking one, a new
 * RGB image of the map's bounds painted with the message.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.Painter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import jet.JResource;
import jet.datastream.DSGeoMap;
import jet.export.util.ExportUtil;
import jet.util.PropertySetable;

public class JReportGoMap extends JReportContainer {

    Image picture = null;
    DSGeoMap gOMap = null;
	String errorcode = "JReport does not support this map type for this format.";
	@Override
	public void setProperty(PropertySetable ps) {
		gOMap = (DSGeoMap) ps;
		super.setProperty(ps);
		if( JRLog.isTrace( 6 ) )
			JRLog.trace( 6, "get new Gomap" );
		picture = null;
		errorcode = JResource.getMessage("EXP_MAP_1");
    	}

    @Override
    public void paint(java.awt.Graphics g) {
		if( JRLog.isTrace( 6 ) )
			JRLog.trace( 6, "paint gomap" );
		java.awt.Dimension ps = getSize();
		// With Graphics2D the picture is waited for and stretched to the component size and the
		// container's own paint runs after; otherwise it is drawn at natural size and the
		// container paint is not called.
		if (g instanceof Graphics2D) {
			if (picture != null) {
				ExportUtil.waitImage(picture);
				g.drawImage(picture, 0, 0, ps.width, ps.height, this);
			} else {
				// draw error message
				drawMessage(ps, g, errorcode);
				if( JRLog.isTrace( 6 ) )
					JRLog.trace( 6, "new gomap, it will return empty space" );
			}
			super.paint(g);
		} else {
			if (picture != null) {
				g.drawImage(picture, 0, 0, this);
	}  else {
				// draw error message
				drawMessage(ps, g, errorcode);
				if( JRLog.isTrace( 6 ) )
					JRLog.trace( 6, "map is null" );
			}
		}
		if( JRLog.isTrace( 6 ) )
			JRLog.trace( 6, "paint gmap finsieh" );
	}

    public Image getMapImage(DSGeoMap map) {
		setProperty(map);
		Image pic = picture;
		Rectangle bounds = map.getBounds();
		setBounds(bounds);
		if (picture == null) {
			pic = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
			Graphics g = pic.getGraphics();
			drawMessage(getSize(), g, errorcode);
			paint(g);
		}
		return pic;
	}
	/**
	 * Text starts 20 pixels from the left and wraps at width minus 20; y starts at half the
	 * leftover height, so height 100 with two 15-pixel lines gives y = 35, each following line one
	 * font height lower.
	 */
	private void drawMessage(Dimension ps, Graphics g, String errorcode) {
		int width = ps.width, height = ps.height;
		// draw error message
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(200, 200, 200));
		g.drawRect(0, 0, width - 1, height - 1);
		g.setColor(Color.black);
		Font fnt = new Font("Helvetica", Font.PLAIN, 12);
		g.setFont(fnt);
		FontMetrics ft = getFontMetrics(fnt);
		int x, y;
		boolean wordWrap = false;
		int fh = ft.getHeight();
		Vector v = Painter.lineBreaker(errorcode, width - 20, fnt, wordWrap);
		x = 20;
		y = (height - fh * v.size()) / 2;
		for (int k = 0; k < v.size(); k++) {
			g.drawString((String) v.get(k), x, y + k * fh);
		}
	}

}
