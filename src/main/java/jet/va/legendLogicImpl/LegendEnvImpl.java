/*
 * Holds the view result, resource environment and legend map for one legend context and builds
 * each kind of legend manager from them on first use. Each getter creates its manager once and
 * returns the same instance until clear or update drops it. update clears every cached manager
 * before storing new inputs, so managers built afterwards see the new data. Managers a caller
 * already holds keep their old inputs.
 */
package jet.va.legendLogicImpl;

import com.mirevo.resource.ResourceEnv;

import java.util.HashMap;

import jet.va.legendLogic.ColorLegendManager;
import jet.va.legendLogic.DataLabelLegendManager;
import jet.va.legendLogic.LegendEnv;
import jet.va.legendLogic.ShapeLegendManager;
import jet.va.legendLogic.SizeLegendManager;
import jet.va.legendLogic.SliceLegendManager;
import jet.va.vctData.VCTCubeViewResult;

public class LegendEnvImpl implements LegendEnv {
	
	private VCTCubeViewResult viewResult;
	private ResourceEnv resourceEnv;
	private ColorLegendManager colorManager;
	private SizeLegendManager sizeManager;
	private SliceLegendManager sliceManager;
	private ShapeLegendManager shapeManager;
	private DataLabelLegendManager dataLabelManager;
	/**
	 * Shared with every manager built here; the same map is passed by reference to each.
	 */
	private HashMap legendMap;
	
	/** Creates a new instance of LegendEnvImpl */
	public LegendEnvImpl() {
	}

	public LegendEnvImpl(VCTCubeViewResult viewResult, ResourceEnv resourceEnv, HashMap legendMap) {
		assign( viewResult, resourceEnv, legendMap );
	}

	public ColorLegendManager getColorLegendManager() {
		if( null == colorManager) {
			colorManager = new ColorLegendManagerImpl( legendMap, viewResult, resourceEnv );
		}
		return colorManager;
	}

	public SizeLegendManager getSizeLegendManager() {
		if( null == sizeManager ) {
			// Unlike the other managers, the size manager is given no resource environment.
			sizeManager = new SizeLegendManagerImpl( viewResult, legendMap );
		}
		return sizeManager;
	}

	public ShapeLegendManager getShapeLegendManager() {
		if (null == shapeManager ) {
			shapeManager = new ShapeLegendManagerImpl( legendMap, viewResult, resourceEnv );
		}
		return shapeManager;
	}

	public DataLabelLegendManager getDataLabelLegendManager() {
		if (null == dataLabelManager ) {
			dataLabelManager = new DataLabelLegendManagerImpl( legendMap, viewResult, resourceEnv );
		}
		return dataLabelManager;
	}

	public void update( VCTCubeViewResult viewResult, ResourceEnv resourceEnv, HashMap legendMap ) {
		// Clearing first makes the next getter call rebuild its manager from the new inputs
		// instead of returning one built from the old ones.
		clear();
		assign( viewResult, resourceEnv, legendMap );
	}
	
	private void assign( VCTCubeViewResult viewResult, ResourceEnv resourceEnv, HashMap legendMap ) {
		this.viewResult = viewResult;	
		this.resourceEnv = resourceEnv;		
		this.legendMap = legendMap;
	}
	
	/**
	 * Drops all five cached managers but keeps the current inputs, so the getters rebuild from the
	 * same data.
	 */
	public void clear(){
		colorManager = null;
		sizeManager = null;
		sliceManager = null;
		shapeManager = null;
		dataLabelManager = null;
	}

	public SliceLegendManager getSliceLegendManager() {
		if( null == sliceManager ) {
			sliceManager = new SliceLegendManagerImpl( legendMap, viewResult, resourceEnv);
		}
		return sliceManager;
	}
}
