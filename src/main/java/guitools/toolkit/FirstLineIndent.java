/*
 * A pentagon marker on a ParagraphRuler, with a flat top the full width and a point at the bottom
 * centre. While attached, it passes its mouse and motion events to the parent ruler. The parent
 * must be a ParagraphRuler, or the casts in addNotify and removeNotify throw. paint draws the
 * shape bevelled, using the point order set by getPolygon.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;

public class FirstLineIndent extends Component
{
	public void addNotify()
	{
		super.addNotify();
		ParagraphRuler pRuler = (ParagraphRuler)getParent();
		addMouseListener(pRuler);
		addMouseMotionListener(pRuler);
	}

	public void removeNotify()
	{
		ParagraphRuler pRuler = (ParagraphRuler)getParent();
		removeMouseListener(pRuler);
		removeMouseMotionListener(pRuler);
		super.removeNotify();
	}

	public void paint(Graphics g) 
	{
		Polygon poly = getPolygon();
		g.setColor(Color.lightGray);
		g.fillPolygon(poly);
		g.setColor(Color.gray);
		// Gray lines run along the two lower slanted edges, from point 3 to the tip and from the
		// tip to point 0.
		g.drawLine(poly.xpoints[3], poly.ypoints[3], poly.xpoints[4], poly.ypoints[4]);
		g.drawLine(poly.xpoints[4], poly.ypoints[4], poly.xpoints[0], poly.ypoints[0]);
		g.setColor(Color.black);
		// Black outline along the left side, top and right side, from points 0 to 3.
		for(int i=0;i<3;++i)
			g.drawLine(poly.xpoints[i], poly.ypoints[i], poly.xpoints[i+1], poly.ypoints[i+1]);
		g.setColor(Color.white);
		g.drawLine(poly.xpoints[4], poly.ypoints[4]+1, poly.xpoints[3]+1, poly.ypoints[3]);
		g.drawLine(poly.xpoints[3]+1, poly.ypoints[3]+1, poly.xpoints[2]+1, poly.ypoints[2]-1);

		g.setColor(Color.gray);
		g.drawLine(poly.xpoints[2]+2, poly.ypoints[2]-1, poly.xpoints[1]-1, poly.ypoints[1]-1);
		g.drawLine(poly.xpoints[0]-1, poly.ypoints[0], poly.xpoints[1]-1, poly.ypoints[1]-2);
	}

	/**
	 * Points in order: left shoulder, top-left, top-right, right shoulder, bottom tip. The size
	 * shrinks by one so the outline fits inside. Shoulders sit at half the width, so a 9x12
	 * component gives shoulders at y 4 and the tip at (4,11).
	 */
	protected Polygon getPolygon() 
	{
		Polygon poly = new Polygon();
		Dimension dim = getSize();
		--dim.width;
		--dim.height;
		int x=0, y=0, middle;

		middle = dim.width/2;
		poly.addPoint(x, y+middle);
		poly.addPoint(x, y);
		poly.addPoint(x+dim.width, y);
		poly.addPoint(x+dim.width, y+middle);
		poly.addPoint(x+(dim.width>>1), y+dim.height);
		return poly;
	}
}
