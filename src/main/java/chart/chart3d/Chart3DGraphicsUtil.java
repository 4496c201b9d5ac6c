/*
 * Reads the faces of projected boxes from a shared vertex array, in which each box takes eight
 * rows beginning at start. getFace copies the screen corners of one face. getFaceArea sums the
 * cross products of consecutive corners in FACES order, the shoelace formula, so the winding of
 * the projected face sets the sign.
 */
package chart.chart3d;

import java.awt.geom.Point2D;

/**
 * Helpers for the boxes of 3D charts. A box has eight vertices: 0 to 3 the bottom quad
 * (x1, z1), (x2, z1), (x2, z2), (x1, z2) and 4 to 7 the same quad on top, vertex i + 4 above
 * vertex i. Its faces are 0 the x2 end, 1 the x1 end, 2 the top, 3 the bottom, 4 the z2 side and
 * 5 the z1 side.
 */
public class Chart3DGraphicsUtil
{
	/**
	 * The vertices of each face, in an order that runs counterclockwise around the outward
	 * normal of a box in a right-handed space.
	 */
	public static final int[][] FACES =
	{
		{ 1, 5, 6, 2 },
		{ 0, 3, 7, 4 },
		{ 4, 7, 6, 5 },
		{ 0, 1, 2, 3 },
		{ 3, 2, 6, 7 },
		{ 0, 4, 5, 1 }
	};

	/**
	 * Returns the projected corners of a face of the box whose vertices start at start.
	 */
	public static Point2D.Float[] getFace(float[][] tVertex, int start, int face)
	{
		int[] f = FACES[face];
		Point2D.Float[] points = new Point2D.Float[f.length];
		for (int i = 0; i < f.length; i++)
		{
			points[i] = new Point2D.Float(tVertex[start + f[i]][0], tVertex[start + f[i]][1]);
		}
		return points;
	}

	/**
	 * Returns twice the signed area of the projected face; its sign tells the side of the face
	 * that the viewer sees.
	 */
	public static float getFaceArea(float[][] tVertex, int start, int face)
	{
		// Example: corners (0, 0), (1, 0), (1, 1), (0, 1) give 0 + 1 + 1 + 0 = 2, twice the unit
		// area; the reverse order gives -2.
		int[] f = FACES[face];
		float area = 0;
		for (int i = 0; i < f.length; i++)
		{
			float[] a = tVertex[start + f[i]];
			// The modulo closes the polygon by pairing the last corner with the first.
			float[] b = tVertex[start + f[(i + 1) % f.length]];
			area += a[0] * b[1] - b[0] * a[1];
		}
		return area;
	}
}
