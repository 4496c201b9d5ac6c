/*
 * Holds one drawn shape result (a box, rounded box, oval, arc or line, chosen by the object type)
 * with its pixel bounds, its line endpoints and two attach indexes. readProperties and
 * writeProperties stream the two attach indexes after the superclass properties. The paint methods
 * read colors, widths and styles from the template on every call and draw relative to the top-left
 * corner of bound. paintInterior only fills the background, and paintShape draws the outline or
 * the line. bound must be set by setBounds or setCoordinates before either paint method runs.
 */
package jet.datastream;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.util.Containable;

public class DSShape extends JRObjectResult {
	/**
	 * Both attach indexes default to -1 until they are set or read, and they are the only fields
	 * this class streams or copies.
	 */
	int topAttach = -1;
	int bottomAttach = -1;
	/**
	 * Pixel width of a line, filled in by setCoordinates from the template width at this shape's
	 * resolution.
	 */
	int lineWidth = -1;// For Line object
	/**
	 * Stays null until setBounds or setCoordinates runs, and both paint methods read it without a
	 * check.
	 */
	Rectangle bound = null;
	int x1 = -1;// For Line object
	int x2 = -1;// For Line object
	int y1 = -1;// For Line object
	int y2 = -1;// For Line object
	boolean inv=true;
	public void setTopAttachIndex(int index) {
		topAttach = index;
	}

	public int getTopAttachIndex() {
		return topAttach;
	}

	public void setBottomAttachIndex(int index) {
		bottomAttach = index;
	}

	public int getBottomAttachIndex() {
		return bottomAttach;
	}

	protected void readProperties(DataInput input, DSDataStreamable dataSource)
			throws java.io.IOException, JRStopEngineException {

		super.readProperties(input, dataSource);

		// These reads must keep the same order as the writes in writeProperties.
		topAttach = input.readInt();
		bottomAttach = input.readInt();
	}

	protected void writeProperties(DataOutput output)
			throws java.io.IOException {

		super.writeProperties(output);

		output.writeInt(topAttach);
		output.writeInt(bottomAttach);
	}

	protected int propLength() {

		// 8 bytes covers the two 4-byte ints that writeProperties adds.
		return 8;
	}

	/**
	 * Walks up the parent chain to the first DSPage and uses its communicator's resolution. A
	 * detached shape falls back to Unit's default resolution.
	 */
	public final int getResolution() {

		DSPage thisPage = null;
		JRObjectResult result = this;

		Containable parent;
		// Each parent that is not a page is cast to JRObjectResult so the climb can go on from it.
		while ((parent = result.getParent()) != null) {
			if (parent instanceof DSPage) {
				thisPage = (DSPage) parent;
				break;
			} else {
				result = (JRObjectResult) parent;
			}
		}

		if (thisPage == null) {
			return Unit.getResolution();
		} else {
			return thisPage.dataStream.getCommunicator().getResolution();
		}
	}

	public Object copyObject() {

		return dup(new DSShape());
	}

	/**
	 * Only the attach indexes are copied on top of the superclass state, so bound, the line
	 * endpoints, lineWidth and inv keep their defaults in the copy.
	 */
	public DSShape dup(DSShape shape) {

		super.dup(shape);
		shape.topAttach = topAttach;
		shape.bottomAttach = bottomAttach;

		return shape;
	}

	// Painting

