/*
 * Tracks the view of a reference box built from the paper's half lengths. transform must run
 * before the other queries, because it projects the box and records whether the matrix mirrors,
 * the viewer distance and the mean depth of the corners. shownFace and max use that orientation to
 * judge faces by their signed areas. adjustDistance uses the projected extent and the depth to fit
 * the scene to the screen.
 */
package chart.chart3d;

/**
 * The compass of a 3D paper: a box of the size of the paper's space, transformed with the
 * paper's matrix. It tells which faces of a box the viewer sees and how far the scene must move
 * back to fit the screen.
 */
public class ChartCompass
{
	private ChartBlock box = new ChartBlock();

	/** the chart type of the paper */
	private int chartType;

	/** 1 when the matrix keeps the orientation of faces, -1 when it mirrors */
	private int orientation = 1;

	/** distance of the viewer, 0 without perspective */
	private float distance;

	/** depth of the box center after the transformation, before the perspective */
	private float centerZ;

	/**
	 * Constructor
	 * @param hx half the length of the space along x
	 * @param hy half the length along y
	 * @param hz half the length along z
	 * @param chartType the chart type of the paper
	 */
	public ChartCompass(float hx, float hy, float hz, int chartType)
	{
		this.chartType = chartType;
		float x = 2 * hx, y = 2 * hy, z = 2 * hz;
		// The corners follow the numbering of Chart3DGraphicsUtil, first the bottom quad at y 0
		// and then the same quad at y, so the box spans 0 to twice each half length.
		box.addVertex(0, 0, 0);
		box.addVertex(x, 0, 0);
		box.addVertex(x, 0, z);
		box.addVertex(0, 0, z);
		box.addVertex(0, y, 0);
		box.addVertex(x, y, 0);
		box.addVertex(x, y, z);
		box.addVertex(0, y, z);
	}

	public int getChartType()
	{
		return chartType;
	}

	/**
	 * Transforms the box with the matrix.
	 */
	public void transform(ChartMatrix m)
	{
		box.transform(m);
		// A negative determinant reverses the winding of projected faces, which flips the sign of
		// their areas.
		orientation = m.determinant() < 0 ? -1 : 1;
		distance = m.getDistance();
		float z = 0;
		for (int i = 0; i < 8; i++)
		{
			// transform3D leaves out the perspective, so centerZ is the depth that the perspective
			// divides by.
			z += m.transform3D(box.vertex[i][0], box.vertex[i][1], box.vertex[i][2])[2];
		}
		centerZ = z / 8;
	}

	/**
	 * Returns the faces of the box at start that face the viewer, as bits: bit i for face i.
	 * The faces are numbered as in Chart3DGraphicsUtil.
	 */
	public int shownFace(float[][] tVertex, int start)
	{
		int shown = 0;
		for (int face = 0; face < 6; face++)
		{
			// The viewer sits on the positive z axis, so a face is seen when its outward normal
			// points to positive z; a mirroring matrix turns the order of its corners around.
			if (Chart3DGraphicsUtil.getFaceArea(tVertex, start, face) * orientation > 0)
			{
				// An edge-on face, with area 0, is never counted as shown.
				shown |= 1 << face;
			}
		}
		return shown;
	}

	/**
	 * Returns the one of two faces of the compass box that shows more of itself to the viewer.
	 */
	public int max(int face1, int face2)
	{
		float a1 = Chart3DGraphicsUtil.getFaceArea(box.tVertex, 0, face1) * orientation;
		float a2 = Chart3DGraphicsUtil.getFaceArea(box.tVertex, 0, face2) * orientation;
		// A tie goes to face1.
		return a1 >= a2 ? face1 : face2;
	}

	/**
	 * Returns how far the scene must move back so that the projected box fits the rectangle
	 * from (minX, minY) to (maxX, maxY); 0 when it fits.
	 */
	public float adjustDistance(float maxX, float minX, float maxY, float minY)
	{
		float bx0 = Float.MAX_VALUE, bx1 = -Float.MAX_VALUE;
		float by0 = Float.MAX_VALUE, by1 = -Float.MAX_VALUE;
		for (int i = 0; i < 8; i++)
		{
			bx0 = Math.min(bx0, box.tVertex[i][0]);
			bx1 = Math.max(bx1, box.tVertex[i][0]);
			by0 = Math.min(by0, box.tVertex[i][1]);
			by1 = Math.max(by1, box.tVertex[i][1]);
		}
		float width = maxX - minX;
		float height = maxY - minY;
		// Without perspective, moving back does not change the projected size, so nothing is
		// asked.
		if (distance <= 0 || width <= 0 || height <= 0)
		{
			return 0;
		}
		// depth is how far the box center lies in front of the viewer along z; the perspective
		// factor at the center is distance / depth.
		float depth = distance - centerZ;
		// Example: distance 100 and centerZ 120 give depth -20 and a result of 120.
		if (depth <= 0)
		{
			// the box is at or behind the viewer: move it in front first
			return distance - depth;
		}
		// Example: the box spans 300 across a width of 200 and fits in height, so ratio is 1.5;
		// with depth 400 the result is 200, and moving back by it makes the depth 600, which
		// divides the center's perspective factor by 1.5.
		float ratio = Math.max((bx1 - bx0) / width, (by1 - by0) / height);
		if (ratio <= 1)
		{
			return 0;
		}
		return depth * (ratio - 1);
	}
}
