package jet.dataengine.api.query;

/**
 * 
 * <p>
 * This class defines the interface of cube extender.
 * </p>
 */
public class CubeQueryExtender extends AggQueryExtender {

}
