/*
 * Draws the projected faces of 3D chart pieces and builds image-map outlines for them, all from
 * the 2D tVertex coordinates inherited from ChartBlock. A setter such as setLineVertex,
 * setAreaSurfaceVertex or setSurfaceVertex first sizes vertex and tVertex and feeds corners
 * through the inherited addVertex; the draw, fill and map methods then read tVertex by fixed
 * index. Boxes use an eight-corner layout whose six faces are picked by a bit mask, stacked boxes
 * and threshold quads read consecutive groups of four corners, and area surfaces can be split into
 * value bands by a ChartShowValueCondition. The scratch fields points, path, areaPath and htmlPath
 * are reset and reused by several methods, so the Shape returned by surfaceToHtml or toHtml stays
 * stable only until either is called again.
 */
package chart.chart3d;

import chart.ChartShowValueCondition;
import chart.ChartShowValueSubCondition;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Used for drawing subFaces of Chart3D.
 */
public class Chart3DStrip extends ChartBlock {

    /**
     * Strokes face outlines whenever outlining is on; those branches dereference it without a null
     * check, so it must be non-null whenever contour (field or argument) is true.
     */
    ChartPenStyle pen;
    /**
     * Fill for faces and surfaces; when null, drawLine, drawB, fillSurface and the unconditional
     * branch of drawAreaSurface skip filling and draw only what the pen and selection add.
     */
    ChartFillPattern pattern;
    /**
     * Only stored and returned through setShownFaces/getShownFaces; drawLine, drawB and
     * stripToHtml take their own face mask argument rather than reading this.
     */
    int shownFaces;

    /**
     * Read by drawLine and drawSurfaceGrid; drawB, draw1, draw2 and drawAreaSurface take a contour
     * argument that shadows this field.
     */
    boolean contour = true;

    /**
     * Integer scratch corners used by stripToHtml to hold the widened, truncated face coordinates
     * before the position offset is added.
     */
    int[] x = new int[4];
    int[] y = new int[4];
    /**
     * Four reusable corners of the face being traced; every constructor fills all four slots so
     * the face switches can assign .x and .y directly.
     */
    Point2D.Float[] points = new Point2D.Float[4];
    /**
     * Shared scratch outline; each method using it calls reset() first, so its contents belong to
     * whichever call ran last.
     */
    GeneralPath path = new GeneralPath();
    /**
     * Three counts read by draw1 and draw2: number[0] is the total count of threshold quads,
     * number[1] is one less than the count of stacked boxes, and number[2] is the count of quads
     * drawn before the first box. The default all-zero array makes draw1 and draw2 draw a single
     * box at offset 0.
     */
    int[] number = new int[3];
    GeneralPath areaPath = new GeneralPath();
    /**
     * One color per threshold quad, indexed as draw1 and draw2 walk the quads, so it needs at
     * least number[0] entries, and at least number[1] + number[2] when number[0] is smaller.
     */
    Color[] thresholdColorS;
    /**
     * Single color for drawArea; when null, drawArea fills with whatever color g already holds.
     */
    Color thresholdColor;
    float transparent;
    /**
     * Outline returned by surfaceToHtml and toHtml; the same instance is handed out each time and
     * reset on the next call.
     */
    GeneralPath htmlPath = new GeneralPath();

    /**
     * scopeValue and scopeLimit are the two end values drawAreaSurface spreads across its quad
     * when banding, and scopeElement is the value fillByCondition tests when the two ends are
     * equal; all are set only through setValueScope.
     */
    private float scopeValue;
    private float scopeLimit;
    private float scopeElement;
    private float scopeVertex;
    private float scopeAppend;
    private float scopeClose;
    /**
     * Optional banding rule for drawAreaSurface; banding happens only when it is non-null and its
     * condition type is 2, otherwise pattern is used.
     */
    private ChartShowValueCondition conditionalFill;

    private float[] scopeValues;
    private float startValue;
    private float endValue;

    /**
     * These six fields hold indices into tVertex, not coordinates; toHtml rewrites all of them on
     * each call before reading them.
     */
    private int topMinX;   //用以存顶面在左侧的定点
    private int topMaxX;   //用以存顶面在右侧的定点
    private int topMaxY;   //用以存远端的点
    private int minX;      //用以存x的最小值
    private int maxX;      //用以存x的最大值
    private int minY;

    /**
     * When true, drawLine and drawB overlay the selection marker on every face they draw;
     * drawAreaSurface does not read it.
     */
    private boolean selected;
    /**
     * Outline of the area-surface quad, rebuilt at the end of every drawAreaSurface call and drawn
     * by drawSelectedOutLine, so it is empty until drawAreaSurface has run once.
     */
    GeneralPath selectedPath = new GeneralPath();

    //------------------------------------------------------------
    public Chart3DStrip() {
        // Default strip is filled with a named color pattern and outlined with a named pen style,
        // with outlining on from the field initializer.
        int i = 0;

        for (; i < 4; i++) {
            points[i] = new Point2D.Float();
        }

        pattern = new ChartColorPattern("Red");
        pen = new ChartPenStyle("Solid Line");
    }

