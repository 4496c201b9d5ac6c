/*
 * An empty marker interface extending JQueryEngine without adding methods of its own.
 */
package jet.dataengine8.core.queryengine;

public interface XMLDataSourceQueryEngine extends JQueryEngine {	
}
