/*
 * Gathers the color, size, slice, shape and data-label legend managers for a visualization. The
 * update method takes a cube view result, a resource environment and a BL node map, and clear is
 * the matching reset call.
 */
package jet.va.legendLogic;

import com.mirevo.resource.ResourceEnv;

import java.util.HashMap;

import jet.va.vctData.VCTCubeViewResult;

public interface LegendEnv {
		public ColorLegendManager getColorLegendManager();
		
		public SizeLegendManager getSizeLegendManager();
		
		public SliceLegendManager getSliceLegendManager();
		
		public ShapeLegendManager getShapeLegendManager();
		
		public DataLabelLegendManager getDataLabelLegendManager();
		
		//update takes effects when update Legend Template or get CubeViewResult
		public void update(VCTCubeViewResult vctCubeViewResult,ResourceEnv env,HashMap blNodeMap);
		
		public void clear();
}
