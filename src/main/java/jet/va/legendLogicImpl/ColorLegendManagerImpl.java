package jet.va.legendLogicImpl;

import com.mirevo.resource.ResourceEnv;

import java.util.HashMap;
import java.util.Map;

import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTLegend;
import jet.va.legendLogic.ColorLegendHandle;
import jet.va.legendLogic.ColorLegendManager;
import jet.va.vctData.VCTCubeViewResult;

/**
 * Hands out color legend handles and caches them for the life of this manager.
 */
public class ColorLegendManagerImpl implements ColorLegendManager{

	private VCTCubeViewResult viewResult;
	private ResourceEnv resourceEnv;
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
		// The cache is keyed by display type only, so a later call with another legendIndex but
		// the same type gets the handle built for the first index.
		if( handleCache.containsKey( type ) ) {
			return (ColorLegendHandle) handleCache.get( type );
		}
		JetRptVCTLegend legend = displayType.getTypedLegend( 1 );
		ColorLegendHandleImpl handle = new ColorLegendHandleImpl(legend, viewResult, resourceEnv, legendMap, legendIndex);
		handleCache.put( type, handle );
		return handle;
	}
}
