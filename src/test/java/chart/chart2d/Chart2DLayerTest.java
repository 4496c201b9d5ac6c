/*
 * Checks the point mapping of Chart2DLayer once setTransformParam has fixed the areas and
 * transformNormal or transformBench0 has set the orientation. The map helper pushes a single point
 * through transform.
 */
package chart.chart2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import org.junit.Test;

public class Chart2DLayerTest
{
	private static float[] map(Chart2DLayer layer, float x, float y)
	{
		float[][] dst = new float[1][2];
		layer.transform(new float[][]{ { x, y } }, dst);
		return dst[0];
	}

	@Test
	public void layerPointsStartAtTheBottomLeftOfTheGraphArea()
	{
		Chart2DLayer layer = new Chart2DLayer(null);
		// With the graph area at (10, 10) and 100 by 50, layer point (0, 0) lands on the
		// bottom-left corner (10, 60), and (30, 20) lands on (10 + 30, 60 − 20) = (40, 40).
		layer.setTransformParam(new Rectangle(0, 0, 200, 100), new Rectangle(10, 10, 100, 50), 1, 1);
		layer.transformNormal();
		assertArrayEquals(new float[]{ 10, 60 }, map(layer, 0, 0), 0f);
		assertArrayEquals(new float[]{ 40, 40 }, map(layer, 30, 20), 0f);
	}

	@Test
	public void benchRunsTheCategoriesDown()
	{
		Chart2DLayer layer = new Chart2DLayer(null);
		layer.setTransformParam(new Rectangle(0, 0, 200, 100), new Rectangle(10, 10, 100, 50), 1, 1);
		layer.transformBench0();
		// Bench swaps the axes: layer y runs right and layer x runs down from the top, so (30, 20)
		// gives (10 + 20, 10 + 30) = (30, 40).
		assertArrayEquals(new float[]{ 30, 40 }, map(layer, 30, 20), 0f);
	}

	@Test
	public void depthMovesTheBackPlaneUpAndRight()
	{
		Chart2DLayer layer = new Chart2DLayer(null);
		layer.setTransformParam(new Rectangle(0, 0, 200, 100), new Rectangle(10, 10, 100, 50), 1, 1);
		layer.setDepth(10);
		layer.setDepthDirection(0);
		layer.setUseDepth(true);
		layer.transformNormal();
		// Direction 0 puts all ten pixels of depth into the width and none into the height.
		assertEquals(10, layer.depthW);
		assertEquals(0, layer.depthH);
		// the back plane is the front plane moved by the depth offsets
		assertArrayEquals(new float[]{ 20, 60 }, map(layer, 0, 0), 0f);
	}
}
