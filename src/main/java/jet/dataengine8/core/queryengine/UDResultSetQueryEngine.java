/*
 * An empty marker interface that only extends DynamicQueryEngine, adding no methods.
 */
package jet.dataengine8.core.queryengine;

public interface UDResultSetQueryEngine extends DynamicQueryEngine {
}