	public final void paintShape(Graphics g) {

		int p0 = 0;
		int p3 = 0;
		int objectType = getObjectType();
		// Other shapes
		Color borderColor = null;
		int borderWidth = -1;
		int borderStyle = -1;
		// Line object
		Color lineColor = null;
		int lineStyle = -1;
		// Type 22 takes the line path and reads line color and style. All other types read border
		// settings, and their border width is converted to pixels at this shape's resolution.
		if (objectType != 22) {

			borderColor = getTemplate().getBorderColor(this);

			int width = getTemplate().getBorderWidth(this);
			borderStyle = getTemplate().getBorderStyle(this);

			borderWidth = Unit.convertUnitToPixel(width, getResolution());
		} else {
			lineColor = getTemplate().getLineColor(this);

			lineStyle = getTemplate().getLineStyle(this);
		}

		switch (objectType) {
		case 23:
			Painter.drawBox(g, p0, p0, bound.width, bound.height, null, borderColor, borderWidth, borderStyle);
			break;
		case 20:
			p3 = Unit.convertUnitToPixel(getTemplate().getCornerFactor(this));
			Painter.drawRoundBox(g, p0, p0, bound.width, bound.height, null, borderColor, borderWidth, borderStyle, p3);
			break;
		case 19:
			Painter.drawOval(g, p0, p0, bound.width, bound.height, null, borderColor, borderWidth, borderStyle);
			break;
		case 18:
			int startAngle = getTemplate().getStartAngle(this);
			int arcAngle = getTemplate().getArcAngle(this);
			Painter.drawArc(g, p0, p0, bound.width, bound.height, null, borderColor, borderWidth, borderStyle, startAngle, arcAngle);
			break;
		case 22:
			// Endpoints are shifted into the bound's frame; for example x1=100 with bound.x=97
			// draws from x=3. lineWidth comes from the last setCoordinates call.
			Painter.drawLine(g, x1 - bound.x, y1 - bound.y, x2 - bound.x, y2 - bound.y, lineColor, lineWidth, lineStyle);
			break;

		}
	}

	public final void paintInterior(Graphics g) {

		int p0 = 0;
		int p3 = 0;
		int objectType = getObjectType();
		// Other shapes
		Color borderColor = null;
		int borderStyle = -1;
		Color background = null;

		if (objectType != 22) {

			background = getTemplate().getBackground(this);
			borderColor = getTemplate().getBorderColor(this);

			borderStyle = getTemplate().getBorderStyle(this);
		}

		// A null background paints nothing, and type 22 always lands here because its background
		// is never read.
		if (background != null) {

			switch (objectType) {
			case 23:
				// Border width 0 makes this a pure fill, and the outline is left to paintShape.
				Painter.drawBox(g, p0, p0, bound.width, bound.height, background, borderColor, 0, borderStyle);
				break;
			case 20:
				p3 = Unit.convertUnitToPixel(getTemplate().getCornerFactor(this));
				Painter.drawRoundBox(g, p0, p0, bound.width, bound.height, background, borderColor, 0, borderStyle, p3);
				break;
			case 19:
				Painter.drawOval(g, p0, p0, bound.width, bound.height, background, borderColor, 0, borderStyle);
				break;
			case 18:
				int startAngle = getTemplate().getStartAngle(this);
				int arcAngle = getTemplate().getArcAngle(this);
				Painter.drawArc(g, p0, p0, bound.width, bound.height, background, borderColor, 0, borderStyle, startAngle, arcAngle);
				break;
			}
		}
	}

	// These methods are for Line object also
	public void setBounds(int x, int y, int width, int height) {

		bound = new Rectangle(x, y, width, height);
	}

	public Rectangle getBounds() {

		return bound;
	}

	public void setCoordinates(int x1, int y1, int x2, int y2) {

		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		// Bound takes the smaller corner and an inclusive span. For example, (10,5)-(4,5) gives
		// x=4, y=5, width=7, height=1.
		bound = new Rectangle(x2 < x1 ? x2 : x1, y2 < y1 ? y2 : y1, x2 > x1 ? x2 - x1 + 1 : x1 - x2 + 1, y2 > y1 ? y2 - y1
				+ 1 : y1 - y2 + 1);

		// Needs the template already set, since the width is read from it and then converted at
		// this shape's resolution.
		lineWidth = getTemplate().getLineWidth(this);
		lineWidth = Unit.convertUnitToPixel(lineWidth, getResolution());

		// A thin side is widened to the line width and centred on the line. For example, a
		// horizontal line at y=5 with lineWidth 3 has span 0, which is below 3, so bound.y becomes
		// 4 and height becomes 3.
		if (lineWidth > 1) {

			if (Math.abs(x2 - x1) < lineWidth) {
				bound.x -= lineWidth / 2;
				bound.width = lineWidth;
			}

			if (Math.abs(y2 - y1) < lineWidth) {
				bound.y -= lineWidth / 2;
				bound.height = lineWidth;
			}
		}
	}
	public void setInv(boolean inv)
	{
		this.inv=inv;
	}
	public boolean getInv()
	{
		return inv;
	}
	
}
