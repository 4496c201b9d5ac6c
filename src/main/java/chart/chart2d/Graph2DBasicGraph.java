/*
 * Builds a small marker shape of a chosen kind, centred on a point with a given width and height.
 * Constructors chain down to the no-argument one, which installs a solid pen of width 2 and a
 * black colour pattern before any position, kind, size or style argument overrides it. getShape()
 * makes a new Java2D Shape from the current centre, size and shapeType on each call, and setXYWH()
 * moves or resizes the marker for the next call.
 */
package chart.chart2d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * 2D algorithm
 * 
 */
public class Graph2DBasicGraph {
	/**
	 * logic point coordinate
	 */
	protected float x;

	/**
	 * Centre y; with x, the point every shape from getShape() is built around.
	 */
	protected float y;

	/**
	 * figure type
	 */
	private int shapeType = 0;

	private int pointType;

	private int colorValue = -1;

	/**
	 * getShape() reads neither this nor pattern; they travel with the marker as its drawing style.
	 */
	protected ChartPenStyle pen;

	protected ChartFillPattern pattern;

	private GeneralPath path =new GeneralPath();

	/**
	 * Full width; getShape() offsets by half of it from the centre, so the default 5 reaches 2.5
	 * each way.
	 */
	private float width = 5F;

	private float height = 5F;

	private float penWidth = 2F;

	public static final Color DEFAULT_COLOR = Color.black;

	/**
	 * Rectangle,solid
	 */
	public static final int RECTANGLE = 0;

	/**
	 * Diamond
	 */
	public static final int DIAMOND = 1;

	/**
	 * Upward triangle
	 */
	public static final int UPWARD_TRIANGLE = 2;
	
	/**
	 * Downward triangle
	 */
	public static final int DOWNWARD_TRIANGLE = 3;

	/**
	 * leftward triangle
	 */
	public static final int LEFTWARD_TRIANGLE = 4;

	/**
	 * Rightward triangle
	 */
	public static final int RIGHTWARD_TRIANGLE = 5;

	/**
	 * solid ring
	 */
	public static final int CIRCLE = 6;

	public Graph2DBasicGraph() {
		//default
		pen = new ChartPenStyle("Solid Line");
		// Applies the penWidth field's default of 2 to the new pen.
		pen.setPenWidth(penWidth);
		pattern = new ChartColorPattern(DEFAULT_COLOR);
	}

	public Graph2DBasicGraph(float x, float y) {
		this();
		this.x = x;
		this.y = y;
	}

	public Graph2DBasicGraph(float x, float y, int shapeType) {
		this(x, y);
		this.shapeType = shapeType;
	}

	public Graph2DBasicGraph(int shapeType) {
		this();
		this.shapeType = shapeType;
	}

	public Graph2DBasicGraph(float x, float y, int shapeType,
			ChartPenStyle sl, ChartFillPattern fp) {
		// Chains through this(x, y) and this(), so the default pen and pattern are built first and
		// then replaced by sl and fp.
		this(x, y, shapeType);
		this.pen = sl;
		this.pattern = fp;
	}

