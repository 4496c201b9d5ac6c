/*
 * Draws one marker shape for a line-graph point, centred on a given coordinate, using a fill
 * pattern and a border pen. Every constructor chains down to the no-argument one, which sets a
 * solid pen 3 wide and a black fill; the later constructors then overwrite the position, style,
 * size, pen and pattern. drawNode recomputes halfWidth and halfHeight from width and height and
 * then dispatches on the integer style to one private shape method. Each shape method writes its
 * vertices into shared scratch fields. Closed shapes are filled with the pattern and then outlined
 * with the pen. Crosses and stars are stroked with a copy of the pen recoloured to the fill's
 * colour. setProperties copies size, style, fill and border settings from a ChartNodeProperties
 * object.
 */
package chart.chart2d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;
import chart.graphics.RoundGradientPaint;
import chart.properties.ChartNodeProperties;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/**
 * Used to define a node in a linegraph plane.
 */
public class Graph2DLineNode {
    /**
     * These shape codes are the values drawNode's switch accepts; any other value prints an error
     * and draws nothing.
     */
    public static final int RECTANGLE = 0;
    public static final int DIAMOND = 1;
    public static final int TRIANGLEUP = 2;
    public static final int TRIANGLEDOWN = 3;
    public static final int TRIANGLELEFT = 4;
    public static final int TRIANGLERIGHT = 5;
    public static final int CIRCLE = 6;
    public static final int CROSS1 = 7;
    public static final int CROSS2 = 8;
    public static final int NONE = 9;
    public static final int STAR1 = 10;
    public static final int STAR2 = 11;
    public static final int ARROW = 12;
    public static final int ARROW1 = 13;
    public static final int DEFAULT_SIZE = 3;
    public static final int DEFAULT_STYLE = 1;
    public static final int MAX_SIZE = 14;
    public static final java.awt.Color DEFAULT_COLOR = java.awt.Color.black;
    /**
     * Labels for codes 0 through 11, indexed by code value, so styleNames[CIRCLE] is "Circle" and
     * styleNames[STAR2] is "Star2".
     */
    public static final String[] styleNames = {"Rectangle", "Diamond", "Triangle Up", "Triangle Down",
                                               "Triangle Left", "Triangle Right", "Circle", "Cross1", "Cross2",
                                               "None", "Star1", "Star2"};

    /**
     * Centre position used by the drawNode overload that takes only a Graphics.
     */
    protected int x;
    protected int y;
    /**
     * Starts as NONE, so a node built without a style draws nothing until setStyle or
     * setProperties changes it.
     */
    protected int style = NONE;
    protected int size;
    protected int maxSize = -1;
    protected ChartPenStyle pen;
    protected ChartFillPattern pattern;
    /**
     * One path is reused for every line segment; drawLine and drawColoredLine reset it first so
     * earlier segments are not stroked again.
     */
    private java.awt.geom.GeneralPath path = new java.awt.geom.GeneralPath();
    private int penWidth = 3;
    /**
     * Size of the shape's bounding box in pixels; 05 is an octal literal whose value is 5.
     */
    private int width = 05;
    private int height = 05;
    /**
     * drawNode overwrites these with integer halves of width and height, so a width of 5 gives 2
     * and shapes reach from x-2 to x+2.
     */
    private int halfWidth = 2;
    private int halfHeight = 2;
    /**
     * Vertex scratch space that each shape method overwrites before use; no value carries over
     * from one draw to the next.
     */
    private int x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, x7, y7, x8, y8;

    /**
     * Every other constructor reaches this one, so each node starts with a solid 3-wide pen and a
     * black colour fill before any argument overrides them.
     */
    public Graph2DLineNode() {
        pen = new ChartPenStyle("Solid Line");
        pen.setPenWidth(penWidth);
        pattern = new ChartColorPattern(DEFAULT_COLOR);
    }

    public Graph2DLineNode(int x, int y) {
        this();
        this.x = x;
        this.y = y;
    }

    public Graph2DLineNode(int x, int y, int style) {
        this(x, y);
        this.style = style;
    }

    public Graph2DLineNode(int style) {
        this();
        this.style = style;
    }

    /**
     * Either pen or pattern may be null; the shape methods then skip the outline or the fill.
     */
    public Graph2DLineNode(int x, int y, int style, ChartPenStyle pen, ChartFillPattern pattern) {
        this(x, y, style);
        this.pen = pen;
        this.pattern = pattern;
    }

