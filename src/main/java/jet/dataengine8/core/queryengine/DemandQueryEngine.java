/*
 * Marker for demand query engines; it adds nothing to JQueryEngine.
 */
package jet.dataengine8.core.queryengine;

public interface DemandQueryEngine extends JQueryEngine {

}
