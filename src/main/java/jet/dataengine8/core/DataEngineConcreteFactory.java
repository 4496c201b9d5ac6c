/*
 * A concrete DataEngineFactory that adds nothing to what it inherits.
 */
package jet.dataengine8.core;

import jet.dataengine.api.DataEngineFactory;

public class DataEngineConcreteFactory extends DataEngineFactory {

}
