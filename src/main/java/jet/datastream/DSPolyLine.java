/*
 * Polyline result whose width, style, color, points and transparent-color flag are serialized in a
 * fixed order after the superclass properties, with propLength counting exactly the same bytes.
 */
package jet.datastream;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;

public class DSPolyLine extends JRObjectResult {
	/**
	 * Each entry is an {x, y} pair; the array starts empty.
	 */
	int[][] polygon = new int[0][2];
	int lineWidth = 0;
	int lineColor = -1;
	int lineStyle = -1;
	boolean lineColorTrans = false;

	public boolean isLineColorTrans() {
		return lineColorTrans;
	}

	public void setLineColorTrans(boolean b) {
		lineColorTrans = b;
	}

	/**
	 * read a polyline object from the DataInput.
	 * 
	 * @param str
	 *            the DataInput to read from
	 * @param dss
	 *            a reference to the DS structure.
	 */
	protected void readProperties(DataInput str, DSDataStreamable dss)
			throws IOException, JRStopEngineException {
		super.readProperties(str, dss);

		lineWidth = str.readInt();
		lineStyle = str.readInt();
		lineColor = str.readInt();

		int size = str.readInt();
		// A negative count is rejected before any point is read, so a corrupt stream fails early.
		if (size < 0)
			throw new IOException("Invalid polygon size: " + size);
		List points = new ArrayList();
		for (int i = 0; i < size; i++) {
			int[] point = new int[2];
			point[0] = str.readInt();
			point[1] = str.readInt();
			points.add(point);
		}
		// Points are gathered first and assigned at the end, so polygon keeps its old value if
		// reading throws part way.
		polygon = (int[][]) points.toArray(new int[points.size()][]);
		lineColorTrans = str.readBoolean();
	}

	/**
	 * write a polyline object to the DataOutput.
	 * 
	 * @param str
	 *            the DataOutput
	 */
	protected void writeProperties(DataOutput str) throws java.io.IOException {
		super.writeProperties(str);
		str.writeInt(lineWidth);
		str.writeInt(lineStyle);
		str.writeInt(lineColor);
		int arrayLength = polygon.length;
		str.writeInt(arrayLength);
		for (int i = 0; i < arrayLength; i++) {
			str.writeInt(polygon[i][0]);
			str.writeInt(polygon[i][1]);
		}
		str.writeBoolean(lineColorTrans);
	}

	/** return the length of only the properties of this object */
	protected int propLength() {
		int l = super.propLength();
		l += 16; //lineWidth, lineStyle, lineColor, polygon.length;
		// Sixteen bytes above cover the four ints; each point then adds two ints, so 3 points add
		// 24 bytes.
		l += (polygon.length * 4 * 2);
		l += 1;//lineColorTrans
		return l;
	}

	/**
	 * Return a Object copy of itself
	 */
	public Object copyObject() {
		return dup(new DSPolyLine());
	}

	public DSPolyLine dup(DSPolyLine obj) {
		super.dup(obj);
		obj.lineWidth = lineWidth;
		obj.lineStyle = lineStyle;
		obj.lineColor = lineColor;
		// The copy refers to the same point array, so changes to its entries show in both objects.
		obj.polygon = polygon;
		obj.lineColorTrans = lineColorTrans;
		return obj;
	}

	public int[][] getPolygon() {
		return polygon;
	}

	public void setPolygon(int[][] pg) {
		polygon = pg;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int co) {
		lineColor = co;
	}

	public int getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(int s) {
		lineStyle = s;
	}

	/**
	 * Returns null when the color is marked transparent; otherwise builds an opaque Color from the
	 * packed RGB int.
	 */
	public Color getLineColorValue() {
		Color lineColor2 = null;
		if (!lineColorTrans) {
			lineColor2 = new Color(lineColor);
		}
		return lineColor2;
	}
}
