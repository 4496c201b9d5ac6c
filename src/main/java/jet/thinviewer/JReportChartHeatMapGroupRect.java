/*
 * Heat-map group rectangle for chart output. setProperty builds border style, width and colour
 * arrays for each side from the data-stream object. paint fills the background pattern, then does
 * the inherited container painting. Array indexes follow the object's border flag list: left,
 * right, top, bottom. Mouse events are enabled in the constructor and passed straight to the
 * superclass.
 */
package jet.thinviewer;

import chart.graphics.ChartFillPattern;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.datastream.DSChartHeatMapGroupRect;
import jet.export.util.BorderProperties;
import jet.util.PropertySetable;

public class JReportChartHeatMapGroupRect extends JReportNewContainer
		implements JReportObjectRender, java.awt.event.ActionListener {
	boolean hasShadow = false;
	Color shadowColor = null;
	boolean isSuccess = true;
	int shadowWidth = 0;
	BorderProperties borderProp = null;
	DSChartHeatMapGroupRect mapGroupRect = null;
	Vector haveBorders = new Vector();

	public JReportChartHeatMapGroupRect() {
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void setProperty(PropertySetable obj) {
		super.setProperty(obj);

		mapGroupRect = (DSChartHeatMapGroupRect) obj;
		// The list must hold at least four Booleans, in the order left, right, top, bottom.
		haveBorders = mapGroupRect.getIsDrawBroderList();
		boolean isHaveLeftBorder = ((Boolean) haveBorders.get(0)).booleanValue();
		boolean isHaveRightBorder = ((Boolean) haveBorders.get(1)).booleanValue();
		boolean isHaveTopBorder = ((Boolean) haveBorders.get(2)).booleanValue(); 
		boolean isHaveBottomBorder = ((Boolean) haveBorders.get(3)).booleanValue();
		// The inherited arrays are reallocated on every call, so a side without its flag keeps
		// style 0, width 0 and a null colour.
		borderStyle = new int[4];
		borderWidth = new int[4];
		borderColor = new Color[4];

		// A single transparency value is read once and blended into the colour of every drawn
		// side.
		int trans = getIntPropertyByName(mapGroupRect, "BorderPenTransparency");  

		if (isHaveLeftBorder) {
			borderStyle[0] = convertBorderStyle(getIntPropertyByName(mapGroupRect, "BorderPenStyle"));
			borderWidth[0] = guitools.toolkit.Unit.convertUnitToPixel(
					getIntPropertyByName(mapGroupRect,"BorderPenThickness"), resolution);
			// Widths over one pixel are halved with integer division, so 5 becomes 2 and 1 stays
			// 1.
			if(borderWidth[0]>1) borderWidth[0] = borderWidth[0]/2;
			borderColor[0] = blendColor(getColorPropertyByName(mapGroupRect,
					"BorderPenColor"), trans);
		}
		
		if (isHaveRightBorder) {
			borderStyle[1] = convertBorderStyle(getIntPropertyByName(mapGroupRect, "BorderPenStyle"));
			borderWidth[1] = guitools.toolkit.Unit.convertUnitToPixel(
					getIntPropertyByName(mapGroupRect,"BorderPenThickness"), resolution);
			if(borderWidth[1]>1) borderWidth[1] = borderWidth[1]/2;
			borderColor[1] = blendColor(getColorPropertyByName(mapGroupRect,
					"BorderPenColor"), trans);
		}

		if (isHaveTopBorder) {
			borderStyle[2] = convertBorderStyle(getIntPropertyByName(mapGroupRect, "BorderPenStyle"));
			borderWidth[2] = guitools.toolkit.Unit.convertUnitToPixel(
					getIntPropertyByName(mapGroupRect,"BorderPenThickness"), resolution);
			if(borderWidth[2]>1) borderWidth[2] = borderWidth[2]/2;
			borderColor[2] = blendColor(getColorPropertyByName(mapGroupRect,
					"BorderPenColor"), trans);
		}

		if (isHaveBottomBorder) {
			borderStyle[3] = convertBorderStyle(getIntPropertyByName(mapGroupRect, "BorderPenStyle"));
			borderWidth[3] = guitools.toolkit.Unit.convertUnitToPixel(
					getIntPropertyByName(mapGroupRect,"BorderPenThickness"), resolution);
			if(borderWidth[3]>1) borderWidth[3] = borderWidth[3]/2;
			borderColor[3] = blendColor(getColorPropertyByName(mapGroupRect,
					"BorderPenColor"), trans);

		}
	}

	/**
	 * Null stays null and transparency 5 or less returns the input unchanged; otherwise each value
	 * moves toward 255 by the transparency percentage, e.g. 100 at 50 gives (100*50 + 255*50) /
	 * 100 = 177.
	 */
	private Color blendColor(Color src, int transparency) {
		if (src == null) {
			return null;
		}
		if (transparency <= 5) {
			return src;
		}
		int targetColorA = 255;
		int targetColorB = 255;
		int targetColorC = 255;

		int a = src.getRed();
		int b = src.getGreen();
		int c = src.getBlue();

		int finalA = (a * (100 - transparency) + targetColorA * transparency)
				/ 100;
		int finalB = (b * (100 - transparency) + targetColorB * transparency)
				/ 100;
		int finalC = (c * (100 - transparency) + targetColorC * transparency)
				/ 100;

		return new Color(finalA, finalB, finalC);
	}

	/**
	 * Maps 0 to 1; 1 and 6 to 3; 2 and 3 to 2; 9 to 0; and 4, 5, 7 and 8 to 4. Any other value
	 * passes through unchanged, so 10 stays 10.
	 */
	private int convertBorderStyle(int value) {
		int result = -1;
		if (value == 0) {
			result = 1;
		} else if (value == 1 || value == 6) {
			result = 3;
		} else if (value == 2 || value == 3) {
			result = 2;
		} else if (value == 9) {
			result = 0;
		} else if (value == 4 || value == 5 || value == 7 || value == 8) {
			result = 4;
		} else {
			result = value;
		}
		return result;
	}

	public void paint(Graphics g) {
		paintBackground(g);
		super.paint(g);
	}

	private void paintBackground(Graphics g) {
		Rectangle crect = mapGroupRect.getBounds();
		ChartFillPattern cfp = mapGroupRect.getBackgroupFillPattern();
		if (cfp != null) {
			int x1 = crect.x;
			int y1 = crect.y;
			int x2 = crect.width;
			int y2 = crect.height;
			if (hasShadow) {
				x2 = crect.width - shadowWidth;
				y2 = crect.height - shadowWidth;
			}
			// The pattern fills from the component's own origin, using only the width and height
			// of the object's bounds.
			Rectangle rec = new Rectangle(0, 0, crect.width, crect.height);
			cfp.fill((Graphics2D) g, rec);
		}

	}

	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
	}

	/*
	 * Return JReportViewer object to which the component belongs to
	 */
	private JReportViewer findViewer() {
		java.awt.Container tmpParent = this.getParent();
		// Climbs the parent chain until it reaches a JReportViewer, so the component must sit
		// inside one.
		while (!(tmpParent instanceof JReportViewer))
			tmpParent = tmpParent.getParent();
		return (JReportViewer) tmpParent;
	}

	// return whether the group rect has link
	private boolean hasLink() {
		int resolution = 0;
		JReportViewer viewer = findViewer();
		// The link check is delegated to the enclosing viewer.
		return viewer.hasLink(mapGroupRect);
	}

	/**
	 * Action events are accepted and ignored.
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) {
	}
}