    /**
     * Width and height here are the full bounding box, not half sizes; drawNode halves them on
     * each draw.
     */
    public Graph2DLineNode(int x, int y, int style, int width, int height) {
        this(x, y, style);
        this.width = width;
        this.height = height;
    }

    public Graph2DLineNode(int x, int y, int style, int width, int height, ChartPenStyle pen, ChartFillPattern pattern) {
        this(x, y, style, width, height);
        this.pen = pen;
        this.pattern = pattern;
    }

    public void drawNode(java.awt.Graphics g) {
        drawNode(g, x, y, style);
    }

    /**
     * Stores the size on the node, so later draws that pass no size keep using it.
     */
    public void drawNode(java.awt.Graphics g, int x, int y, int style, int width, int height) {
        this.width = width;
        this.height = height;
        drawNode(g, x, y, style);
    }

    /**
     * Draws the defined style at a given point.
     * @param g The graphics context
     * @param x The center x-coordinate for the node
     * @param y The center y-coordinate for the node
     * @param style An integer as defined by Graph2DLineNode.XXXX
     */
    public void drawNode(java.awt.Graphics g, int x, int y, int style) {

        ChartPenStyle pens = new ChartPenStyle("Solid Line");
        pens.setPenColor(new ChartColorPattern());

        // These are recomputed on every draw, so a change made through setWidth, setHeight or
        // setProperties shows at the next draw.
        halfHeight = height / 2;
        halfWidth = width / 2;

        switch (style) {
            case RECTANGLE:
                drawRectangle(g, x, y);
                break; // end of rectangle
            case DIAMOND: // Diamond
                drawDiamond(g, x, y);
                break; // end of diamond
            case TRIANGLEUP: // Triangle Up
                drawTriangleUp(g, x, y);
                break; // end of triangle up
            case TRIANGLEDOWN: // Triangle Down
                drawTriangleDown(g, x, y);
                break; // end of triangle down
            case TRIANGLELEFT: // Triangle Left
                drawTriangleLeft(g, x, y);
                break; // end of triangle left
            case TRIANGLERIGHT: // Triangle Right
                drawTriangleRight(g, x, y);
                break; // End of triangle right
            case CIRCLE: // Circle
                drawCircle(g, x, y);
                break; // end of circle
            case CROSS1: // Cross 1
                drawCross1(g, x, y);
                break; // end of cross1
            case CROSS2: // Cross 2
                drawCross2(g, x, y);
                break; // end of cross2
            case NONE: // None
                // nothing to do
                break; // end of none
            case STAR1: // Star 1
                drawStar1(g, x, y);
                break; // end of star1
            case STAR2: // Star 2
                drawStar2(g, x, y);
                break; // end of star2
            case ARROW: // Arrow
                drawArrow(g, x, y);
                break; // end of Arrow
            case ARROW1: // Arrow
                drawArrow1(g, x, y);
                break; // end of Arrow
            // An unknown code is only logged to standard error; no exception is thrown and nothing
            // is drawn.
            default:
                System.err.println("Invalid line node style " + style);
                break; // end of default
        } // end of switch

    } // end of method

    /** Draws a full ellipse bounded by the node's width and height. */
    private void drawCircle(java.awt.Graphics g, int x, int y)
    {
        // The box's top-left corner is the centre minus the half sizes; at (10,10) with width 5
        // and height 5 the ellipse box is (8,8,5,5), and a 360-degree arc closes the outline.
        x1 = x - halfWidth;
        y1 = y - halfHeight;
        java.awt.geom.Arc2D.Float a = new java.awt.geom.Arc2D.Float(x1, y1, width, height, 0.0f, 360.0f, Arc2D.OPEN);

        // The fill comes before the outline so the border is painted over the fill's edge.
        if (pattern != null) {
            pattern.fill((Graphics2D) g, a);
        }

        if (pen != null) {
            pen.draw((Graphics2D) g, a);
        }
    }

