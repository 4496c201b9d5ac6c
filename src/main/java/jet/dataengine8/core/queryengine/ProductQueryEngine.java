/*
 * Marker for product query engines; it adds nothing to JQueryEngine.
 */
package jet.dataengine8.core.queryengine;

public interface ProductQueryEngine extends JQueryEngine {

}
