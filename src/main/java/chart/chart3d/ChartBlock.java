/*
 * Keeps a growable list of 3D vertices with a parallel array of screen points. addVertex appends
 * and grows both arrays together, clear empties the list but keeps the storage, and transform
 * hands the counted vertices to ChartMatrix. Because vertex is public, counted records which array
 * vCount belongs to, so code that assigns its own array restarts the count.
 */
package chart.chart3d;

/**
 * A set of 3D vertices and their projections on the screen. The shapes of 3D charts, such as
 * cubes and strips, keep their corners here; transform projects them with the paper's matrix.
 */
public class ChartBlock
{
	/** the 3D vertices, x, y and z in each row */
	public float[][] vertex;

	/** the projected vertices, x and y on the screen in each row */
	public float[][] tVertex;

	/** the number of vertices added */
	public int vCount;

	/** the vertex array that vCount counts; a newly assigned array is filled from its start */
	private float[][] counted;

	public ChartBlock()
	{
		vertex = new float[8][3];
		tVertex = new float[8][2];
		counted = vertex;
	}

	/**
	 * Adds a vertex after the ones added before, growing the arrays when they are full.
	 */
	public void addVertex(float x, float y, float z)
	{
		// An array assigned from outside restarts the count at 0, so new points overwrite it from
		// row 0.
		if (vertex != counted)
		{
			counted = vertex;
			vCount = 0;
		}
		if (vCount >= vertex.length)
		{
			// Growth doubles the length, at least 8: the ninth vertex of a new block grows 8 rows
			// to 16. Existing rows move by reference and new rows are allocated.
			float[][] v = new float[Math.max(8, vertex.length * 2)][3];
			System.arraycopy(vertex, 0, v, 0, vertex.length);
			for (int i = vertex.length; i < v.length; i++)
			{
				v[i] = new float[3];
			}
			vertex = v;
			counted = v;
		}
		// tVertex is kept at least as long as vertex so that transform has a slot for every
		// projected point.
		if (tVertex == null || tVertex.length < vertex.length)
		{
			float[][] t = new float[vertex.length][2];
			if (tVertex != null)
			{
				System.arraycopy(tVertex, 0, t, 0, tVertex.length);
			}
			for (int i = tVertex == null ? 0 : tVertex.length; i < t.length; i++)
			{
				t[i] = new float[2];
			}
			tVertex = t;
		}
		vertex[vCount][0] = x;
		vertex[vCount][1] = y;
		vertex[vCount][2] = z;
		vCount++;
	}

	/**
	 * Removes all vertices; the arrays are kept for the next ones.
	 */
	public void clear()
	{
		counted = vertex;
		vCount = 0;
	}

	/**
	 * Projects the added vertices on the screen.
	 */
	public void transform(ChartMatrix m)
	{
		// When vertex was replaced and nothing was added since, every row of it is projected; the
		// minimum keeps the writes inside tVertex.
		int n = vertex == counted ? vCount : vertex.length;
		m.transform(vertex, tVertex, Math.min(n, tVertex.length));
	}
}