    private void drawTriangleUp(java.awt.Graphics g, int x, int y)
    {
        // Screen y grows downward, so y - halfHeight is the top: the apex sits at top centre and
        // the base runs along the bottom edge.
        x1 = x - halfWidth;
        y1 = y + halfHeight;
        x2 = x;
        y2 = y - halfHeight;
        x3 = x + halfWidth;
        y3 = y + halfHeight;

        int xPoints[] = {x1, x2, x3};
        int yPoints[] = {y1, y2, y3};
        int numPoints = 3;
        java.awt.Polygon p = new java.awt.Polygon();

        for (int i = 0; i < numPoints; i++) {
            p.addPoint(xPoints[i], yPoints[i]);
        }

        if (pattern != null) {
            pattern.fill((Graphics2D) g, p);
        }

        if (pen != null) {
            pen.draw((Graphics2D) g, p);
        }

    } //end of drawTriangle

    private void drawRectangle(java.awt.Graphics g, int x, int y)
    {
        // Unlike the polygons, the rectangle uses the full width and height from its corner, so
        // with width 5 at x=10 it spans 8 to 13.
        x1 = x - halfWidth;
        y1 = y - halfHeight;
        java.awt.Rectangle rec = new java.awt.Rectangle(x1, y1, width, height);

        if (pattern != null) {
            pattern.fill((Graphics2D) g, rec);
        }

        if (pen != null) {
            pen.draw((Graphics2D) g, rec);
        }

    }

    private void drawCross1(java.awt.Graphics g, int x, int y) {
        // A plus sign made of a horizontal and a vertical segment through the centre; it has no
        // fill, so it is drawn only when a pen exists.
        x1 = x - halfWidth;
        y1 = y;
        x2 = x + halfWidth;
        y2 = y;
        x3 = x;
        y3 = y - halfHeight;
        x4 = x;
        y4 = y + halfHeight;

        if (pen != null) {
            drawColoredLine(g, x1, y1, x2, y2);
            drawColoredLine(g, x3, y3, x4, y4);
        }
    }

    private void drawStar1(java.awt.Graphics g, int x, int y) {
        // Two diagonals and a vertical segment form a six-pointed asterisk, each stroked in the
        // fill's colour.
        x1 = x - halfWidth;
        y1 = y - halfHeight;
        x2 = x + halfWidth;
        y2 = y + halfHeight;
        x3 = x - halfWidth;
        y3 = y + halfHeight;
        x4 = x + halfWidth;
        y4 = y - halfHeight;
        x5 = x;
        y5 = y - halfHeight;
        x6 = x;
        y6 = y + halfHeight;

        if (pen != null) {
            drawColoredLine(g, x1, y1, x2, y2);
            drawColoredLine(g, x3, y3, x4, y4);
            drawColoredLine(g, x5, y5, x6, y6);
        }
    }

    private void drawStar2(java.awt.Graphics g, int x, int y) {
        // Same as Star1 plus a horizontal segment, giving eight points.
        x1 = x - halfWidth;
        y1 = y - halfHeight;
        x2 = x + halfWidth;
        y2 = y + halfHeight;
        x3 = x - halfWidth;
        y3 = y + halfHeight;
        x4 = x + halfWidth;
        y4 = y - halfHeight;
        x5 = x;
        y5 = y - halfHeight;
        x6 = x;
        y6 = y + halfHeight;
        x7 = x - halfWidth;
        y7 = y;
        x8 = x + halfWidth;
        y8 = y;

        if (pen != null) {
            drawColoredLine(g, x1, y1, x2, y2);
            drawColoredLine(g, x3, y3, x4, y4);
            drawColoredLine(g, x5, y5, x6, y6);
            drawColoredLine(g, x7, y7, x8, y8);
        }
    }

    private void drawCross2(java.awt.Graphics g, int x, int y)
    {
        // An X made of the two corner-to-corner diagonals of the bounding box.
        x1 = x - halfWidth;
        y1 = y - halfHeight;
        x2 = x + halfWidth;
        y2 = y + halfHeight;
        x3 = x - halfWidth;
        y3 = y + halfHeight;
        x4 = x + halfWidth;
        y4 = y - halfHeight;

        if (pen != null) {
            drawColoredLine(g, x1, y1, x2, y2);
            drawColoredLine(g, x3, y3, x4, y4);
        }
    }