    //------------------------------------------------------------
    public Chart3DStrip(ChartFillPattern pattern, boolean contour,
                        ChartPenStyle pen) {
        // Uses the given fill, outlining flag and pen as passed; pattern may be null for
        // outline-only drawing, but pen must be non-null when contour is true.
        int i = 0;

        for (; i < 4; i++) {
            points[i] = new Point2D.Float();
        }

        this.pattern = pattern;
        this.contour = contour;
        this.pen = pen;
    }

    //------------------------------------------------------------
    public Chart3DStrip(boolean contour, ChartPenStyle pen) {
        // pattern is left null here, so faces drawn by this strip are outlined but not filled
        // unless setPattern is called.
        int i = 0;
        for (; i < 4; i++) {
            points[i] = new Point2D.Float();
        }

        this.contour = contour;
        this.pen = pen;
    }

    /**
     * Method draws lines on subFaces.
     *
     * @param g          Graphics device of canvas.
     * @param shownFaces faces, which will be draw.
     */
    public void drawLine(Graphics2D g, int shownFaces) {
        // Walks face bits 0 to 5 of shownFaces and, for each set bit, traces one face of the
        // eight-corner box laid out by setLineVertex, then fills, outlines and marks it in that
        // order so the outline lands on top of the fill. Corner indices start at 0, so only
        // tVertex[0..7] are read; drawB is the variant that starts at an offset.
        int k = 0;
        for (; k < 6; k++) {
            // Bit k selects face k; for example shownFaces = 0b000101 draws faces 0 and 2 and
            // skips the rest.
            if ((shownFaces >> k & 1) == 1) {
                int j = 0;

                path.reset();

                // With setLineVertex's layout (corners 0 and 3 from the first point, 1 and 2 from
                // the second, 2 and 3 moved by depth, 4-7 repeating 0-3 raised by height), the
                // faces are: 0 = corners 1,2,6,5 at the second point; 1 = 0,3,7,4 at the first
                // point; 2 = 4,5,6,7 raised; 3 = 0,1,2,3 base; 4 = 3,2,6,7 at z plus depth; 5 =
                // 0,1,5,4 at the original z.
                switch (k) {
                    case 0:
                        j++;
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j--][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 1:
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j][1];
                        j += 3;
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j][1];
                        j -= 3;
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 2:
                        j += 4;
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j++][1];
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j++][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 3:
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j++][1];
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j++][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 4:
                        j += 3;
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j--][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j++][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 5:
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j--][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;
                }

                // Ends with lineTo back to the first corner instead of closePath, giving the
                // four-sided loop that the fill, pen and selection marker all use.
                path.moveTo(points[0].x, points[0].y);
                path.lineTo(points[1].x, points[1].y);
                path.lineTo(points[2].x, points[2].y);
                path.lineTo(points[3].x, points[3].y);
                path.lineTo(points[0].x, points[0].y);

                if (pattern != null) {
                    pattern.fill(g, path);
                }

                // now draw contour
                if (contour) {
                    pen.draw(g, path);
                }

                // Marked after fill and outline so the selection marker sits on top of both.
                if (selected) {
                    ChartGraphicsUtil.drawSelectedShape(g, path);
                }
            }
        }
    }

    /**
     * Paints a column of stacked boxes interleaved with flat threshold quads, reading tVertex as
     * consecutive groups of four corners. Groups 0 to number[1]+1 form the boxes (drawB at group i
     * uses groups i and i+1), and the number[0] quads follow from group number[1]+2 on. Example
     * with number = {5, 2, 1}: quad at group 4 (color 0); box 0, quad at group 5 (color 1); box 1,
     * quad at group 6 (color 2); box 2; quads at groups 7 and 8 (colors 3, 4). That needs 36
     * corners in tVertex.
     */
    public void draw1(Graphics2D g, int shownFaces,
                      boolean contour) {
        int i = 0;

        for (; i < number[2]; i++) {
            // Each quad's color is set on g before drawArea1, which fills with g's current color.
            g.setColor(ChartColorPattern.transparent(thresholdColorS[i],
                    transparent));
            drawArea1(g, (number[1] + 1) * 4 + (i + 1) * 4);
        }

        for (i = 0; i < number[1]; i++) {
            drawB(g, shownFaces, contour, i * 4);
            g.setColor(ChartColorPattern.transparent(thresholdColorS[number[2] + i],
                    transparent));
            drawArea1(g, (number[1] + 1) * 4 + (i + 1 + number[2]) * 4);
        }

        drawB(g, shownFaces, contour, 4 * number[1]);

        // The remaining number[0] - number[1] - number[2] quads sit after all earlier quads; when
        // that difference is zero or negative none are drawn.
        if (0 < number[0] - number[1] - number[2]) {
            for (i = 0; i < (number[0] - number[1] - number[2]); i++) {
                g
                        .setColor(ChartColorPattern.transparent(thresholdColorS[number[1] +
                                number[2] + i],
                                transparent));
                drawArea1(g, (2 * number[1] + 2 + i + number[2]) * 4);
            }
        }
    }

    /**
     * Paints the same boxes and quads as draw1 with the same colors, but in exactly the reverse
     * sequence, so the pieces draw1 paints last are painted first here and end up underneath.
     */
    public void draw2(Graphics2D g, int shownFaces,
                      boolean contour) {
        int i = 0;

        if (0 < number[0] - number[1] - number[2]) {
            for (i = (number[0] - number[1] - number[2]) - 1; i >= 0; i--) {
                g
                        .setColor(ChartColorPattern.transparent(thresholdColorS[i +
                                number[1] + number[2]],
                                transparent));
                drawArea1(g, (2 * number[1] + 2 + i + number[2]) * 4);
            }
        }

        drawB(g, shownFaces, contour, 4 * number[1]);

        for (i = number[1] - 1; i >= 0; i--) {
            g.setColor(ChartColorPattern.transparent(thresholdColorS[number[2] +
                    i],
                    transparent));
            drawArea1(g, (number[1] + 1) * 4 + (i + 1 + number[2]) * 4);
            drawB(g, shownFaces, contour, i * 4);
        }

        for (i = number[2] - 1; i >= 0; i--) {
            g.setColor(ChartColorPattern.transparent(thresholdColorS[i],
                    transparent));
            drawArea1(g, (number[1] + 1) * 4 + (i + 1) * 4);
        }
    }

    /**
     * Fills the quad from the four consecutive corners starting at firstVertex, after setting
     * thresholdColor if one is present; unlike drawArea1 it can pick its own color.
     */
    public void drawArea(Graphics2D g, int firstVertex) {
        int j = firstVertex;

        if (thresholdColor != null) {
            g.setColor(ChartColorPattern.transparent(thresholdColor,
                    transparent));
        }

        points[0].x = tVertex[j][0];
        points[0].y = tVertex[j++][1];
        points[1].x = tVertex[j][0];
        points[1].y = tVertex[j++][1];
        points[2].x = tVertex[j][0];
        points[2].y = tVertex[j++][1];
        points[3].x = tVertex[j][0];
        points[3].y = tVertex[j][1];

        areaPath.reset();
        areaPath.moveTo(points[0].x, points[0].y);
        areaPath.lineTo(points[1].x, points[1].y);
        areaPath.lineTo(points[2].x, points[2].y);
        areaPath.lineTo(points[3].x, points[3].y);
        areaPath.lineTo(points[0].x, points[0].y);

        g.fill(areaPath);
    }

    /**
     * Fills the quad tVertex[firstVertex] to tVertex[firstVertex + 3] with g's current color, so
     * the caller sets the color first, as draw1 and draw2 do; firstVertex + 3 must lie inside
     * tVertex.
     */
    public void drawArea1(Graphics2D g, int firstVertex) {
        int j = firstVertex;

        points[0].x = tVertex[j][0];
        points[0].y = tVertex[j++][1];
        points[1].x = tVertex[j][0];
        points[1].y = tVertex[j++][1];
        points[2].x = tVertex[j][0];
        points[2].y = tVertex[j++][1];
        points[3].x = tVertex[j][0];
        points[3].y = tVertex[j][1];

        areaPath.reset();
        areaPath.moveTo(points[0].x, points[0].y);
        areaPath.lineTo(points[1].x, points[1].y);
        areaPath.lineTo(points[2].x, points[2].y);
        areaPath.lineTo(points[3].x, points[3].y);
        areaPath.lineTo(points[0].x, points[0].y);

        g.fill(areaPath);
    }

    /**
     * Same face tracing as drawLine, but every corner index is shifted by firstVertex, so it draws
     * the box spanning groups firstVertex/4 and firstVertex/4 + 1, and the contour argument
     * replaces the field. For example firstVertex = 8 reads corners 8 to 15.
     */
    public void drawB(Graphics2D g, int shownFaces,
                      boolean contour, int firstVertex) {
        int k = 0;

        for (; k < 6; k++) {
            if ((shownFaces >> k & 1) == 1) {
                int j = firstVertex;

                path.reset();

                switch (k) {
                    case 0:
                        j++;
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j--][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 1:
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j][1];
                        j += 3;
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j][1];
                        j -= 3;
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 2:
                        j += 4;
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j++][1];
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j++][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 3:
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j++][1];
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j++][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 4:
                        j += 3;
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j--][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j++][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 5:
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j--][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;
                }

                path.moveTo(points[0].x, points[0].y);
                path.lineTo(points[1].x, points[1].y);
                path.lineTo(points[2].x, points[2].y);
                path.lineTo(points[3].x, points[3].y);
                path.lineTo(points[0].x, points[0].y);

                if (pattern != null) {
                    pattern.fill(g, path);
                }

                // now draw contour
                if (contour) {
                    pen.draw(g, path);
                }

                if (selected) {
                    ChartGraphicsUtil.drawSelectedShape(g, path);
                }
            }
        }
    }

    /**
     * Builds one image-map coordinate string per face bit set in shownFaces, in bit order 0 to 5,
     * using the same face corners as drawLine (tVertex[0..7]) shifted by postion. Each string
     * lists the four corners and repeats the first to close the polygon.
     */
    public Vector stripToHtml(int bevelX, int bevelY, Point postion,
                              int shownFaces) {
        Vector htmlMap = new Vector();
        int k = 0;
        // One buffer is reused for every face and cleared after each string is taken.
        StringBuffer b = new StringBuffer(24);

        for (; k < 6; k++) {
            if ((shownFaces >> k & 1) == 1) {
                int j = 0;

                switch (k) {
                    case 0:
                        j++;
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j--][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 1:
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j][1];
                        j += 3;
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j][1];
                        j -= 3;
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 2:
                        j += 4;
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j++][1];
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j++][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 3:
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j++][1];
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j++][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 4:
                        j += 3;
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j--][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j++][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;

                    case 5:
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j--][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;
                }

                // Corners 0 and 3 get x decreased and y increased by offset, corners 1 and 2 the
                // opposite, after truncating toward zero. Example: corner 0 at (10.7, 20.2) with
                // postion (100, 50) becomes x = 10 - 5 + 100 = 105 and y = 20 + 5 + 50 = 75.
                final int offset = 5; // widen the map polygon by a few pixels
                x[0] = (int) points[0].x - offset;
                y[0] = (int) points[0].y + offset;
                x[1] = (int) points[1].x + offset;
                y[1] = (int) points[1].y - offset;
                x[2] = (int) points[2].x + offset;
                y[2] = (int) points[2].y - offset;
                x[3] = (int) points[3].x - offset;
                y[3] = (int) points[3].y + offset;

                // Produces "x0,y0,x1,y1,x2,y2,x3,y3," and the next append adds the first corner
                // again without a trailing comma.
                for (int j2 = 0; j2 < 4; j2++) {
                    b.append(x[j2] + postion.x).append(',').append(y[j2] +
                            postion.y).append(',');
                }

                b.append(x[0] + postion.x).append(',').append(y[0] + postion.y);

                htmlMap.addElement(b.toString());
                // Clearing the buffer keeps the next face's string from carrying this face's
                // coordinates.
                b.setLength(0);
            }
        }

        return htmlMap;
    }

    /**
     * Fills and outlines the four-corner surface laid out by setAreaSurfaceVertex. With a
     * condition of type 2 the quad is split into value bands; otherwise pattern is used. It
     * finishes by copying the same outline into selectedPath for drawSelectedOutLine, whatever the
     * fill mode.
     */
    public void drawAreaSurface(Graphics2D g, boolean contour) {
        path.reset();
        path.moveTo(tVertex[0][0], tVertex[0][1]);
        path.lineTo(tVertex[1][0], tVertex[1][1]);
        path.lineTo(tVertex[2][0], tVertex[2][1]);
        path.lineTo(tVertex[3][0], tVertex[3][1]);
        path.lineTo(tVertex[0][0], tVertex[0][1]);

        // Stays 0 when no condition is set, which falls through to the plain pattern fill.
        int conditionType = 0;
        if (conditionalFill != null) {
            conditionType = conditionalFill.getConditionType();
        }

        if (conditionType == 2) {
            float valueMax = Math.max(scopeValue, scopeLimit);
            float valueMin = Math.min(scopeValue, scopeLimit);
            float[][] vertex = new float[4][2];
            // For non-NaN values the two clauses together hold exactly when scopeValue <=
            // scopeLimit. The reordering makes clipPolygon interpolate along edges tVertex[3]→[2]
            // and [0]→[1] in that case, otherwise along [2]→[3] and [1]→[0], so fraction 0 sits on
            // the tVertex[0]/[3] side when scopeValue is the smaller end and on the [1]/[2] side
            // otherwise.
            if ((scopeValue <= scopeLimit && scopeValue >= 0) ||
                    (scopeValue <= 0 && scopeValue <= scopeLimit)) {

                vertex[0][0] = tVertex[3][0];
                vertex[0][1] = tVertex[3][1];
                vertex[1][0] = tVertex[0][0];
                vertex[1][1] = tVertex[0][1];
                vertex[2][0] = tVertex[1][0];
                vertex[2][1] = tVertex[1][1];
                vertex[3][0] = tVertex[2][0];
                vertex[3][1] = tVertex[2][1];

            } else {
                vertex[0][0] = tVertex[2][0];
                vertex[0][1] = tVertex[2][1];
                vertex[1][0] = tVertex[1][0];
                vertex[1][1] = tVertex[1][1];
                vertex[2][0] = tVertex[0][0];
                vertex[2][1] = tVertex[0][1];
                vertex[3][0] = tVertex[3][0];
                vertex[3][1] = tVertex[3][1];

            }
            // Banding needs distinct ends, since clipPolygon divides by valueMax - valueMin; equal
            // ends fall back to one flat color.
            if (scopeValue != scopeLimit) {
                fillSubConditions(g, conditionalFill, vertex, valueMax,
                        valueMin, path);
            } else {
                // Here the ends are equal, so valueMin equals scopeValue and fillByCondition picks
                // its band by scopeElement.
                if (scopeValue == valueMin) {
                    fillByCondition(g, conditionalFill, path, false);
                } else {
                    fillByCondition(g, conditionalFill, path, true);
                }
            }

        } else {
            if (pattern != null) {
                pattern.fill(g, path);
            }
        }

        // now draw contour
        if (contour) {
            // Outlined after filling so the edge is not covered by the fill or by any band.
            pen.draw(g, path);
        }
        //填充方法结束
        selectedPath.reset();
        selectedPath.moveTo(tVertex[0][0], tVertex[0][1]);
        selectedPath.lineTo(tVertex[1][0], tVertex[1][1]);
        selectedPath.lineTo(tVertex[2][0], tVertex[2][1]);
        selectedPath.lineTo(tVertex[3][0], tVertex[3][1]);
        selectedPath.lineTo(tVertex[0][0], tVertex[0][1]);
    }

    /**
     * Method to fill surfaces in area and surface diagrams.
     *
     * @param g Graphics device of canvas.
     */
    public void fillSurface(Graphics2D g) {
        // Fills the closed polygon through every tVertex corner in order, for whatever corner
        // count the last setter used; fewer than two corners draws nothing. Nothing is outlined
        // here; drawSurfaceGrid and drawSurfaceContour draw the lines.
        int length = tVertex.length;

        if (length <= 1) {
            return;
        }

        // now fill surface
        path.reset();
        path.moveTo(tVertex[0][0], tVertex[0][1]);

        for (int i = 1; i < length; i++) {
            path.lineTo(tVertex[i][0], tVertex[i][1]);
        }

        // The lineTo back to the first corner followed by closePath yields a closed subpath for
        // pattern.fill.
        path.lineTo(tVertex[0][0], tVertex[0][1]);
        path.closePath();

        if (pattern != null) {
            pattern.fill(g, path);
        }
    }

    /**
     * Method to draw grid of 3D surface diagrams.
     *
     * @param g Graphics device of canvas.
     */
    public void drawSurfaceGrid(Graphics2D g) {
        // Strokes only the edge from tVertex[0] to tVertex[1], and only when the contour field is
        // true; both branches below build that same segment, and with one corner or none nothing
        // is drawn.
        int length = tVertex.length;

        if (length <= 1) {
            return;
        }

        // now draw surface
        if (contour == true) {
            if (length == 3) {
                path.reset();
                path.moveTo(tVertex[0][0], tVertex[0][1]);
                path.lineTo(tVertex[1][0], tVertex[1][1]);
                pen.draw(g, path);
            } else {
                path.reset();
                path.moveTo(tVertex[0][0], tVertex[0][1]);
                path.lineTo(tVertex[1][0], tVertex[1][1]);
                pen.draw(g, path);
            }
        }
    }

    /**
     * Strokes the open polyline tVertex[0] → [2] → [1], so it needs at least three corners; it
     * ignores the contour flag.
     */
    public void drawSurfaceContour(Graphics2D g) {
        path.reset();
        path.moveTo(tVertex[0][0], tVertex[0][1]);
        path.lineTo(tVertex[2][0], tVertex[2][1]);
        path.lineTo(tVertex[1][0], tVertex[1][1]);
        pen.draw(g, path);
    }

    /**
     * Returns the four-corner quad as an Area; Area builds its own geometry from the path, so the
     * result stays valid after path is reset by later calls.
     */
    public Area areaSurface() {
        path.reset();
        path.moveTo(tVertex[0][0], tVertex[0][1]);
        path.lineTo(tVertex[1][0], tVertex[1][1]);
        path.lineTo(tVertex[2][0], tVertex[2][1]);
        path.lineTo(tVertex[3][0], tVertex[3][1]);
        path.lineTo(tVertex[0][0], tVertex[0][1]);

        return new Area(path);
    }

    /**
     * Method to set pen for drawing contour lines.
     */
    public void setPen(ChartPenStyle pen) {
        this.pen = pen;
    }

    /**
     * Method to get pen for drawing contour lines.
     */
    public ChartPenStyle getPen() {
        return pen;
    }

    /**
     * Method to set pattern for filling faces.
     */
    public void setPattern(ChartFillPattern pattern) {
        this.pattern = pattern;
    }

    /**
     * Method to get pattern for filling faces.
     */
    public ChartFillPattern getPattern() {
        return pattern;
    }

    /**
     * Method to set shown subFaces of block.
     */
    public void setShownFaces(int shownFaces) {
        this.shownFaces = shownFaces;
    }

    /**
     * Method to get shown subFaces of block.
     */
    public int getShownFaces() {
        return shownFaces;
    }

    //------------------------------------------------------------
    // adds vertices to strip.
    public void setLineVertex(float x1, float y1, float z1, float x2, float y2,
                              float z2, float height, float depth) {
        // Eight corners: 0 and 3 at the first point, 1 and 2 at the second, 2 and 3 moved by depth
        // in z, and 4 to 7 repeating 0 to 3 with y raised by height. drawLine, drawB, stripToHtml
        // and toHtml depend on this order. Both arrays are sized before the addVertex calls.
        vertex = new float[8][3];
        tVertex = new float[8][2];

        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
        addVertex(x2, y2, z2 + depth);
        addVertex(x1, y1, z1 + depth);

        addVertex(x1, y1 + height, z1);
        addVertex(x2, y2 + height, z2);
        addVertex(x2, y2 + height, z2 + depth);
        addVertex(x1, y1 + height, z1 + depth);
    }

    public void setAreaSurfaceVertex(float x1, float y1, float z1, float x2,
                                     float y2, float z2, float depth) {
        // Four corners in the same order as the base of setLineVertex, the layout drawAreaSurface
        // and areaSurface read as a quad.
        vertex = new float[4][3];
        tVertex = new float[4][2];
        // add these to array
        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
        addVertex(x2, y2, z2 + depth);
        addVertex(x1, y1, z1 + depth);
    }

    //------------------------------------------------------------
    // adds vertices to strip.
    public void setSurfaceVertex(float x1, float y1, float z1, float x2,
                                 float y2, float z2, float x3, float y3,
                                 float z3) {
        // A triangle; drawSurfaceContour needs at least these three corners, and drawSurfaceGrid
        // strokes the edge between the first two.
        vertex = new float[3][3];
        tVertex = new float[3][2];

        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
        addVertex(x3, y3, z3);
    }

    //------------------------------------------------------------
    // adds vertices to strip.
    public void setSurfaceVertex(float x1, float y1, float z1, float x2,
                                 float y2, float z2, float x3, float y3,
                                 float z3, float x4, float y4, float z4) {
        // A four-corner surface patch, which fillSurface fills as one polygon in argument order.
        vertex = new float[4][3];
        tVertex = new float[4][2];

        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
        addVertex(x3, y3, z3);
        addVertex(x4, y4, z4);
    }

    // adds vertices to strip.
    public void setSurfaceVertex(float x1, float y1, float z1, float x2,
                                 float y2, float z2, float x3, float y3,
                                 float z3, float x4, float y4, float z4,
                                 float x5, float y5, float z5) {
        // Five corners, which fillSurface fills as one pentagon in argument order.
        vertex = new float[5][3];
        tVertex = new float[5][2];
        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
        addVertex(x3, y3, z3);
        addVertex(x4, y4, z4);
        addVertex(x5, y5, z5);
    }

    public void setLineVertex1(float x, float y, float z, float dy, float dz,
                               float dx) {
        // Adds four corners without sizing vertex or tVertex, unlike setLineVertex: (x, y, z),
        // then moved by dx and dy, then that moved by dz, then the start moved by dz, matching the
        // four-corner groups draw1, draw2, drawB and drawArea1 step through. Note the argument
        // order dy, dz, dx.
        addVertex(x, y, z);
        addVertex(x + dx, y + dy, z);
        addVertex(x + dx, y + dy, z + dz);
        addVertex(x, y, z + dz);
    }

    // second point uses dy as an absolute y value
    public void setLineVertexForArea(float x, float y, float z, float dy,
                                     float dz, float dx) {
        // Unlike setLineVertex1, corners 1 and 2 take y = dy directly; for example y = 10, dy = 40
        // gives those corners y 40, not 50.
        addVertex(x, y, z);
        addVertex(x + dx, dy, z);
        addVertex(x + dx, dy, z + dz);
        addVertex(x, y, z + dz);
    }

    /**
     * Method to set numbers of threshold subvalues.
     */
    public void setK(int[] number) {
        // Stores the caller's array itself, not a copy, so later changes to it change what draw1
        // and draw2 draw; it must have at least three entries.
        this.number = number;
    }

    /**
     * Method to set threshold colors.
     *
     * @param thresholdColorS threshold colors.
     * @param transparent     transparent
     */
    public void setThresholdColor(Color[] thresholdColorS, float transparent) {
        // The caller's array is what ends up stored, so later edits to it affect the colors draw1
        // and draw2 use. transparent is passed with each color to ChartColorPattern.transparent.
        this.thresholdColorS = new Color[thresholdColorS.length];
        this.thresholdColorS = thresholdColorS;
        this.transparent = transparent;
    }

    /**
     * Color used by drawArea; passing null leaves drawArea on g's current color.
     */
    public void setThresholdColor(Color thresholdColor, float transparent) {
        this.thresholdColor = thresholdColor;
        this.transparent = transparent;
    }

    /**
     * Traces every tVertex corner in order and back to the first, returning the shared htmlPath; a
     * later surfaceToHtml or toHtml call resets that same object.
     */
    public Shape surfaceToHtml() {
        htmlPath.reset();
        htmlPath.moveTo(tVertex[0][0], tVertex[0][1]);

        for (int i = 1; i < tVertex.length; i++) {
            htmlPath.lineTo(tVertex[i][0], tVertex[i][1]);
        }
        htmlPath.lineTo(tVertex[0][0], tVertex[0][1]);
        return htmlPath;
    }

    /**
     * Builds a six-point outline around the eight-corner box: the base corner with smallest x, the
     * raised corner with smallest x, the raised corner with largest y, the raised corner with
     * largest x, the base corner with largest x and the base corner with smallest y. It needs the
     * setLineVertex layout, since it reads tVertex[4] to tVertex[7].
     */
    public Shape toHtml() {
        minX = 0;
        maxX = 0;
        minY = 0;
        topMinX = 4;
        topMaxX = 4;
        topMaxY = 4;
        int k = 0;
        for (; k < 4; k++) {

            // The <= and >= comparisons let later indices win ties; for example, with tVertex[0]
            // and tVertex[3] sharing the smallest x, minX ends as 3.
            minX = tVertex[k][0] <= tVertex[minX][0] ? k : minX;
            maxX = tVertex[k][0] >= tVertex[maxX][0] ? k : maxX;
            minY = tVertex[k][1] <= tVertex[minY][1] ? k : minY;
            topMinX = tVertex[k + 4][0] <= tVertex[topMinX][0] ? k + 4 : topMinX;
            topMaxX = tVertex[k + 4][0] >= tVertex[topMaxX][0] ? k + 4 : topMaxX;
            topMaxY = tVertex[k + 4][1] >= tVertex[topMaxY][1] ? k + 4 : topMaxY;
        }

        htmlPath.reset();
        htmlPath.moveTo(tVertex[minX][0], tVertex[minX][1]);
        htmlPath.lineTo(tVertex[topMinX][0], tVertex[topMinX][1]);
        htmlPath.lineTo(tVertex[topMaxY][0], tVertex[topMaxY][1]);
        htmlPath.lineTo(tVertex[topMaxX][0], tVertex[topMaxX][1]);
        htmlPath.lineTo(tVertex[maxX][0], tVertex[maxX][1]);
        htmlPath.lineTo(tVertex[minY][0], tVertex[minY][1]);
        htmlPath.lineTo(tVertex[minX][0], tVertex[minX][1]);

        return htmlPath;
    }

    /**
     * Methods to set selected status and draw selected OutLine
     */
    public void setSelectedStatus(boolean selected) {
        this.selected = selected;
    }

    /**
     * Draws the outline saved by the last drawAreaSurface call; before any such call selectedPath
     * is empty.
     */
    public void drawSelectedOutLine(Graphics2D g) {
        ChartGraphicsUtil.drawSelectedShape(g, selectedPath);
    }

    /**
     * Starts from the whole quad as otherArea, then for each sub-condition in index order fills
     * the part of the quad whose value lies inside that band and cuts it out of otherArea; what is
     * left, all of it when no band overlaps, gets the other color. Overlapping bands are painted
     * in order, so a later band covers an earlier one where they meet.
     */
    private void fillSubConditions(Graphics2D g,
                                   ChartShowValueCondition conditionalFill,
                                   float[][] vertex, float valueMax,
                                   float valueMin, GeneralPath path) {
        int count = conditionalFill.getSubConditons().size();
        Area otherArea = new Area();
        otherArea.add(new Area(path));
        for (int i = 0; i < count; i++) {
            Shape clipedShape = clipPolygon(vertex, valueMin, valueMax,
                    conditionalFill.getCondition(i)
                            .getStartValue(),
                    conditionalFill.getCondition(i)
                            .getEndValue());
            if (clipedShape != null) {

                conditionalFill.getCondition(i).getFillColor().fill(g,
                        clipedShape);
                otherArea.subtract(new Area(clipedShape));
            }
        }
        // otherArea is created above and never set to null, so this fill runs even when nothing is
        // left.
        if (otherArea != null) {
            conditionalFill.getOtherColor().fill(g, otherArea);
        }
    }

    /**
     * Maps the value range [polygonStart, polygonEnd] linearly onto edges 0→3 and 1→2 of polygon
     * and returns the part covering [lineStart, lineEnd] clamped to it, or null when the ranges do
     * not meet. Example: range 0 to 100 with band 20 to 50 gives fractions 0.2 and 0.5 along both
     * edges; band -10 to 30 clamps to 0 and 0.3; band 120 to 150 returns null. polygonEnd must
     * differ from polygonStart, which drawAreaSurface ensures.
     */
    private Shape clipPolygon(float[][] polygon, float polygonStart,
                              float polygonEnd, float lineStart, float lineEnd) {
        float[][] clipedPolygon = new float[4][2];
        GeneralPath clipingPath = new GeneralPath();

        int dimension = 0;
        float clipingValue;
        // The lower cut is the larger of polygonStart and lineStart; a band ending below
        // polygonStart or starting above polygonEnd is rejected before any division.
        if (polygonStart > lineStart) {
            if (polygonStart > lineEnd) {
                return null;
            }
            clipingValue = polygonStart;
        } else {
            if (lineStart > polygonEnd) {
                return null;
            }
            clipingValue = lineStart;
        }
        // dimension is set to 0 above, so both interpolation blocks run; corners 0 and 1 are the
        // lower cut on the 0→3 and 1→2 edges.
        if (dimension == 0) {
            clipedPolygon[0][0] = polygon[0][0] +
                    (polygon[3][0] - polygon[0][0]) *
                            (clipingValue - polygonStart) /
                            (polygonEnd - polygonStart);
            clipedPolygon[0][1] = polygon[0][1] +
                    (polygon[3][1] - polygon[0][1]) *
                            (clipingValue - polygonStart) /
                            (polygonEnd - polygonStart);

            clipedPolygon[1][0] = polygon[1][0] +
                    (polygon[2][0] - polygon[1][0]) *
                            (clipingValue - polygonStart) /
                            (polygonEnd - polygonStart);
            clipedPolygon[1][1] = polygon[1][1] +
                    (polygon[2][1] - polygon[1][1]) *
                            (clipingValue - polygonStart) /
                            (polygonEnd - polygonStart);

        }

        // The upper cut is the smaller of polygonEnd and lineEnd; corners 2 and 3 are placed there
        // on the 1→2 and 0→3 edges, so the four corners go round the band in order.
        if (polygonEnd >= lineEnd) {
            clipingValue = lineEnd;
        } else {
            clipingValue = polygonEnd;
        }
        if (dimension == 0) {
            clipedPolygon[2][0] = polygon[1][0] +
                    (polygon[2][0] - polygon[1][0]) *
                            (clipingValue - polygonStart) /
                            (polygonEnd - polygonStart);
            clipedPolygon[2][1] = polygon[1][1] +
                    (polygon[2][1] - polygon[1][1]) *
                            (clipingValue - polygonStart) /
                            (polygonEnd - polygonStart);

            clipedPolygon[3][0] = polygon[0][0] +
                    (polygon[3][0] - polygon[0][0]) *
                            (clipingValue - polygonStart) /
                            (polygonEnd - polygonStart);
            clipedPolygon[3][1] = polygon[0][1] +
                    (polygon[3][1] - polygon[0][1]) *
                            (clipingValue - polygonStart) /
                            (polygonEnd - polygonStart);
        }
        // closePath finishes the band quad both for filling and for the Area subtraction in
        // fillSubConditions.
        clipingPath.moveTo(clipedPolygon[0][0], clipedPolygon[0][1]);
        clipingPath.lineTo(clipedPolygon[1][0], clipedPolygon[1][1]);
        clipingPath.lineTo(clipedPolygon[2][0], clipedPolygon[2][1]);
        clipingPath.lineTo(clipedPolygon[3][0], clipedPolygon[3][1]);
        clipingPath.closePath();

        return clipingPath;
    }

    /**
     * Stores the values drawAreaSurface and fillByCondition read; the argument order puts
     * scopeElement first. Call it before drawAreaSurface, since banding reads scopeValue and
     * scopeLimit.
     */
    public void setValueScope(float scopeElement, float scopeValue,
                              float scopeLimit, float scopeAppend,
                              float scopeClose, float[] scopeValues) {
        this.scopeValue = scopeValue;
        this.scopeElement = scopeElement;
        this.scopeLimit = scopeLimit;
        this.scopeAppend = scopeAppend;
        this.scopeClose = scopeClose;
        this.scopeValues = scopeValues;
    }

    public void setConditionalFill(ChartShowValueCondition conditionalFill) {
        this.conditionalFill = conditionalFill;
    }

    /**
     * Fills the whole path with one color: the fill of the highest-index sub-condition whose
     * inclusive range holds the chosen value, or the other color when none does. isValueAsVertex
     * true tests scopeValue, false tests scopeElement.
     */
    private void fillByCondition(Graphics2D g,
                                 ChartShowValueCondition conditionalFill,
                                 GeneralPath path, boolean isValueAsVertex) {
        int count = conditionalFill.getSubConditons().size();
        int indexSelect = -1;

        float polygonStart = 0;
        float polygonEnd = 0;
        float fillingValue = 0;
        if (isValueAsVertex) {
            fillingValue = scopeValue;
        } else {
            fillingValue = scopeElement;
        }

        // reversed order
        for (int i = count - 1; i >= 0; i--) {
            // Scanning from the last index lets later sub-conditions win overlaps, matching
            // fillSubConditions where later bands paint over earlier ones; for example ranges [0,
            // 50] and [40, 100] with value 45 select index 1.
            polygonStart = ((ChartShowValueSubCondition)
                    conditionalFill.getSubConditons().get(i)).getStartValue();
            polygonEnd = ((ChartShowValueSubCondition)
                    conditionalFill.getSubConditons().get(i)).getEndValue();
            if (polygonStart <= fillingValue && fillingValue <= polygonEnd) {
                indexSelect = i;
                break;
            }
        }

        // indexSelect stays -1 when no range matched, including when there are no sub-conditions.
        if (indexSelect != -1) {
            ((ChartShowValueSubCondition)
                    conditionalFill.getSubConditons().get(indexSelect)).
                    getFillColor().fill(g, path);

        } else {
            conditionalFill.getOtherColor().fill(g, path);

        }

    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;

    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;

    }

    public float getStartValue() {
        return startValue;
    }

    public float getEndValue() {
        return endValue;

    }

}
