/*
 * Describes one rectangle to be drawn: its Box location, an optional line style per side, the
 * background colour, fill pattern, border joint and shadow flags. Callers fill it through the
 * setters, then read getInnerLocation, which shrinks the box by half of each side's line width and
 * keeps the result. The copy constructor takes every field except that cached inner box, so a copy
 * works out its own.
 */
package jet.export.pdf;

import java.awt.Color;

import jet.export.util.BorderProperties;
import jet.export.util.FillPatternProperties;

/**
 * This class defines a rectangle in export files. A rectangle contains main 
 * attributes in rectangle, including location, size, shadow, etc.
 * 
 */
class ExportRectangle {
	Box location;

	/**
	 * Cached by getInnerLocation on its first call; null until then.
	 */
	private Box innerLocation = null;

	/**
	 * A null side counts as having no border and adds nothing to the inset in getInnerLocation.
	 */
	ExportLineStyle leftBorderStyle = null;
	ExportLineStyle rightBorderStyle = null;
	ExportLineStyle topBorderStyle = null;
	ExportLineStyle bottomBorderStyle = null;

	Color background;

	boolean drawHShadow = false;

	boolean drawVShadow = false;

	boolean indentHShadow = false;

	boolean indentVShadow = false;

	Color shadowColor;

	int shadowWidth;

	FillPatternProperties fillProp = null;
		
	int borderJoint =  BorderProperties.BORDERJOINT_MITER;
	
	float roundJointRadius = 0;
	

	/**
	 * Shares the location Box and border style objects with the source; innerLocation is left null
	 * so it is recomputed from the copied borders.
	 */
	ExportRectangle(ExportRectangle exportRectangle) {
		this.location = exportRectangle.location;

		this.leftBorderStyle = exportRectangle.leftBorderStyle;
		this.rightBorderStyle = exportRectangle.rightBorderStyle;
		this.topBorderStyle = exportRectangle.topBorderStyle;
		this.bottomBorderStyle = exportRectangle.bottomBorderStyle;

		this.background = exportRectangle.background;

		this.drawHShadow = exportRectangle.drawHShadow;

		this.drawVShadow = exportRectangle.drawVShadow;

		this.indentHShadow = exportRectangle.indentHShadow;

		this.indentVShadow = exportRectangle.indentVShadow;

		this.shadowColor = exportRectangle.shadowColor;

		this.shadowWidth = exportRectangle.shadowWidth;

		this.fillProp = exportRectangle.fillProp;
		
		this.borderJoint = exportRectangle.borderJoint;
		
		this.roundJointRadius = exportRectangle.roundJointRadius;		

	}

	ExportRectangle(Box location, Color background) {
		this.location = location;
		this.background = background;
	}

	public void setExpRectLine(ExportLineStyle els) {
		// All four sides share the same ExportLineStyle object.
		this.leftBorderStyle = rightBorderStyle = topBorderStyle = bottomBorderStyle = els;
	}

	public void setExpRectBorder(ExportLineStyle left, ExportLineStyle top,
			ExportLineStyle right, ExportLineStyle bottom) {
		leftBorderStyle = left;
		topBorderStyle = top;
		rightBorderStyle = right;
		bottomBorderStyle = bottom;
	}

	public void setLeftBorder(ExportLineStyle left) {
		leftBorderStyle = left;
	}

	public void setTopBorder(ExportLineStyle top) {
		topBorderStyle = top;
	}

	public void setRightBorder(ExportLineStyle right) {
		rightBorderStyle = right;
	}

	public void setBottomBorder(ExportLineStyle bottom) {
		bottomBorderStyle = bottom;
	}

	public void setExpRectBackground(Color background) {
		this.background = background;
	}
	
	public void setFillPatternProperties(FillPatternProperties fillProp) {
		this.fillProp = fillProp;
	}
	
	public void setBorderJoint(int borderJoint) {
		this.borderJoint = borderJoint;
	}
	
	public void setRoundJointRadius(float roundJointRadius) {
		this.roundJointRadius = roundJointRadius;
	}
	

	/*
	 * Return a rectangle indented to the inner area. This is to avoid
	 * clipped of the bounding of the rectangle.
	 */
	public Box getInnerLocation() {
		// Computed on the first call only; border setters called after that do not change the
		// returned box. Example: location x=10, y=20, width=100, height=50 with left and right
		// widths 2, top width 4 and no bottom border gives x=11, y=22, width=98, height=48.
		if (innerLocation == null) {
			float left = leftBorderStyle == null ? 0f
					: leftBorderStyle.lineWidth / 2f;
			float top = topBorderStyle == null ? 0f
					: topBorderStyle.lineWidth / 2f;
			float right = rightBorderStyle == null ? 0f
					: rightBorderStyle.lineWidth / 2f;
			float bottom = bottomBorderStyle == null ? 0f
					: bottomBorderStyle.lineWidth / 2f;
			// Adjusts a newly built Box rather than location itself, so the outer location keeps
			// its values.
			Box innerLocation = new Box(location);
			innerLocation.x += left;
			innerLocation.y += top;
			innerLocation.width = innerLocation.width - left - right;
			innerLocation.height = innerLocation.height - top - bottom;
			this.innerLocation = innerLocation;
		}
		return innerLocation;
	}

	/**
	 * Reset the display of shadow.
	 */
	public void setShadow(boolean isB1, boolean isB2, boolean isB3,
			boolean isB4, Color shadowColor, int shadowWidth) {
		// The four flags map in order to drawHShadow, drawVShadow, indentHShadow and
		// indentVShadow.
		drawHShadow = isB1;
		drawVShadow = isB2;
		indentHShadow = isB3;
		indentVShadow = isB4;
		this.shadowWidth = shadowWidth;
		this.shadowColor = shadowColor;
	}
}
