/*
 * A plain holder whose package fields the RTF writer reads directly; the constructor sets every
 * field and checks none.
 */
package jet.export.rtf;

import java.awt.Color;

import jet.export.rtf.api.FillInfo;

/**
 * A shape waiting to be written as RTF: its bounds (in twips), border color, style and width, its
 * fill and its shape kind (an index of the RTF shape types).
 */
class ShapeInfo {
	int x;
	int y;
	int width;
	int height;
	Color bdColor;
	FillInfo bginfo;
	int bdStyle;
	int bdWidth;
	/**
	 * An index into Constant.ShapeType, for example 3 for an ellipse.
	 */
	int type;

	ShapeInfo(int x, int y, int width, int height, Color bdColor, FillInfo bginfo,
			int bdStyle, int bdWidth, int type) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.bdColor = bdColor;
		this.bginfo = bginfo;
		this.bdStyle = bdStyle;
		this.bdWidth = bdWidth;
		this.type = type;
	}
}
