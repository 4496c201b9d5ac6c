/*
 * Marker for result set engines, a kind of dynamic engine that adds no methods.
 */
package jet.dataengine8.core.queryengine;

public interface ResultSetQueryEngine extends DynamicQueryEngine {

}
