/*
 * The shown helper builds a 2×2×2 box, applies the same ChartMatrix to it and to a ChartCompass,
 * and returns the bitmask of faces that shownFace reports as visible. The tests check single
 * faces, a three-face view after two turns, and perspective scaling.
 */
package chart.chart3d;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChartCompassTest
{
	/** the faces of a box: 0 +x, 1 -x, 2 +y, 3 -y, 4 +z, 5 -z */
	private static int shown(ChartMatrix m)
	{
		ChartCompass compass = new ChartCompass(1, 1, 1, 0);
		compass.transform(m);
		ChartBlock box = new ChartBlock();
		box.addVertex(0, 0, 0);
		box.addVertex(2, 0, 0);
		box.addVertex(2, 0, 2);
		box.addVertex(0, 0, 2);
		box.addVertex(0, 2, 0);
		box.addVertex(2, 2, 0);
		box.addVertex(2, 2, 2);
		box.addVertex(0, 2, 2);
		box.transform(m);
		return compass.shownFace(box.tVertex, 0);
	}

	@Test
	public void viewerOnPositiveZSeesTheFrontFace()
	{
		assertEquals(1 << 4, shown(new ChartMatrix()));
	}

	@Test
	public void mirroringShowsTheFaceAtZ0()
	{
		ChartMatrix m = new ChartMatrix();
		m.mirror();
		assertEquals(1 << 5, shown(m));
	}

	@Test
	public void turningShowsASideAndTheTop()
	{
		ChartMatrix m = new ChartMatrix();
		m.yrot(30);
		m.xrot(30);
		int faces = shown(m);
		// After turning 30 degrees about two axes, three faces point toward the viewer, and the
		// front face stays among them.
		assertEquals(3, Integer.bitCount(faces));
		assertEquals(1 << 4, faces & (1 << 4));
	}

	@Test
	public void perspectiveShrinksFartherPoints()
	{
		ChartMatrix m = new ChartMatrix();
		m.setVisualEffect(0, 0, 100);
		float[][] v = { { 10, 10, 0 }, { 10, 10, -100 } };
		float[][] t = new float[2][2];
		m.transform(v, t, 2);
		assertEquals(10f, t[0][0], 1e-4);
		// With 100 as the third visual effect value, a point 100 further back is scaled by 100 /
		// (100 + 100) = 0.5, so an x of 10 becomes 5.
		assertEquals(5f, t[1][0], 1e-4);
	}
}
