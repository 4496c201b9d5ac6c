/*
 * Creates and caches one SliceLegendHandleImpl per display type index, and every handle shares the
 * node map, cube view result and resource environment given at construction.
 */
package jet.va.legendLogicImpl;

import com.mirevo.resource.ResourceEnv;

import java.util.HashMap;
import java.util.Map;

import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTLegend;
import jet.va.legendLogic.SliceLegendHandle;
import jet.va.legendLogic.SliceLegendManager;
import jet.va.vctData.VCTCubeViewResult;

public class SliceLegendManagerImpl implements SliceLegendManager
{
	
	private VCTCubeViewResult result;
	
	private ResourceEnv env;
	
	private Map handles = null;
	
	private HashMap blNodes;

	public SliceLegendManagerImpl(HashMap blNodes, VCTCubeViewResult result, ResourceEnv env)
	{
		this.blNodes = blNodes;
		this.result = result;
		this.env = env;
		this.handles = new HashMap();
	}

	@Override
	public SliceLegendHandle getSliceLegendHandle(short displayTypeIndex, JetRptVCTDisplayType displayType, short legendIndex)
	{
		// The cache key is the display type index alone, boxed to Short on both lookup and put; a
		// later call with the same index returns the first handle even when displayType or
		// legendIndex differ.
		if ( handles.containsKey( displayTypeIndex ) )
		{
			return (SliceLegendHandle)handles.get( displayTypeIndex );
		}
		
		// A new handle is built from the display type's slice-typed legend.
		JetRptVCTLegend legend = displayType.getTypedLegend( JetRptVCTLegend.LEGENDTYPE_SLICE );
		SliceLegendHandle handle = new SliceLegendHandleImpl(legend, result, env, blNodes, displayTypeIndex);
		handles.put( displayTypeIndex, handle );
		return handle;
	}
}
