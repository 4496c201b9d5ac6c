package jet.dataengine.api.query;

/**
 * <p>Defines the model of cube query.</p>
 * 
 * <p>
 * <ul>
 * <li>Dimensions</li>
 * <li>Measures</li>
 * </ul>
 * </p>
 */
public class CubeQueryModel {
	/** Dimensions */
	private final Dimension[] dimensions;
	/** Measures */
	private final MeasureMember[] measures;
	
	/**
	 * Both arrays are kept as passed and returned as is; no copy is made.
	 */
	public CubeQueryModel(Dimension[] dimensions, MeasureMember[] measures) {
		this.dimensions = dimensions;
		this.measures = measures;
	}

	/**
	 * get cube dimensions
	 * @return the dimensions
	 */
	public Dimension[] getDimensions() {
		return dimensions;
	}

	/**
	 * get cube measure member
	 * @return the measures
	 */
	public MeasureMember[] getMeasures() {
		return measures;
	}

}
