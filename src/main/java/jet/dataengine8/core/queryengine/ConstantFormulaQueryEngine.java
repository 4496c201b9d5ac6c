/*
 * Marker for constant formula engines, a kind of dynamic engine that adds no methods.
 */
package jet.dataengine8.core.queryengine;

public interface ConstantFormulaQueryEngine extends DynamicQueryEngine {

}
