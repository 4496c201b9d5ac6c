/*
 * Hands out color legend handles and caches each one, so repeated requests for the same display
 * type and legend index get the same handle instance. The handle is built on a cache miss from the
 * display type's color legend and the view result, resource environment and legend map given to
 * the constructor.
 */
package jet.va.legendLogicImpl;

import com.mirevo.resource.ResourceEnv;

import java.util.HashMap;
import java.util.Map;

import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTLegend;
import jet.va.legendLogic.ColorLegendHandle;
import jet.va.legendLogic.ColorLegendManager;
import jet.va.vctData.VCTCubeViewResult;

public class ColorLegendManagerImpl implements ColorLegendManager{

	private VCTCubeViewResult viewResult;
	private ResourceEnv resourceEnv;
	/**
	 * Maps the string key built in getColorLegendHandle to the handle created for it; entries are
	 * never removed.
	 */
	private Map handleCache;
	private HashMap legendMap;
	
	/**
	 * Creates a new instance of ColorLegendManagerImpl
	 */
	public ColorLegendManagerImpl( HashMap legendMap, VCTCubeViewResult viewResult, ResourceEnv resourceEnv ) {
		this.legendMap = legendMap;
		this.viewResult = viewResult;
		this.resourceEnv = resourceEnv;
		handleCache = new HashMap();
	}
	
	public ColorLegendHandle getColorLegendHandle( short legendIndex, JetRptVCTDisplayType displayType) {
		int type = displayType.getDisplayType();
		// The cache is keyed by display type and legendIndex together.
		String key = type + "_" + legendIndex;
		if( handleCache.containsKey( key ) ) {
			return (ColorLegendHandle) handleCache.get( key );
		}
		// The display type is read only on a cache miss, so a later call with the same type and
		// index returns the earlier handle even if a different display type object is passed.
		JetRptVCTLegend legend = displayType.getTypedLegend( JetRptVCTLegend.LEGENDTYPE_COLOR );
		ColorLegendHandleImpl handle = new ColorLegendHandleImpl(legend, viewResult, resourceEnv, legendMap, legendIndex);
		handleCache.put( key, handle );
		return handle;
	}
}