    private void drawDiamond(java.awt.Graphics g, int x, int y)
    {
        // Vertices run top, left, bottom, right, so the polygon closes back to the top without
        // crossing itself.
        x1 = x;
        y1 = y - halfHeight;
        x2 = x - halfWidth;
        y2 = y;
        x3 = x;
        y3 = y + halfHeight;
        x4 = x + halfWidth;
        y4 = y;

        int xPoints[] = {x1, x2, x3, x4};
        int yPoints[] = {y1, y2, y3, y4};
        int numPoints = 4;
        java.awt.Polygon p = new java.awt.Polygon();

        for (int i = 0; i < numPoints; i++) {
            p.addPoint(xPoints[i], yPoints[i]);
        }

        if (pattern != null) {
            pattern.fill((Graphics2D) g, p);
        }

        if (pen != null) {
            pen.draw((Graphics2D) g, p);
        }
    }

    private void drawTriangleDown(java.awt.Graphics g, int x, int y)
    {
        // Mirror of the upward triangle: the base runs along the top edge and the apex is at
        // bottom centre.
        x1 = x - halfWidth;
        y1 = y - halfHeight;
        x2 = x;
        y2 = y + halfHeight;
        x3 = x + halfWidth;
        y3 = y - halfHeight;

        int xPoints[] = {x1, x2, x3};
        int yPoints[] = {y1, y2, y3};
        int numPoints = 3;
        java.awt.Polygon p = new java.awt.Polygon();

        for (int i = 0; i < numPoints; i++) {
            p.addPoint(xPoints[i], yPoints[i]);
        }

        if (pattern != null) {
            pattern.fill((Graphics2D) g, p);
        }

        if (pen != null) {
            pen.draw((Graphics2D) g, p);
        }
    }

    private void drawTriangleLeft(java.awt.Graphics g, int x, int y) {
        // The apex points left at mid-height and the base is the right edge.
        x1 = x - halfWidth; // Left Node
        y1 = y;
        x2 = x + halfWidth; // Right Upper Node
        y2 = y - halfHeight;
        x3 = x + halfWidth; // Right Lower Node
        y3 = y + halfHeight;

        int xPoints[] = {x1, x2, x3};
        int yPoints[] = {y1, y2, y3};
        int numPoints = 3;
        java.awt.Polygon p = new java.awt.Polygon();

        for (int i = 0; i < numPoints; i++) {
            p.addPoint(xPoints[i], yPoints[i]);
        }

        if (pattern != null) {
            pattern.fill((Graphics2D) g, p);
        }

        if (pen != null) {
            pen.draw((Graphics2D) g, p);
        }
    }

    private void drawTriangleRight(java.awt.Graphics g, int x, int y) {
        // The base is the left edge and the apex points right at mid-height.
        x1 = x - halfWidth; // Left upper Node
        y1 = y - halfHeight;
        x2 = x - halfWidth; // Left lower Node
        y2 = y + halfHeight;
        x3 = x + halfWidth; // Right Node
        y3 = y;

        int xPoints[] = {x1, x2, x3};
        int yPoints[] = {y1, y2, y3};
        int numPoints = 3;
        java.awt.Polygon p = new java.awt.Polygon();

        for (int i = 0; i < numPoints; i++) {
            p.addPoint(xPoints[i], yPoints[i]);
        }

        if (pattern != null) {
            pattern.fill((Graphics2D) g, p);
        }

        if (pen != null) {
            pen.draw((Graphics2D) g, p);
        }
    }

    private void drawArrow(Graphics g, int x, int y) {
        // The size is fixed and ignores width and height; at (50,50) the vertices are (42,58),
        // (50,42), (58,58) and (50,51), an upward dart whose notch sits just below the centre.
        int arm = 4;

        x2 = x - (2 * arm);
        x3 = x;
        x4 = x + (2 * arm);
        x5 = x;
        y2 = y + (2 * arm); // for upper left arm
        y3 = y - (2 * arm); // for top
        y4 = y + (2 * arm); // for upper right arm
        y5 = y + 1; // for bottom of arrow

        int xPoints[] = {x2, x3, x4, x5};
        int yPoints[] = {y2, y3, y4, y5};
        int numPoints = 4;
        java.awt.Polygon p = new java.awt.Polygon();

        for (int i = 0; i < numPoints; i++) {
            p.addPoint(xPoints[i], yPoints[i]);
        }

        if (pattern != null) {
            pattern.fill((Graphics2D) g, p);
        }

        if (pen != null) {
            pen.draw((Graphics2D) g, p);
        }
    }

