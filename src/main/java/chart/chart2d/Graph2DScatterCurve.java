/*
 * Builds paths through a point list, where each piece between neighbours is a cubic curve whose
 * control points follow the points on either side, and draws them with the graphics' own color and
 * stroke. drawCurve curves its points in the given order; paint takes the first col points of
 * tpoint1, sorts them along the category axis, and picks the tension from the mean line type. A
 * tension of 0 gives straight segments.
 */
package chart.chart2d;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Draws smooth curves through points, with the color and stroke that the graphics has: each
 * piece between two points is a cubic curve whose tangents follow the neighbouring points.
 */
public class Graph2DScatterCurve
{
	/** the mean line types that paint draws as curves */
	private static final int CURVE1 = 2;
	private static final int CURVE2 = 3;

	/** the number of points of tpoint1 that paint draws */
	public int col;

	/** whether the values run along y, so that paint orders the points by y */
	public boolean isBench;

	/** the points that paint draws */
	public float[][] tpoint1;

	/**
	 * Draws a curve through the points in their order; the tangent at a point is half the
	 * direction from the point before to the point after.
	 */
	public void drawCurve(Graphics2D g, float[][] points)
	{
		GeneralPath path = createCurve(points, 0.5f);
		if (path != null)
		{
			g.draw(path);
		}
	}

	/**
	 * Draws tpoint1 for a mean line: Curve1 as a curve, Curve2 as a tighter curve, any other
	 * type as straight lines. The first col points are drawn, ordered along the axis of the
	 * categories.
	 */
	public void paint(Graphics2D g, int type)
	{
		if (tpoint1 == null)
		{
			return;
		}
		// Fewer than two points draw nothing.
		int n = Math.min(col, tpoint1.length);
		if (n < 2)
		{
			return;
		}
		float[][] points = new float[n][];
		// Only the outer array is copied, so the sort leaves the order of tpoint1 as it was.
		System.arraycopy(tpoint1, 0, points, 0, n);
		final int axis = isBench ? 1 : 0;
		Arrays.sort(points, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return Float.compare(((float[])a)[axis], ((float[])b)[axis]);
			}
		});
		// Type 2 gives tension 0.5, type 3 gives 0.25, and any other type gives 0, which means
		// straight lines.
		float tension;
		switch (type)
		{
			case CURVE1:
				tension = 0.5f;
				break;
			case CURVE2:
				tension = 0.25f;
				break;
			default:
				tension = 0f;
				break;
		}
		GeneralPath path = createCurve(points, tension);
		if (path != null)
		{
			g.draw(path);
		}
	}

	/**
	 * Returns the curve through the points, or null for fewer than two points. A tension of 0
	 * gives straight lines.
	 */
	private static GeneralPath createCurve(float[][] p, float tension)
	{
		if (p == null || p.length < 2)
		{
			return null;
		}
		GeneralPath path = new GeneralPath();
		path.moveTo(p[0][0], p[0][1]);
		for (int i = 0; i < p.length - 1; i++)
		{
			// At the ends the missing neighbour is the end point itself, so the end tangents run
			// along the first and last segments.
			float[] p0 = p[i == 0 ? 0 : i - 1];
			float[] p1 = p[i];
			float[] p2 = p[i + 1];
			float[] p3 = p[i + 2 < p.length ? i + 2 : p.length - 1];
			if (tension == 0)
			{
				path.lineTo(p2[0], p2[1]);
				continue;
			}
			// With tension 0.5 through (0, 0), (30, 30) and (60, 0), the first piece has controls
			// (5, 5) and (20, 30).
			float c1x = p1[0] + (p2[0] - p0[0]) * tension / 3;
			float c1y = p1[1] + (p2[1] - p0[1]) * tension / 3;
			float c2x = p2[0] - (p3[0] - p1[0]) * tension / 3;
			float c2y = p2[1] - (p3[1] - p1[1]) * tension / 3;
			path.curveTo(c1x, c1y, c2x, c2y, p2[0], p2[1]);
		}
		return path;
	}
}
