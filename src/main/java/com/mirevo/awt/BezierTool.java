/*
 * Evaluates Bezier curves with de Casteljau's algorithm and samples them at evenly spaced
 * parameters. The samples are either drawn as lines or used to flatten a JShape path into an
 * ExPolygon. Control points arrive interleaved as x0, y0, x1, y1, and so on, and the public
 * BezierPoints splits them into one array per axis for the sampling overloads.
 */
package com.mirevo.awt;

import java.awt.Graphics;
import java.util.Vector;

public class BezierTool {
    /**
     * De Casteljau on one axis: each of pRank rounds blends points[i] with its right neighbour by
     * weights s and pT, leaving the value at pT in points[0]. Control 0, 10, 20 at pT 0.5 gives 5,
     * 15, then 10.
     */
    private static final double BezierPoints(int pRank, double[] pControl, double pT) {
        int numPoints = pRank + 1;
        double s = 1.0 - pT;
        double[] points = new double[numPoints];
        for (int i = 0; i <= pRank; ++i)
            points[i] = pControl[i];
        for (int j = 1; j <= pRank; ++j)
            for (int i = 0; i <= pRank - j; ++i)
                points[i] = s * points[i] + pT * points[i + 1];
        return points[0];
    }

    /**
     * Samples at t = 0, 1/n, ..., (n-1)/n, so t = 1 is never reached; n = 4 gives 0, 0.25, 0.5,
     * 0.75. outResult must hold n values.
     */
    final static void BezierPoints(int pRank,
                                   int pNumPoints,
                                   double[] pControl,
                                   double[] outResult) {
        double t = 0.0;
        double ti = 1.0 / (double) pNumPoints;
        for (int i = 0; i < pNumPoints; ++i) {
            outResult[i] = BezierPoints(pRank, pControl, t);
            t += ti;
        }
    }

    static public final double[][] BezierPoints(int pRank,
                                           int pNumPoints,
                                           double[] pControl) {
        double[][] result = new double[2][pNumPoints];
        double[] control = new double[pRank + 1];
        for (int dim = 0; dim < 2; ++dim) {
            // Takes every second value starting at dim: for rank 2, x reads indices 0, 2, 4 and y
            // reads 1, 3, 5 into control[0..2], which each axis fully overwrites.
            for (int i = dim; i < (pRank + 1) * 2; i += 2)
                control[(i - dim) / 2] = pControl[i];
            BezierPoints(pRank, pNumPoints, control, result[dim]);
        }
        return result;
    }

    static public final void draw(int pRank,
                                   int pNumPoints,
                                   double[] pControl,
                                   java.awt.Graphics pG) {
        double[][] points = BezierPoints(pRank, pNumPoints, pControl);
        // pNumPoints - 1 lines join the rounded samples and end at the last sample, short of the
        // final control point; fewer than two points draw nothing.
        for (int i = 1; i < pNumPoints; ++i) {
            pG.drawLine((int) Math.round(points[0][i - 1]),
                       (int) Math.round(points[1][i - 1]),
                       (int) Math.round(points[0][i]),
                       (int) Math.round(points[1][i]));
        }
    }

    static public final int testPoints(int rank, int numPoints, double[] pControl) {
        return numPoints;
    }

    static private final Vector identity(Vector v, boolean convert) {
        return v;
    }


