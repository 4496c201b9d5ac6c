/*
 * Marker for dynamic query engines, and the parent of the result set and constant formula markers.
 */
package jet.dataengine8.core.queryengine;

public interface DynamicQueryEngine extends JQueryEngine {

}
