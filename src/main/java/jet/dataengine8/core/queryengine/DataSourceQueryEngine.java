/*
 * Marker for data source query engines; it adds nothing to JQueryEngine.
 */
package jet.dataengine8.core.queryengine;

public interface DataSourceQueryEngine extends JQueryEngine {

}