	public Graph2DBasicGraph(float x, float y, int shapeType,
			float width, float height) {
		// Overrides the 5 by 5 default size; shapeType is set by the chained constructor.
		this(x, y, shapeType);
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns null when shapeType is outside 0..6.
	 */
	public Shape getShape() {
		Shape shape = null;
		float width1 = this.width / 2;
		float height1 = this.height / 2;
		Polygon polygon = null;
		float[] xVec = null;
		float[] yVec = null;

		switch (this.shapeType) {
		case RECTANGLE:
			// Rectangle2D takes its top-left corner, so the centre moves back half the size:
			// centre (10,10) with size 5 gives 7.5, 7.5, 5, 5.
			float x = this.x - width1;
			float y = this.y - height1;
			shape = new Rectangle2D.Float(x, y, this.width, this.height);
			break;
		case DIAMOND:
			float x1 = this.x;
			float y1 = this.y - height1;
			float x2 = this.x - width1;
			float y2 = this.y;
			float x3 = this.x;
			float y3 = this.y + height1;
			float x4 = this.x + width1;
			float y4 = this.y;
			// Points run top, left, bottom, right. Polygon keeps int coordinates, so each cast
			// truncates: centre (10,10) with size 5 yields (10,7), (7,10), (10,12), (12,10),
			// slightly off-centre.
			xVec = new float[] { x1, x2, x3, x4 };
			yVec = new float[] { y1, y2, y3, y4 };
			polygon = new Polygon();
			int num = 4;
			for (int i = 0; i < num; i++) {
				polygon.addPoint((int) xVec[i], (int) yVec[i]);
			}
			shape = polygon;
			break;
		case UPWARD_TRIANGLE:
			float x5 = this.x - width1;
			float y5 = this.y + height1;
			float x6 = this.x;
			// With y growing downward as in Java2D, the apex at y minus half the height points up
			// and the base lies below.
			float y6 = this.y - height1;
			float x7 = this.x + width1;
			float y7 = this.y + height1;
			xVec = new float[] { x5, x6, x7 };
			yVec = new float[] { y5, y6, y7 };
			polygon = new Polygon();
			int num1 = 3;
			for (int i = 0; i < num1; i++) {
				polygon.addPoint((int) xVec[i], (int) yVec[i]);
			}
			shape = polygon;
			break;
		case DOWNWARD_TRIANGLE:
			float x8 = this.x - width1;
			float y8 = this.y - height1;
			float x9 = this.x;
			// Apex below the centre, base along the top.
			float y9 = this.y + height1;
			float x10 = this.x + width1;
			float y10 = this.y - height1;
			xVec = new float[] { x8, x9, x10 };
			yVec = new float[] { y8, y9, y10 };
			polygon = new Polygon();
			int num2 = 3;
			for (int i = 0; i < num2; i++) {
				polygon.addPoint((int) xVec[i], (int) yVec[i]);
			}
			shape = polygon;
			break;
		case LEFTWARD_TRIANGLE:
			// Tip on the left at centre height; the base is the right edge.
			float x11 = this.x - width1;
			float y11 = this.y;
			float x12 = this.x + width1;
			float y12 = this.y - height1;
			float x13 = this.x + width1;
			float y13 = this.y + height1;
			xVec = new float[] { x11, x12, x13 };
			yVec = new float[] { y11, y12, y13 };
			polygon = new Polygon();
			int num3 = 3;
			for (int i = 0; i < num3; i++) {
				polygon.addPoint((int) xVec[i], (int) yVec[i]);
			}
			shape = polygon;
			break;
		case RIGHTWARD_TRIANGLE:
			// Base along the left edge, tip on the right at centre height.
			float x14 = this.x - width1;
			float y14 = this.y - height1;
			float x15 = this.x - width1;
			float y15 = this.y + height1;
			float x16 = this.x + width1;
			float y16 = this.y;
			xVec = new float[] { x14, x15, x16 };
			yVec = new float[] { y14, y15, y16 };
			polygon = new Polygon();
			int num4 = 3;
			for (int i = 0; i < num4; i++) {
				polygon.addPoint((int) xVec[i], (int) yVec[i]);
			}
			shape = polygon;
			break;
		case CIRCLE:
			float x17 = this.x - width1;
			float y17 = this.y - height1;
			// A 360-degree arc in the box around the centre traces an ellipse, a circle when width
			// equals height.
			shape = new Arc2D.Float(x17, y17, this.width, this.height, 0,
					360, Arc2D.OPEN);
			break;
		default:
			break;
		}
		return shape;
	}

	/**
	 * Changes centre and size only; kind and styles stay, and the next getShape() uses the new
	 * values.
	 */
	public void setXYWH(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

}