    /**
     * Throws RuntimeException for winding rule 1, for a path not starting with SEG_MOVETO and for
     * an unknown segment type; each curve adds numPoints samples plus its end point.
     */
    public static final ExPolygon getPolygon(JShape pShape, Graphics pG, int numPoints) {
        // curPt holds the current point in [0..1] and the segment's control points in [2..7], so
        // its front is an interleaved control polygon starting at the current point.
        double[] curPt = new double[8];
        double[] pt = new double[8];
        // Start of the current subpath, compared exactly with the end of each drawing segment.
        double[] firstPt = new double[]{-Double.MAX_VALUE, -Double.MAX_VALUE};
        ExPolygon result = new ExPolygon();
        ExPolygon polygon = null;

        // result.g gets the underlying Graphics, unwrapping a JGraphics to its delegate.
        if (pG instanceof JGraphics)
            result.g = ((JGraphics) pG).getImpl();
        else
            result.g = pG;
        JShapeIterator itr = pShape.getIterator();
        if (pShape.getWindingRule() == 1)
            throw new RuntimeException("Cannot support WindingRule WIND_NON_ZERO");
        int cmdType = itr.currentSegment(pt);
        if (itr.currentSegment(pt) != JShape.SEG_MOVETO)
            throw new RuntimeException("First segment type is not SEG_MOVETO but " + cmdType);
        curPt[0] = curPt[1] = -Double.MAX_VALUE;
        while (!itr.isDone()) {
            cmdType = itr.currentSegment(pt);
            switch (cmdType) {
                case JShape.SEG_MOVETO: // move to
                    // Complete the current polygon
                    if (polygon != null) {
                        // Add this polygon to the result
                        result.add(polygon);
                        polygon = null;
                    }
                    firstPt[0] = pt[0];
                    firstPt[1] = pt[1];
                    curPt[0] = pt[0];
                    curPt[1] = pt[1];
                    break;
                case JShape.SEG_LINETO: // line to
                    // A polygon opens on the first drawing segment after a move or a completed
                    // polygon, seeded with the subpath's start.
                    if (polygon == null) {
                        polygon = new ExPolygon();
                        polygon.addPoint(firstPt[0], firstPt[1]);
                    }
                    polygon.addPoint(pt[0], pt[1]);
                    curPt[0] = pt[0];
                    curPt[1] = pt[1];
                    // An end exactly on the start completes the polygon; a further segment opens a
                    // new one seeded from the same start.
                    if (firstPt[0] == curPt[0] && firstPt[1] == curPt[1]) {
                        // Add this polygon to the result
                        result.add(polygon);
                        polygon = null;
                    }
                    break;
                case JShape.SEG_QUADTO: { // quadratic curve
                    if (polygon == null) {
                        polygon = new ExPolygon();
                        polygon.addPoint(firstPt[0], firstPt[1]);
                    }
                    // Use Bezier Tool to derive the polygon. Need to first set up the curPt[].
                    for (int i = 0; i < 4; i++)
                        curPt[i + 2] = pt[i];
                    // curPt[0..5] is now current point, control, end. Samples run from t = 0,
                    // which equals the current point, up to just before t = 1, so the end is added
                    // separately: numPoints 4 adds t = 0, 0.25, 0.5, 0.75, then pt[2], pt[3].
                    int total = BezierTool.testPoints(2, numPoints, curPt);
                    double[][] list = BezierTool.BezierPoints(2, total, curPt);
                    for (int i = 0; i < total; i++)
                        polygon.addPoint(list[0][i], list[1][i]);
                    polygon.addPoint(pt[2], pt[3]);
                    curPt[0] = pt[2];
                    curPt[1] = pt[3];
                    if (firstPt[0] == curPt[0] && firstPt[1] == curPt[1]) {
                        // Add this polygon to the result
                        result.add(polygon);
                        polygon = null;
                    }
                }
                break;
                case JShape.SEG_CUBICTO: { // cubic curve
                    if (polygon == null) {
                        polygon = new ExPolygon();
                        polygon.addPoint(firstPt[0], firstPt[1]);
                    }
                    // Use Bezier Tool to derive the polygon. Need to first set up the curPt[].
                    for (int i = 0; i < 6; i++)
                        curPt[i + 2] = pt[i];
                    // Same as the quadratic case but at rank 3, with pt[0..5] in curPt[2..7] and
                    // the end point at pt[4], pt[5].
                    int total = BezierTool.testPoints(3, numPoints, curPt);
                    double[][] list = BezierTool.BezierPoints(3, total, curPt);
                    for (int i = 0; i < total; i++)
                        polygon.addPoint(list[0][i], list[1][i]);
                    polygon.addPoint(pt[4], pt[5]);
                    curPt[0] = pt[4];
                    curPt[1] = pt[5];
                    if (firstPt[0] == curPt[0] && firstPt[1] == curPt[1]) {
                        // Add this polygon to the result
                        result.add(polygon);
                        polygon = null;
                    }
                }
                break;
                case JShape.SEG_CLOSE: // close
                    if (polygon != null) {
                        // Add this polygon to the result
                        result.add(polygon);
                        polygon = null;
                    }
                    // Start and current point fall back to the sentinel until the next SEG_MOVETO
                    // sets them.
                    curPt[0] = curPt[1] = firstPt[0] = firstPt[1] = -Double.MAX_VALUE;
                    break;
                default:
                    throw new RuntimeException("Unknown segment type " + cmdType);
            }
            itr.next();
        }
        // A polygon still open when the path ends is kept.
        if (polygon != null)
            result.add(polygon);

        // Unfold
        result.unfold();
        return result;
    }
}