    private void drawArrow1(Graphics g, int x, int y) {
        // Fixed size as well; at (50,50) arm 5 gives (45,60), (55,60), (50,40), a triangle 10 wide
        // and 20 tall pointing up.
        int arm = 5;

        x2 = x - arm;
        x3 = x + arm;
        x4 = x;
        y2 = y + (2 * arm);
        y3 = y + (2 * arm);
        y4 = y - (2 * arm);

        int xPoints[] = {x2, x3, x4};
        int yPoints[] = {y2, y3, y4};
        int numPoints = 3;
        java.awt.Polygon p = new java.awt.Polygon();

        for (int i = 0; i < numPoints; i++) {
            p.addPoint(xPoints[i], yPoints[i]);
        }

        if (pattern != null) {
            pattern.fill((Graphics2D) g, p);
        }

        if (pen != null) {
            pen.draw((Graphics2D) g, p);
        }
    }

    public void setPenStyle(ChartPenStyle pen) {
        this.pen = pen;
    }

    public void setFillPattern(ChartFillPattern pattern) {
        this.pattern = pattern;
    }

    public ChartFillPattern getFillPattern() {
        return this.pattern;
    }

    public void setSize(int size) {
        // Only values from 0 to MAX_SIZE are stored; any other value leaves size as it was.
        if (size >= 0 && size <= MAX_SIZE) {
            this.size = size;
        } else {
            int defaultSize = DEFAULT_SIZE;
        }
    }

    /**
     * Strokes one segment with the node's own pen and colour, reusing the shared path.
     */
    private void drawLine(java.awt.Graphics g, int x1, int y1, int x2, int y2) {
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);

        if (pen != null) {
            pen.draw((Graphics2D) g, path);
        }
    }

    /**
     * Strokes one segment in the fill's colour rather than the pen's own colour.
     */
    private void drawColoredLine(java.awt.Graphics g, int x1, int y1, int x2, int y2) {
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);

        // The pen is cloned so that recolouring does not change the node's border pen; callers
        // check that pen is non-null first, since a null pen would fail here.
        ChartPenStyle tpen = (ChartPenStyle) pen.clone();
        tpen.setPenColor(getColorPattern());
        tpen.draw((Graphics2D) g, path);
    }

    public ChartPenStyle getBorderPen() {
        return this.pen;
    }

    /**
     * There is no validation; the new value takes effect at the next drawNode, which halves it.
     */
    public void setWidth(int in) {
        this.width = in;
    }

    public void setHeight(int in) {
        this.height = in;
    }

    public void setLoc(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getStyle() {
        return style;
    }

    /**
     * Sets the type of shape to draw
     * @param style
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Utility method to get the color for this fill pattern
     * @return a ChartColorPattern, or null if there is no fill pattern.
     */
    ChartColorPattern getColorPattern() {
        if (pattern == null) {
            return null;
        }

        if (pattern instanceof ChartGradientPattern) {
            return ((ChartGradientPattern) pattern).getStartColor();
        }
        else if (pattern instanceof ChartTexturePattern) {
            return ((ChartTexturePattern) pattern).getForeground();
        }
        else if (pattern instanceof ChartColorPattern) {
            return (ChartColorPattern) pattern;
        }

        else if (pattern instanceof RoundGradientPaint) {
            return ((RoundGradientPaint) pattern).getPointColor();
        }

        return new ChartColorPattern();
    }

    /**
     * Sets the Drawing Properties
     * @param props
     */
    public void setProperties(ChartNodeProperties props) {
        // A null props leaves the node unchanged.
        if (props != null) {
            ChartColorPattern ccp = new ChartColorPattern(props.getNFillClr());
            ccp.setAlpha(props.getNFillClrTrans() / 100);

            // The fill is replaced by a single colour, dropping any gradient or texture pattern
            // set earlier.
            this.setFillPattern(ccp);

            // set line properties
            setWidth(props.getShapeWidth());
            setHeight(props.getShapeHeight());
            setStyle(props.getShapeStyle());

            // The border settings change the existing pen object in place, so anything else
            // holding the same pen reference sees them. If pen is null, the border settings are
            // not applied.
            if (this.getBorderPen() != null) {
                //sets the border properties
                this.getBorderPen().setPenWidth(props.getBorderThickness());
                this.getBorderPen().setPenColor(new ChartColorPattern(props.getBorderClr()));
                this.getBorderPen().setDashPattern(props.getBorderStyle());
                this.getBorderPen().setTransparency(props.getBorderClrTrans() / 100);
            }
        }
    }
}
