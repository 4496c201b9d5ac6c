/*
 * Hands out data label legend handles, one per legend index. Each handle is created on the first
 * request for its index from the display type's data label legend and then reused for every later
 * request.
 */
package jet.va.legendLogicImpl;

import com.mirevo.resource.ResourceEnv;

import java.util.HashMap;

import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.legend.JetRptVCTDataLabelLegend;
import jet.va.legendLogic.DataLabelLegendHandle;
import jet.va.legendLogic.DataLabelLegendManager;
import jet.va.vctData.VCTCubeViewResult;

public class DataLabelLegendManagerImpl implements DataLabelLegendManager{

	private VCTCubeViewResult viewResult;
	private ResourceEnv resourceEnv;
	private HashMap legendMap;
	/**
	 * Keyed by the legend index, autoboxed to Short, so the display type plays no part in the
	 * lookup.
	 */
	private HashMap handles = null;
	
	/** Creates a new instance of DataLabelLegendManagerImpl */
	public DataLabelLegendManagerImpl( HashMap legendMap, VCTCubeViewResult viewResult, ResourceEnv resourceEnv) {
		this.legendMap = legendMap;
		this.resourceEnv = resourceEnv;
		this.viewResult = viewResult;
		handles = new HashMap();
	}
	
	public DataLabelLegendHandle getDataLabelLegendHandle( short legendIndex, JetRptVCTDisplayType displayType ) {
		// A later call with the same index but a different display type still returns the handle
		// built from the first display type.
		DataLabelLegendHandle handle = (DataLabelLegendHandle) handles.get( legendIndex );
		if( handle != null ) {
			return handle;
		}
		// The typed legend is cast to the data label class, so the display type's data label
		// legend must be of that type.
		JetRptVCTDataLabelLegend dataLabelLegend = (JetRptVCTDataLabelLegend) displayType.getTypedLegend( JetRptVCTLegend.LEGENDTYPE_DATALABEL );
		handle = new DataLabelLegendHandleImpl( dataLabelLegend, viewResult, resourceEnv, legendMap, legendIndex );
		handles.put( legendIndex, handle );
		return handle;
	}
}
